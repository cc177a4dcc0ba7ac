// Stand-in for Minecraft's RandomSpreadStructurePlacement (minecraft:random_spread): one start per spacing-sized region.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.core.Vec3i;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    /**
     * Unlike the game's codec, this one has no spread_type field, so every placement spreads its
     * starts linearly and a triangular spread cannot be read.
     */
    public static final MapCodec<RandomSpreadStructurePlacement> CODEC = RecordCodecBuilder.<RandomSpreadStructurePlacement>mapCodec(i -> i.group(
            Vec3i.CODEC.optionalFieldOf("locate_offset", Vec3i.ZERO).forGetter(p -> p.locateOffset()),
            FrequencyReductionMethod.CODEC.optionalFieldOf("frequency_reduction_method", FrequencyReductionMethod.DEFAULT)
                    .forGetter(p -> p.frequencyReductionMethod()),
            Codec.floatRange(0.0F, 1.0F).optionalFieldOf("frequency", 1.0F).forGetter(p -> p.frequency()),
            Codec.intRange(0, Integer.MAX_VALUE).fieldOf("salt").forGetter(p -> p.salt()),
            ExclusionZone.CODEC.optionalFieldOf("exclusion_zone").forGetter(p -> p.exclusionZone()),
            Codec.intRange(0, 4096).fieldOf("spacing").forGetter(p -> p.spacing),
            Codec.intRange(0, 4096).fieldOf("separation").forGetter(p -> p.separation)
    ).apply(i, RandomSpreadStructurePlacement::new)).validate(p -> p.spacing <= p.separation
            ? DataResult.error(() -> "Spacing has to be larger than separation") : DataResult.success(p));

    private final int spacing;
    private final int separation;

    public RandomSpreadStructurePlacement(Vec3i locateOffset, FrequencyReductionMethod method, float frequency, int salt,
                                          Optional<ExclusionZone> exclusionZone, int spacing, int separation) {
        super(locateOffset, method, frequency, salt, exclusionZone);
        this.spacing = spacing;
        this.separation = separation;
    }

    /** The chunk of the region around (x, z) that holds the region's start. */
    public ChunkPos getPotentialStructureChunk(long seed, int x, int z) {
        int rx = Math.floorDiv(x, spacing);
        int rz = Math.floorDiv(z, spacing);
        RandomSource random = RandomSource.create(rx * 341873128712L + rz * 132897987541L + seed + salt());
        int range = spacing - separation;
        return new ChunkPos(rx * spacing + random.nextInt(range), rz * spacing + random.nextInt(range));
    }

    @Override
    protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int x, int z) {
        ChunkPos chunk = getPotentialStructureChunk(state.getLevelSeed(), x, z);
        return chunk.x == x && chunk.z == z;
    }

    @Override
    public StructurePlacementType<?> type() { return StructurePlacementType.RANDOM_SPREAD; }
}
