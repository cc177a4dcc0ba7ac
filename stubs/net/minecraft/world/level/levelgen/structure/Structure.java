// Stand-in for Minecraft's Structure: decodes its settings, finds a start in a chunk and builds the pieces there.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Optional;
import java.util.function.Consumer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

public abstract class Structure {
    /** A structure JSON: its "type" picks the registered structure type whose codec reads the rest. */
    public static final Codec<Structure> DIRECT_CODEC = BuiltInRegistries.STRUCTURE_TYPE.byNameCodec()
            .dispatch(Structure::type, StructureType::codec);

    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(RecordCodecBuilder.Instance<S> instance) {
        return StructureSettings.CODEC.forGetter(s -> s.settings);
    }

    public abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    /** Where a start would go in the context's chunk (every biome is allowed here). */
    public Optional<GenerationStub> findValidGenerationPoint(GenerationContext context) {
        return findGenerationPoint(context);
    }

    public abstract StructureType<?> type();

    /** Plans this structure for the chunk; an invalid start when it finds no place there or adds no piece. */
    public StructureStart generate(RegistryAccess registryAccess, ChunkGenerator generator, RandomState randomState,
                                   long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
        GenerationContext context = GenerationContext.of(registryAccess, generator, randomState, seed, chunkPos, heightAccessor);
        Optional<GenerationStub> stub = findValidGenerationPoint(context);
        if (stub.isEmpty()) return StructureStart.INVALID_START;
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        stub.get().generator().accept(builder);
        return builder.isEmpty() ? StructureStart.INVALID_START : new StructureStart(this, chunkPos, builder.build());
    }

    public record StructureSettings(String biomes, String step, String terrainAdaptation) {
        public static final MapCodec<StructureSettings> CODEC = RecordCodecBuilder.mapCodec(i -> i.group(
                Codec.STRING.fieldOf("biomes").forGetter(StructureSettings::biomes),
                Codec.STRING.fieldOf("step").forGetter(StructureSettings::step),
                Codec.STRING.optionalFieldOf("terrain_adaptation", "none").forGetter(StructureSettings::terrainAdaptation)
        ).apply(i, StructureSettings::new));
    }

    public record GenerationContext(RegistryAccess registryAccess, ChunkGenerator chunkGenerator, RandomState randomState,
                                    long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor, RandomSource random) {
        /** The context for a chunk, with a random seeded by the world seed and the chunk. */
        public static GenerationContext of(RegistryAccess registryAccess, ChunkGenerator generator, RandomState randomState,
                                           long seed, ChunkPos chunkPos, LevelHeightAccessor heightAccessor) {
            RandomSource random = RandomSource.create(seed ^ chunkPos.x * 341873128712L ^ chunkPos.z * 132897987541L);
            return new GenerationContext(registryAccess, generator, randomState, seed, chunkPos, heightAccessor, random);
        }
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }
}
