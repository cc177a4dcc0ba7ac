// Stand-in for Minecraft's RandomState: the noise state of a generator (nothing to hold for flat terrain).
package net.minecraft.world.level.levelgen;

public class RandomState {
}
