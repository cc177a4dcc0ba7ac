// Stand-in for Minecraft's LayeredCauldronBlock block class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.*;

public class LayeredCauldronBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL_CAULDRON;

    /**
     * The game's constructor also takes precipitation and interactions.
     */
    public LayeredCauldronBlock(Properties properties) {
        super(properties);
    }
}
