// Stand-in for Minecraft's PointedDripstoneBlock block class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.*;

public class PointedDripstoneBlock extends Block {
    public static final DirectionProperty TIP_DIRECTION = BlockStateProperties.VERTICAL_DIRECTION;
    public static final EnumProperty<DripstoneThickness> THICKNESS = BlockStateProperties.DRIPSTONE_THICKNESS;

    public PointedDripstoneBlock(Properties properties) {
        super(properties);
    }
}
