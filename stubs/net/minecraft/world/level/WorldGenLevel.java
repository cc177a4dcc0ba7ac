// Stand-in for Minecraft's WorldGenLevel: the world view structure pieces write into.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.chunk.ChunkAccess;

public interface WorldGenLevel extends ServerLevelAccessor {
    long getSeed();

    ChunkAccess getChunk(BlockPos pos);
}
