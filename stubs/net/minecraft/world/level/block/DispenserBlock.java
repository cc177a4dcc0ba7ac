// Stand-in for Minecraft's DispenserBlock block class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.*;

public class DispenserBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.FACING;

    /**
     * Block entity comes only from Properties here.
     */
    public DispenserBlock(Properties properties) {
        super(properties);
    }
}
