// Stand-in for Minecraft's ChunkAccess: a chunk's list of positions awaiting post-processing.
package net.minecraft.world.level.chunk;

import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public class ChunkAccess {
    private final ChunkPos pos;
    private final Set<BlockPos> postProcessing = new LinkedHashSet<>();

    public ChunkAccess(ChunkPos pos) {
        this.pos = pos;
    }

    public void markPosForPostprocessing(BlockPos pos) { postProcessing.add(pos.immutable()); }
}
