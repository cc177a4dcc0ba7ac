/*
 * Chooses where a chimera camp spawns and expands it into structure pieces. findGenerationPoint
 * samples the chunk centre and two rings of eight points, and rejects the chunk when any point is
 * under fluid or the heights spread too far. It then sets the origin one block below the median
 * height. The returned stub plans a PitLayout through planLayout and passes it to pieces, which
 * gives every piece its own consecutive seed from one random long. The codec fields bound the
 * terrain spread and the hut count range handed to CampPlanner.
 */
package com.midadex.guardians.worldgen.structure;

import com.midadex.guardians.registry.ModStructureTypes;
import com.midadex.guardians.worldgen.chimera.CampPlanner;
import com.midadex.guardians.worldgen.chimera.PitLayout;
import com.midadex.guardians.worldgen.piece.ChimeraCampPiece;
import com.midadex.guardians.worldgen.piece.ChimeraPitPiece;
import com.midadex.guardians.worldgen.piece.ChimeraPlatformPiece;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * Chimera camp structure.
 *
 * <p>Plans a {@link PitLayout} for the camp and emits {@link ChimeraPitPiece}
 * for the central pit, plus one {@link ChimeraPlatformPiece} per platform
 * (boss champion + spectators) and one {@link ChimeraCampPiece} per camp
 * feature.
 *
 * <p>Camp origin is the centre of the chunk the search landed on, after
 * dry-land validation: the centre and two rings of sample points must all be
 * dry and lie within {@code max_terrain_spread} blocks of each other.
 */
public class ChimeraStructure extends Structure {

    /**
     * Optional fields fall back to a spread of 6 and hut counts of 4 and 7, and out-of-range
     * values fail at decode. Min and max are decoded independently, so min may exceed max;
     * planLayout tolerates that by ordering them.
     */
    public static final MapCodec<ChimeraStructure> CODEC = RecordCodecBuilder.mapCodec(builder -> builder.group(
            settingsCodec(builder),
            Codec.intRange(2, 16).optionalFieldOf("max_terrain_spread", 6)
                    .forGetter(s -> s.maxTerrainSpread),
            Codec.intRange(1, 10).optionalFieldOf("hut_count_min", 4)
                    .forGetter(s -> s.hutCountMin),
            Codec.intRange(1, 10).optionalFieldOf("hut_count_max", 7)
                    .forGetter(s -> s.hutCountMax)
    ).apply(builder, ChimeraStructure::new));

    /** Radii (blocks) of the rings of sample points around the camp centre. */
    private static final double[] SAMPLE_RADII = {20.0, 36.0};
    /**
     * Eight points per ring are spaced 45 degrees apart. With both radii plus the centre, a
     * successful check samples 17 points.
     */
    private static final int SAMPLES_PER_RING = 8;

    private final int maxTerrainSpread;
    private final int hutCountMin;
    private final int hutCountMax;

    public ChimeraStructure(StructureSettings config, int maxTerrainSpread, int hutCountMin, int hutCountMax) {
        super(config);
        this.maxTerrainSpread = maxTerrainSpread;
        this.hutCountMin = hutCountMin;
        this.hutCountMax = hutCountMax;
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        ChunkPos chunk = context.chunkPos();
        int cx = chunk.getMiddleBlockX();
        int cz = chunk.getMiddleBlockZ();

        // Camp centre + sampled rings must all be dry and near-equal in surface height.
        List<Integer> heights = new ArrayList<>();
        // The centre is sampled first, and any wet sample returns at once without sampling the
        // rest.
        if (!sample(context, cx, cz, heights)) {
            return Optional.empty();
        }
        for (double radius : SAMPLE_RADII) {
            for (int i = 0; i < SAMPLES_PER_RING; i++) {
                // Example: i = 2 gives a = PI/2, so at radius 20 the point rounds to (cx, cz +
                // 20), because the tiny cosine rounds away.
                double a = 2 * Math.PI * i / SAMPLES_PER_RING;
                int sx = (int) Math.round(cx + radius * Math.cos(a));
                int sz = (int) Math.round(cz + radius * Math.sin(a));
                if (!sample(context, sx, sz, heights)) {
                    return Optional.empty();
                }
            }
        }
        // Sorting yields the minimum, maximum and median together. The list always holds 17
        // heights here, because any failed sample has already returned, so index 8 is the true
        // median.
        int[] sorted = heights.stream().mapToInt(Integer::intValue).sorted().toArray();
        // Example with the default spread of 6: heights from 64 to 70 pass, but heights from 64 to
        // 71 reject the chunk.
        if (sorted[sorted.length - 1] - sorted[0] > this.maxTerrainSpread) {
            return Optional.empty();
        }
        // The rim sits one block below the median sampled surface.
        int rimY = sorted[sorted.length / 2] - 1;
        BlockPos origin = new BlockPos(cx, rimY, cz);

        // The layout is planned only when the stub runs, from context.random(). One more long is
        // then drawn to seed the pieces.
        return Optional.of(new GenerationStub(origin, collector -> {
            RandomSource random = context.random();
            PitLayout layout = this.planLayout(origin, random);
            for (StructurePiece piece : pieces(layout, random.nextLong())) {
                collector.addPiece(piece);
            }
        }));
    }

    /** Surface vs ocean-floor check at one sample point — false if water. */
    private static boolean sample(GenerationContext context, int x, int z, List<Integer> heights) {
        int surface = context.chunkGenerator().getBaseHeight(
                x, z, Heightmap.Types.WORLD_SURFACE_WG,
                context.heightAccessor(), context.randomState());
        int ground = context.chunkGenerator().getBaseHeight(
                x, z, Heightmap.Types.OCEAN_FLOOR_WG,
                context.heightAccessor(), context.randomState());
        if (surface != ground) {
            return false;
        }
        heights.add(surface);
        return true;
    }

    /** Pure planning step. */
    public PitLayout planLayout(BlockPos origin, RandomSource random) {
        // Example: min 7 and max 4 reach CampPlanner as lo 4 and hi 7.
        int lo = Math.min(this.hutCountMin, this.hutCountMax);
        int hi = Math.max(this.hutCountMin, this.hutCountMax);
        return CampPlanner.plan(origin.getX(), origin.getZ(), origin.getY(), random, lo, hi);
    }

    /**
     * Build all camp pieces for one seed. Pit first, then the boss platform,
     * then each spectator platform, then each camp feature.
     */
    public static List<StructurePiece> pieces(PitLayout layout, long seedBase) {
        // Seeds follow list order. With three spectator platforms and two features, the pit gets
        // s, the champion s+1, the spectators s+2 to s+4 and the features s+5 and s+6. Reordering
        // the adds changes every piece's seed.
        long seed = seedBase;
        List<StructurePiece> pieces = new ArrayList<>();
        pieces.add(new ChimeraPitPiece(layout, seed++));
        pieces.add(new ChimeraPlatformPiece(ChimeraPlatformPiece.Kind.CHAMPION, layout, layout.bossAngle(), seed++));
        for (double a : layout.platforms()) {
            pieces.add(new ChimeraPlatformPiece(ChimeraPlatformPiece.Kind.SPECTATOR, layout, a, seed++));
        }
        for (PitLayout.CampFeature f : layout.features()) {
            pieces.add(new ChimeraCampPiece(f, layout.rimY(), seed++));
        }
        return pieces;
    }

    @Override
    public StructureType<?> type() {
        return ModStructureTypes.CHIMERA;
    }
}
