// Stand-in for Minecraft's BannerBlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class BannerBlockEntity extends BlockEntity {
    /**
     * Keeps loaded NBT raw, not as patterns.
     */
    public BannerBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
