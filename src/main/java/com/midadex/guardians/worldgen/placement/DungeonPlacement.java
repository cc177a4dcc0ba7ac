package com.midadex.guardians.worldgen.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * Abstract base for all boss dungeon structure placements.
 * Provides the shared codec factory and requires subclasses to name their placement type.
 */
public abstract class DungeonPlacement extends StructurePlacement {

    /**
     * Constructs a new DungeonPlacement with the given base parameters.
     *
     * @param offset              chunk offset used during structure location queries
     * @param strategy            method for reducing structure frequency
     * @param spawnChance         probabilistic discard factor used during actual generation
     * @param id                  unique structure identifier for RNG seeding
     * @param zone                optional exclusion zone to prevent spawning near other structures
     */
    protected DungeonPlacement(
            Vec3i offset,
            StructurePlacement.FrequencyReductionMethod strategy,
            float spawnChance,
            int id,
            Optional<StructurePlacement.ExclusionZone> zone
    ) {
        super(offset, strategy, spawnChance, id, zone);
    }

    /**
     * Returns the structure placement type registry entry for this placement.
     * Used by subclasses to identify their concrete placement type at runtime.
     *
     * @return the placement type for this structure
     */
    public abstract StructurePlacementType<?> type();

    /**
     * Builds a shared codec for a {@link DungeonPlacement} subclass using a factory
     * function to construct the concrete type from decoded base fields.
     *
     * @param factoryCreator factory function reference matching {@link BasePlacementFactory#create}
     * @param <T>            the concrete placement subclass
     * @return a codec for the given placement subclass
     */
    public static <T extends DungeonPlacement> MapCodec<T> buildBaseCodec(BasePlacementFactory<T> factoryCreator) {
        return RecordCodecBuilder.mapCodec(
                builder ->
                        builder
                                .group(
                                        Vec3i.CODEC
                                                .optionalFieldOf("locate_offset", Vec3i.ZERO)
                                                .forGetter(placement -> placement.locateOffset()),

                                        StructurePlacement.FrequencyReductionMethod.CODEC
                                                .fieldOf("frequency_reduction_method")
                                                .forGetter(placement -> placement.frequencyReductionMethod()),

                                        Codec.FLOAT
                                                .optionalFieldOf("frequency", 1.0F)
                                                .forGetter(placement -> placement.frequency()),

                                        Codec.INT
                                                .fieldOf("salt")
                                                .forGetter(placement -> placement.salt()),

                                        StructurePlacement.ExclusionZone.CODEC
                                                .optionalFieldOf("exclusion_zone")
                                                .forGetter(placement -> placement.exclusionZone())
                                )
                                .apply(builder, (offset, strategy, spawnChance, id, zone) ->
                                        factoryCreator.create(offset, strategy, spawnChance, id, zone)
                                )
        );
    }
}
