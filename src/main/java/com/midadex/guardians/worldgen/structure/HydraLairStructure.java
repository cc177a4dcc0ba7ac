/*
 * Picks an underground start for a hydra lair and turns it into structure pieces.
 * findGenerationPoint samples a Y from start_height and anchors the origin at the chunk's minimum
 * corner. The stub then plans a LairLayout, chooses a palette, realizes the pieces from one seed
 * and adds an entrance shaft. The shaft runs from the lair up to the worldgen surface above the
 * start cell. planLayout takes the origin and random explicitly, so the same rolls can replay the
 * layout outside generation.
 */
package com.midadex.guardians.worldgen.structure;

import com.midadex.guardians.TrialGuardians;
import com.midadex.guardians.registry.ModStructureTypes;
import com.midadex.guardians.worldgen.hydra.HallGrid;
import com.midadex.guardians.worldgen.hydra.LairLayout;
import com.midadex.guardians.worldgen.hydra.LairPlanner;
import com.midadex.guardians.worldgen.hydra.LayoutRealizer;
import com.midadex.guardians.worldgen.piece.EntranceShaftPiece;
import com.midadex.guardians.worldgen.piece.HydraLairPiece;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldGenerationContext;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;

/**
 * Underground Hydra dungeon.
 *
 * <p>The lair is planned on a {@link HallGrid} centred on the origin by the
 * {@link LairPlanner} into a {@link LairLayout}, which {@link LayoutRealizer}
 * turns into pieces. An {@link EntranceShaftPiece} above the start cell links
 * the lair to the surface.
 */
public class HydraLairStructure extends Structure {

    /** Hall grid sizes must be even. */
    private static final Codec<Integer> EVEN_GRID = Codec.intRange(4, 8)
            .validate(v -> (v & 1) == 0 ? DataResult.success(v) : DataResult.error(
                    () -> "Hydra hall grid size must be even, got " + v));

    /**
     * Only start_height is required. Grid sizes are limited to 4, 6 or 8 by EVEN_GRID, and
     * cell_size to 18–24. branch_chance is an unbounded float, whereas turn_bias must lie within 0
     * to 1.
     */
    public static final MapCodec<HydraLairStructure> CODEC = RecordCodecBuilder.mapCodec(builder -> builder.group(
            settingsCodec(builder),
            HeightProvider.CODEC.fieldOf("start_height").forGetter(s -> s.startHeight),
            Codec.intRange(1, 8).optionalFieldOf("arena_count_min", 2)
                    .forGetter(s -> s.arenaCountMin),
            Codec.intRange(1, 8).optionalFieldOf("arena_count_max", 4)
                    .forGetter(s -> s.arenaCountMax),
            Codec.FLOAT.optionalFieldOf("branch_chance", 0.65f)
                    .forGetter(s -> s.branchChance),
            EVEN_GRID.optionalFieldOf("grid_cols", 6).forGetter(s -> s.gridCols),
            EVEN_GRID.optionalFieldOf("grid_rows", 6).forGetter(s -> s.gridRows),
            Codec.intRange(18, 24).optionalFieldOf("cell_size", 20).forGetter(s -> s.cellSize),
            Codec.floatRange(0f, 1f).optionalFieldOf("turn_bias", 0.5f)
                    .forGetter(s -> s.turnBias)
    ).apply(builder, HydraLairStructure::new));

    private final HeightProvider startHeight;
    private final int arenaCountMin;
    private final int arenaCountMax;
    private final float branchChance;
    private final int gridCols;
    private final int gridRows;
    private final int cellSize;
    private final float turnBias;

    public HydraLairStructure(StructureSettings config, HeightProvider startHeight,
                              int arenaCountMin, int arenaCountMax, float branchChance,
                              int gridCols, int gridRows, int cellSize, float turnBias) {
        super(config);
        this.startHeight = startHeight;
        this.arenaCountMin = arenaCountMin;
        this.arenaCountMax = arenaCountMax;
        this.branchChance = branchChance;
        this.gridCols = gridCols;
        this.gridRows = gridRows;
        this.cellSize = cellSize;
        this.turnBias = turnBias;
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        WorldGenerationContext heightCtx = new WorldGenerationContext(context.chunkGenerator(), context.heightAccessor());
        // The height provider sees the generator's height bounds through heightCtx, and the result
        // becomes the origin Y that the lair is planned around.
        int startY = this.startHeight.sample(context.random(), heightCtx);
        // No dry-land check: the lair is underground.
        ChunkPos chunk = context.chunkPos();
        // The origin sits at the chunk's minimum corner rather than its middle. HallGrid.centredOn
        // then builds the grid around this point.
        BlockPos origin = new BlockPos(chunk.getMinBlockX(), startY, chunk.getMinBlockZ());

        return Optional.of(new GenerationStub(origin, collector -> {
            RandomSource random = context.random();
            LairLayout layout = this.planLayout(origin, random);
            HydraLairPiece.PaletteKind palette = choosePalette(random);
            // Random draws happen in a fixed order: layout rolls first, then the palette, then the
            // piece seed. Moving any of them changes every lair for a given world seed.
            long seedBase = random.nextLong();
            List<StructurePiece> pieces = LayoutRealizer.realize(layout, palette, seedBase);
            // A fallback route is only logged, and its pieces are still used.
            if (layout.fallback()) {
                TrialGuardians.LOGGER.warn("[TrialGuardians] Hydra lair at {} fell back to a shortest-path route", origin);
            }
            // The shaft rises from the centre of the start cell.
            HallGrid grid = layout.grid();
            int shaftX = grid.centreX(layout.start());
            int shaftZ = grid.centreZ(layout.start());
            int shaftSurfaceY;
            try {
                shaftSurfaceY = context.chunkGenerator().getBaseHeight(shaftX, shaftZ,
                        Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(), context.randomState());
            } catch (Exception e) {
                // Log and skip this start rather than crash generation.
                TrialGuardians.LOGGER.error("[TrialGuardians] HydraLairStructure shaft height check failed", e);
                // Returning here also drops the lair pieces already realized, so a failed height
                // check leaves this start with no pieces at all.
                return;
            }
            // The shaft spans from startY up to the surface height found above the start cell's
            // centre.
            EntranceShaftPiece shaft = new EntranceShaftPiece(
                    EntranceShaftPiece.DungeonKind.HYDRA,
                    shaftX,
                    shaftZ,
                    startY,
                    shaftSurfaceY,
                    // Lair floor level.
                    startY + 1);
            for (StructurePiece piece : pieces) {
                collector.addPiece(piece);
            }
            // The shaft is added after all lair pieces, so it comes last in the collector's order.
            collector.addPiece(shaft);
        }));
    }

    @Override
    public StructureType<?> type() {
        return ModStructureTypes.HYDRA;
    }

    /** Pure planning step, same rolls as generation. */
    public LairLayout planLayout(BlockPos origin, RandomSource random) {
        HallGrid grid = HallGrid.centredOn(origin, this.gridCols, this.gridRows, this.cellSize);
        int lo = Math.min(this.arenaCountMin, this.arenaCountMax);
        int hi = Math.max(this.arenaCountMin, this.arenaCountMax);
        // Example with the defaults 2 and 4: nextInt(3) returns 0 to 2, giving 2 to 4 arenas
        // inclusive.
        int arenaCount = lo + random.nextInt(hi - lo + 1);
        return LairPlanner.plan(grid, random, arenaCount, this.branchChance, this.turnBias);
    }

    private static HydraLairPiece.PaletteKind choosePalette(RandomSource random) {
        // nextInt(4) makes DEEP and ANCIENT one chance in four each, and STANDARD two in four.
        int r = random.nextInt(4);
        if (r == 0) return HydraLairPiece.PaletteKind.DEEP;
        if (r == 1) return HydraLairPiece.PaletteKind.ANCIENT;
        return HydraLairPiece.PaletteKind.STANDARD;
    }

}
