// Stand-in for Minecraft's StructureManager: passed to piece post-processing, unused by the mod's pieces.
package net.minecraft.world.level;

public class StructureManager {
}
