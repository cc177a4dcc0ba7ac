// Stand-in for Minecraft's FenceGateBlock block class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.*;

public class FenceGateBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;

    /**
     * The game's constructor also takes a wood type.
     */
    public FenceGateBlock(Properties properties) {
        super(properties);
    }
}
