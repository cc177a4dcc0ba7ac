// Stand-in for Minecraft's StairBlock block class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.*;

public class StairBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final EnumProperty<Half> HALF = BlockStateProperties.HALF;
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    /**
     * The game's constructor also takes the base state.
     */
    public StairBlock(Properties properties) {
        super(properties);
    }
}
