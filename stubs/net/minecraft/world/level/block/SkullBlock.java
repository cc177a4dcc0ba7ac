// Stand-in for Minecraft's SkullBlock block class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.*;

public class SkullBlock extends Block {
    public static final IntegerProperty ROTATION = BlockStateProperties.ROTATION_16;

    /**
     * The game's constructor also takes the skull type.
     */
    public SkullBlock(Properties properties) {
        super(properties);
    }
}
