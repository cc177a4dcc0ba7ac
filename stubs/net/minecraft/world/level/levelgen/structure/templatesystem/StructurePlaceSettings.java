// Stand-in for Minecraft's StructurePlaceSettings: template placement options (none are read here).
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
}
