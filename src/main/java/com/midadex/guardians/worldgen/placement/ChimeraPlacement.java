/*
 * Structure placement for Chimera dungeons. It reuses the shared DungeonPlacement codec and
 * constructor, and it picks placement chunks by passing straight to the inherited isStructureChunk
 * test.
 */
package com.midadex.guardians.worldgen.placement;

import com.midadex.guardians.registry.ModStructurePlacements;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * Spawns Chimera dungeons using the base placement check.
 */
public class ChimeraPlacement extends DungeonPlacement {

	/**
	 * The codec is built from the base codec with this class's constructor as the factory, so its
	 * serialized fields are the five constructor arguments.
	 */
	public static final MapCodec<ChimeraPlacement> CODEC =
			DungeonPlacement.buildBaseCodec(ChimeraPlacement::new);

	@Override
	protected boolean isPlacementChunk(ChunkGeneratorStructureState chunkGen, int chunkX, int chunkZ) {
		// No Chimera-specific filter is applied, so any chunk the inherited check accepts is a
		// placement chunk.
		return this.isStructureChunk(chunkGen, chunkX, chunkZ);
	}

	public ChimeraPlacement(Vec3i vec3i,
							StructurePlacement.FrequencyReductionMethod frequencyReductionMethod,
							float frequency,
							int salt,
							Optional<StructurePlacement.ExclusionZone> exclusionZone) {
		super(vec3i, frequencyReductionMethod, frequency, salt, exclusionZone);
	}

	@Override
	public StructurePlacementType<?> type() {
		// Returns the placement type registered in ModStructurePlacements, which the game uses to
		// identify this placement.
		return ModStructurePlacements.CHIMERA_PLACEMENT;
	}
}
