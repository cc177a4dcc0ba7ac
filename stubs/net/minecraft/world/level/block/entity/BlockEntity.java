// Stand-in for Minecraft's BlockEntity: keeps the NBT it is given.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class BlockEntity {
    protected final BlockPos worldPosition;
    private BlockState blockState;
    /** Everything loaded into this block entity, as the game would save it. */
    protected final CompoundTag data = new CompoundTag();
    private boolean changed;

    public BlockEntity(BlockPos pos, BlockState state) {
        this.worldPosition = pos.immutable();
        this.blockState = state;
    }

    /** Protected in the game; the mod's META-INF/accesstransformer.cfg makes it public. */
    public void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        data.merge(tag);
    }

    public CompoundTag saveWithoutMetadata(HolderLookup.Provider registries) { return data.copy(); }

    public void setChanged() { changed = true; }

    public BlockPos getBlockPos() { return worldPosition; }

    public BlockState getBlockState() { return blockState; }
}
