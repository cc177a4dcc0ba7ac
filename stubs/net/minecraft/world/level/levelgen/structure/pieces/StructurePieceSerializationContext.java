// Stand-in for Minecraft's StructurePieceSerializationContext: what saving and loading pieces may look up.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.core.RegistryAccess;

public record StructurePieceSerializationContext(RegistryAccess registryAccess) {
}
