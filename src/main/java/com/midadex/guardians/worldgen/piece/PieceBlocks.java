/*
 * Writes structure blocks into the world one at a time, clipped to the chunk box being generated,
 * and flags fences, walls and iron bars so the chunk's post-processing pass can reconnect them
 * later. place is the only writer. It performs the box test, the write and then the
 * needsPostProcessing test, in that order.
 */
package com.midadex.guardians.worldgen.piece;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Places a single block through the {@link WorldGenLevel}, limited to the
 * chunk box being generated.
 *
 * <p>Blocks whose state depends on their neighbours (see
 * {@link #needsPostProcessing}) are also registered on the owning chunk's
 * post-processing list, so their connections are recomputed once the
 * neighbours exist. Ordinary blocks are only set.
 */
public final class PieceBlocks {

    private PieceBlocks() {}

    /**
     * Place {@code state} at {@code (x, y, z)} when the position lies in
     * {@code chunkBox}, recording post-processing when the block needs it.
     * Positions outside the box are skipped.
     */
    public static void place(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
        BlockPos pos = new BlockPos(x, y, z);
        // The check returns before any write, so a caller may pass coordinates well outside the
        // current box, and only the part inside it is written.
        if (!chunkBox.isInside(pos)) {
            return;
        }
        // UPDATE_CLIENTS alone sends no neighbour updates. Connecting blocks would therefore keep
        // their placed shape without the post-processing mark below.
        world.setBlock(pos, state, Block.UPDATE_CLIENTS);
        if (needsPostProcessing(state)) {
            world.getChunk(pos).markPosForPostprocessing(pos);
        }
    }

    /**
     * Whether {@code state} is a neighbour-connecting block (fence, wall or
     * iron bars) whose properties must be rewritten by the post-processor.
     */
    public static boolean needsPostProcessing(BlockState state) {
        Block b = state.getBlock();
        return b instanceof FenceBlock || b instanceof WallBlock || b instanceof IronBarsBlock;
    }
}
