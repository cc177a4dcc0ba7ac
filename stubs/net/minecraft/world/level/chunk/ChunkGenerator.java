// Stand-in for Minecraft's ChunkGenerator: flat terrain, one column of block states repeated everywhere.
package net.minecraft.world.level.chunk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public class ChunkGenerator {
    private final int minY;
    private final int genDepth;
    private final List<BlockState> column;

    /** column.get(0) lies at minY; everything above the column is air. */
    public ChunkGenerator(int minY, int genDepth, List<BlockState> column) {
        this.minY = minY;
        this.genDepth = genDepth;
        this.column = List.copyOf(column);
    }

    /** The default world: bedrock at -64, stone to 60, dirt to 63 and grass at 64, so the ground is walked on at 65. */
    public static ChunkGenerator flat() {
        List<BlockState> column = new ArrayList<>();
        column.add(Blocks.BEDROCK.defaultBlockState());
        column.addAll(Collections.nCopies(124, Blocks.STONE.defaultBlockState()));
        column.addAll(Collections.nCopies(3, Blocks.DIRT.defaultBlockState()));
        column.add(Blocks.GRASS_BLOCK.defaultBlockState());
        return new ChunkGenerator(-64, 384, column);
    }

    public BlockState getBlockAt(int y) {
        int i = y - minY;
        return i >= 0 && i < column.size() ? column.get(i) : Blocks.AIR.defaultBlockState();
    }

    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) {
        for (int i = column.size() - 1; i >= 0; i--) {
            if (type.isOpaque().test(column.get(i))) return minY + i + 1;
        }
        return minY;
    }

    public int getMinY() { return minY; }

    public int getGenDepth() { return genDepth; }
}
