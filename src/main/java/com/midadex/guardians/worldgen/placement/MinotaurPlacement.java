package com.midadex.guardians.worldgen.placement;

import com.midadex.guardians.registry.ModStructurePlacements;
import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

/**
 * Minotaur dungeon placement algorithm with spacing 28 and separation 8.
 * Places one structure per region using a deterministic seeded random offset.
 */
public class MinotaurPlacement extends DungeonPlacement {

    /** Number of chunks per spacing grid region. */
    private static final int SPACING = 28;

    /** Separation that limits the random chunk offset within a region. */
    private static final int SEPARATION = 8;

    /** Codec for MinotaurPlacement, built from the shared base placement codec. */
    public static final MapCodec<MinotaurPlacement> CODEC = buildBaseCodec(
            (offset, frequencyReductionMethod, frequency, salt, exclusionZone) -> new MinotaurPlacement(
                    offset,
                    frequencyReductionMethod,
                    frequency,
                    salt,
                    exclusionZone
            )
    );

    /**
     * Constructs a new MinotaurPlacement with the given base parameters.
     *
     * @param offset              chunk offset used during structure location queries
     * @param strategy            method for reducing structure frequency
     * @param spawnChance         probabilistic discard factor used during actual generation
     * @param id                  unique structure identifier for RNG seeding
     * @param zone                optional exclusion zone to prevent spawning near other structures
     */
    public MinotaurPlacement(
            Vec3i offset,
            StructurePlacement.FrequencyReductionMethod strategy,
            float spawnChance,
            int id,
            Optional<StructurePlacement.ExclusionZone> zone
    ) {
        super(offset, strategy, spawnChance, id, zone);
    }

    /**
     * Custom minotaur algorithm:
     * spacing = 28 chunks, separation = 8
     */
    protected boolean isPlacementChunk(ChunkGeneratorStructureState calculator, int x, int z) {

        int rx = Math.floorDiv(x, SPACING);
        int rz = Math.floorDiv(z, SPACING);

        long seed = (long) rx * 341873128712L ^ (long) rz * 132897987541L ^ calculator.getLevelSeed() ^ this.salt();

        RandomSource random = RandomSource.create(seed);

        int px = rx * SPACING + random.nextInt(SPACING - SEPARATION + 1);
        int pz = rz * SPACING + random.nextInt(SPACING - SEPARATION + 1);

        return x == px && z == pz;
    }

    @Override
    public StructurePlacementType<?> type() {
        return ModStructurePlacements.MINOTAUR_PLACEMENT;
    }
}
