// Stand-in for Minecraft's LevelHeightAccessor: the vertical bounds of a world.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    int getMinBuildHeight();

    int getHeight();

    default int getMaxBuildHeight() { return getMinBuildHeight() + getHeight(); }

    /** A plain accessor for the given bounds. */
    static LevelHeightAccessor create(int minY, int height) {
        return new LevelHeightAccessor() {
            @Override public int getMinBuildHeight() { return minY; }
            @Override public int getHeight() { return height; }
        };
    }
}
