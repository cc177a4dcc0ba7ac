// Stand-in for Minecraft's LevelReader: block reads plus heightmaps and registries.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.world.level.levelgen.Heightmap;

public interface LevelReader extends BlockGetter {
    /** The first Y above the highest block the heightmap type counts. */
    default int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxBuildHeight() - 1; y >= getMinBuildHeight(); y--) {
            if (type.isOpaque().test(getBlockState(new BlockPos(x, y, z)))) return y + 1;
        }
        return getMinBuildHeight();
    }

    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    RegistryAccess registryAccess();
}
