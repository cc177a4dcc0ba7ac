// Stand-in for Minecraft's LecternBlock block class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.*;

public class LecternBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.HORIZONTAL_FACING;
    public static final BooleanProperty HAS_BOOK = BlockStateProperties.HAS_BOOK;

    /**
     * Block entity comes only from Properties here.
     */
    public LecternBlock(Properties properties) {
        super(properties);
    }
}
