package com.midadex.guardians.worldgen.placement;

import com.midadex.guardians.registry.ModStructurePlacements;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.class_2382;
import net.minecraft.class_6874;
import net.minecraft.class_6875;
import net.minecraft.class_7869;

/**
 * Spawns Chimera dungeons using the base placement check.
 */
public class ChimeraPlacement extends DungeonPlacement {

	public static final MapCodec<ChimeraPlacement> CODEC =
			DungeonPlacement.buildBaseCodec(ChimeraPlacement::new);

	@Override
	protected boolean method_40168(class_7869 chunkGen, int chunkX, int chunkZ) {
		return this.method_41639(chunkGen, chunkX, chunkZ);
	}

	public ChimeraPlacement(class_2382 vec3i,
							class_6874.class_7154 frequencyReductionMethod,
							float frequency,
							int salt,
							Optional<class_6874.class_7152> exclusionZone) {
		super(vec3i, frequencyReductionMethod, frequency, salt, exclusionZone);
	}

	@Override
	public class_6875<?> method_40166() {
		return ModStructurePlacements.CHIMERA_PLACEMENT;
	}
}
