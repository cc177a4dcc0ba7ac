// Stand-in for Minecraft's SlabBlock block class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.*;

public class SlabBlock extends Block {
    public static final EnumProperty<SlabType> TYPE = BlockStateProperties.SLAB_TYPE;

    public SlabBlock(Properties properties) {
        super(properties);
    }
}
