// Stand-in for Minecraft's ChunkGeneratorStructureState: the world seed placements roll against.
package net.minecraft.world.level.chunk;

public class ChunkGeneratorStructureState {
    private final long levelSeed;

    public ChunkGeneratorStructureState(long levelSeed) {
        this.levelSeed = levelSeed;
    }

    public long getLevelSeed() { return levelSeed; }
}
