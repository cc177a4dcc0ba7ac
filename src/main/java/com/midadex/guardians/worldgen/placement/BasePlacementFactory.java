package com.midadex.guardians.worldgen.placement;

import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

/**
 * A functional interface for constructing {@link DungeonPlacement} subclass instances
 * from the standard set of decoded codec fields.
 *
 * @param <T> the concrete placement subclass to construct
 */
@FunctionalInterface
public interface BasePlacementFactory<T extends DungeonPlacement> {
    /**
     * Constructs a new placement instance from the decoded base codec fields.
     *
     * @param offset              chunk offset used during structure location queries
     * @param strategy            method for reducing structure frequency
     * @param spawnChance         probabilistic discard factor used during actual generation
     * @param id                  unique structure identifier for RNG seeding
     * @param zone                optional exclusion zone to prevent spawning near other structures
     * @return the fully constructed placement instance
     */
    T create(
            Vec3i offset,
            StructurePlacement.FrequencyReductionMethod strategy,
            float spawnChance,
            int id,
            Optional<StructurePlacement.ExclusionZone> zone
    );
}
