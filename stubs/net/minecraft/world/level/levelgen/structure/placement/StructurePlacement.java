// Stand-in for Minecraft's StructurePlacement: decides which chunks hold a structure set's starts.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public abstract class StructurePlacement {
    public static final Codec<StructurePlacement> CODEC = BuiltInRegistries.STRUCTURE_PLACEMENT.byNameCodec()
            .dispatch(StructurePlacement::type, StructurePlacementType::codec);

    private final Vec3i locateOffset;
    private final FrequencyReductionMethod frequencyReductionMethod;
    private final float frequency;
    private final int salt;
    private final Optional<ExclusionZone> exclusionZone;

    protected StructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod, float frequency,
                                 int salt, Optional<ExclusionZone> exclusionZone) {
        this.locateOffset = locateOffset;
        this.frequencyReductionMethod = frequencyReductionMethod;
        this.frequency = frequency;
        this.salt = salt;
        this.exclusionZone = exclusionZone;
    }

    protected Vec3i locateOffset() { return locateOffset; }

    protected FrequencyReductionMethod frequencyReductionMethod() { return frequencyReductionMethod; }

    protected float frequency() { return frequency; }

    protected int salt() { return salt; }

    protected Optional<ExclusionZone> exclusionZone() { return exclusionZone; }

    /** Whether a start of this set goes in the chunk: its placement rule, then the frequency roll. */
    public boolean isStructureChunk(ChunkGeneratorStructureState state, int x, int z) {
        // The exclusion zone is stored but never checked here, while the game also rejects a chunk
        // that lies within chunk_count chunks of a start of the other set.
        return isPlacementChunk(state, x, z)
                && (frequency >= 1.0F || frequencyReductionMethod.shouldGenerate(state.getLevelSeed(), salt, x, z, frequency));
    }

    protected abstract boolean isPlacementChunk(ChunkGeneratorStructureState state, int x, int z);

    public BlockPos getLocatePos(ChunkPos chunk) {
        return new BlockPos(chunk.getMinBlockX(), 0, chunk.getMinBlockZ()).offset(locateOffset);
    }

    public abstract StructurePlacementType<?> type();

    public enum FrequencyReductionMethod implements StringRepresentable {
        DEFAULT("default"), LEGACY_TYPE_1("legacy_type_1"), LEGACY_TYPE_2("legacy_type_2"), LEGACY_TYPE_3("legacy_type_3");

        public static final Codec<FrequencyReductionMethod> CODEC = StringRepresentable.fromEnum(FrequencyReductionMethod::values);

        private final String name;

        FrequencyReductionMethod(String name) { this.name = name; }

        /** A roll seeded by the world, the salt and the chunk, kept with the given probability. */
        public boolean shouldGenerate(long levelSeed, int salt, int x, int z, float frequency) {
            // All four methods share this one roll and differ only by the ordinal mixed into the
            // seed, while the game gives each method its own formula.
            long seed = levelSeed ^ (long) salt * 0x9E3779B97F4A7C15L ^ (long) x * 341873128712L ^ (long) z * 132897987541L
                    ^ ordinal();
            return RandomSource.create(seed).nextFloat() < frequency;
        }

        @Override
        public String getSerializedName() { return name; }
    }

    public record ExclusionZone(ResourceLocation otherSet, int chunkCount) {
        public static final Codec<ExclusionZone> CODEC = RecordCodecBuilder.create(i -> i.group(
                ResourceLocation.CODEC.fieldOf("other_set").forGetter(ExclusionZone::otherSet),
                Codec.intRange(1, 16).fieldOf("chunk_count").forGetter(ExclusionZone::chunkCount)
        ).apply(i, ExclusionZone::new));
    }
}
