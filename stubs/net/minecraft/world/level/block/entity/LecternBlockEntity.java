// Stand-in for Minecraft's LecternBlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class LecternBlockEntity extends BlockEntity {
    /**
     * Keeps loaded NBT raw, with no book or page fields.
     */
    public LecternBlockEntity(BlockPos pos, BlockState state) {
        super(pos, state);
    }
}
