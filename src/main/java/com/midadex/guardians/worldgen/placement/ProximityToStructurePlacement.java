package com.midadex.guardians.worldgen.placement;

import com.midadex.guardians.registry.ModPlacementModifierTypes;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.stream.Stream;

import net.minecraft.class_148;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2791;
import net.minecraft.class_2806;
import net.minecraft.class_3195;
import net.minecraft.class_3449;
import net.minecraft.class_5321;
import net.minecraft.class_5444;
import net.minecraft.class_5455;
import net.minecraft.class_5819;
import net.minecraft.class_6797;
import net.minecraft.class_6798;
import net.minecraft.class_7924;

/**
 * Placement modifier: passes a position only if a valid start of the
 * referenced structure lies close enough to it (within {@code radius_blocks}
 * blocks, measured in X/Z from the position).
 * <p>
 * Candidate chunks are derived from the structure's grid parameters
 * (salt/spacing/separation) for the surrounding 3x3 regions. A candidate chunk
 * is only fetched when its computed position is within the radius, and it is
 * fetched without being created, so chunks that do not exist yet are skipped.
 */
public class ProximityToStructurePlacement extends class_6797 {
    public static final MapCodec<ProximityToStructurePlacement> CODEC = RecordCodecBuilder.mapCodec(inst -> inst.group(
                    class_5321.method_39154(class_7924.field_41246).fieldOf("structure").forGetter(p -> p.structureKey),
                    Codec.INT.fieldOf("salt").forGetter(p -> p.salt),
                    Codec.INT.fieldOf("spacing").forGetter(p -> p.spacing),
                    Codec.INT.fieldOf("separation").forGetter(p -> p.separation),
                    Codec.INT.fieldOf("radius_blocks").forGetter(p -> p.radiusBlocks))
            .apply(inst, ProximityToStructurePlacement::new));

    private final class_5321<class_3195> structureKey;
    private final int salt;
    private final int spacing;
    private final int separation;
    private final int radiusBlocks;

    public ProximityToStructurePlacement(class_5321<class_3195> structureKey, int salt, int spacing,
                                         int separation, int radiusBlocks) {
        this.structureKey = structureKey;
        this.salt = salt;
        this.spacing = spacing;
        this.separation = separation;
        this.radiusBlocks = radiusBlocks;
    }

    @Override
    public Stream<class_2338> method_14452(class_5444 context, class_5819 random, class_2338 pos) {
        class_5455 registries = context.method_34383().method_30349();
        class_2378<class_3195> structureReg = registries.method_30530(class_7924.field_41246);
        class_3195 target = structureReg.method_29107(this.structureKey);
        // An unknown structure key passes no positions.
        if (target == null) {
            return Stream.empty();
        }

        long worldSeed = context.method_34383().method_8412();
        int blockX = pos.method_10263();
        int blockZ = pos.method_10260();
        // The chunk coordinate is floor-divided by spacing so negative chunks land in the correct
        // region, e.g. chunk -1 with spacing 32 is region -1, not 0.
        int regionX = Math.floorDiv(blockX >> 4, this.spacing);
        int regionZ = Math.floorDiv(blockZ >> 4, this.spacing);
        long radiusSq = (long) this.radiusBlocks * this.radiusBlocks;
        // Candidate offsets in a region fall in 0 to spread-1 chunks; spread must be positive or
        // nextInt throws.
        int spread = this.spacing - this.separation;

        // Searching the 3x3 regions around the position covers starts in neighbouring regions that
        // still lie within the radius.
        for (int rx = regionX - 1; rx <= regionX + 1; rx++) {
            for (int rz = regionZ - 1; rz <= regionZ + 1; rz++) {
                // The seed depends only on the region, world seed and salt, so the candidate chunk
                // is the same on every call; salt, spacing and separation must match the
                // structure's own placement for these candidates to hit its starts.
                long seed = (long) rx * 341873128712L + (long) rz * 132897987541L + worldSeed + this.salt;
                class_5819 rng = class_5819.method_43049(seed);
                int candidateChunkX = rx * this.spacing + rng.method_43048(spread);
                int candidateChunkZ = rz * this.spacing + rng.method_43048(spread);

                // Distance is measured to the candidate chunk's corner.
                long dx = blockX - (candidateChunkX * 16L);
                long dz = blockZ - (candidateChunkZ * 16L);
                // The distance check comes before the chunk lookup, so chunks out of range are
                // never requested.
                if (dx * dx + dz * dz > radiusSq) {
                    continue;
                }

                class_2791 chunk;
                try {
                    // With create set to false, a chunk that has not reached the requested status
                    // returns null rather than being generated, so checking a placement never
                    // triggers new chunk generation.
                    chunk = context.method_34383().method_8402(
                            candidateChunkX, candidateChunkZ, class_2806.field_16423, false);
                } catch (class_148 ignored) {
                    // Chunk could not be fetched; skip this candidate.
                    continue;
                }
                if (chunk == null) {
                    continue;
                }

                class_3449 start = chunk.method_12181(target);
                // A start that exists but is not valid is treated like no start, and the search
                // carries on to the other candidates.
                if (start != null && start.method_16657()) {
                    return Stream.of(pos);
                }
            }
        }
        return Stream.empty();
    }

    @Override
    public class_6798<?> method_39615() {
        return ModPlacementModifierTypes.PROXIMITY_TO_STRUCTURE;
    }
}
