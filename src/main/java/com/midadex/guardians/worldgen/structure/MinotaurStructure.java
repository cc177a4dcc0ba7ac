/*
 * Picks an underground start for a minotaur labyrinth and turns it into structure pieces.
 * findGenerationPoint samples a Y from start_height at the chunk's minimum corner. The stub carves
 * a six-ring maze, chooses a palette and draws a piece seed. It then reads the surface above the
 * entry and the seabed above the centre, lowers the maze if those leave too little rock over it,
 * and realizes the pieces. An entrance shaft from the final floor to the surface is added last.
 * planLayout replays the carving rolls from an origin and random.
 */
package com.midadex.guardians.worldgen.structure;

import com.midadex.guardians.TrialGuardians;
import com.midadex.guardians.registry.ModStructureTypes;
import com.midadex.guardians.worldgen.minotaur.LabyrinthLayout;
import com.midadex.guardians.worldgen.minotaur.LabyrinthRealizer;
import com.midadex.guardians.worldgen.minotaur.MazeCarver;
import com.midadex.guardians.worldgen.minotaur.RingGrid;
import com.midadex.guardians.worldgen.piece.EntranceShaftPiece;
import com.midadex.guardians.worldgen.piece.MinotaurMazePiece;
import com.mojang.serialization.Codec;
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
 * Underground Minotaur dungeon.
 *
 * <p>The maze is a {@link RingGrid} of {@code SECTORS.length} rings carved by
 * {@link MazeCarver} into a {@link LabyrinthLayout}, which
 * {@link LabyrinthRealizer} turns into pieces. An {@link EntranceShaftPiece}
 * at the entry links the maze to the surface; the whole maze is lowered when
 * the surface leaves too little rock above it.
 */
public class MinotaurStructure extends Structure {

    /** Angular sector counts of the six rings. */
    private static final int[] SECTORS = {20, 20, 20, 40, 40, 40};
    /** Minimum rock kept between the surface and the top of the maze. */
    private static final int ROCK_COVER = 6;

    /**
     * Only start_height is required. Burrow counts accept 2–10 with defaults 4 and 7, and braid
     * must lie within 0 to 1, while dead_end_chance is an unbounded float.
     */
    public static final MapCodec<MinotaurStructure> CODEC = RecordCodecBuilder.mapCodec(builder -> builder.group(
            settingsCodec(builder),
            HeightProvider.CODEC.fieldOf("start_height").forGetter(s -> s.startHeight),
            Codec.intRange(2, 10).optionalFieldOf("burrow_count_min", 4)
                    .forGetter(s -> s.burrowCountMin),
            Codec.intRange(2, 10).optionalFieldOf("burrow_count_max", 7)
                    .forGetter(s -> s.burrowCountMax),
            Codec.FLOAT.optionalFieldOf("dead_end_chance", 0.7f)
                    .forGetter(s -> s.deadEndChance),
            Codec.intRange(1, 4).optionalFieldOf("branch_depth", 3)
                    .forGetter(s -> s.branchDepth),
            Codec.floatRange(0f, 1f).optionalFieldOf("braid", 0.15f)
                    .forGetter(s -> s.braid)
    ).apply(builder, MinotaurStructure::new));

    private final HeightProvider startHeight;
    private final int burrowCountMin;
    private final int burrowCountMax;
    private final float deadEndChance;
    private final int branchDepth;
    private final float braid;

    public MinotaurStructure(StructureSettings config, HeightProvider startHeight,
                             int burrowCountMin, int burrowCountMax, float deadEndChance,
                             int branchDepth, float braid) {
        super(config);
        this.startHeight = startHeight;
        this.burrowCountMin = burrowCountMin;
        this.burrowCountMax = burrowCountMax;
        this.deadEndChance = deadEndChance;
        this.branchDepth = branchDepth;
        this.braid = braid;
    }

    @Override
    public Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        WorldGenerationContext heightCtx = new WorldGenerationContext(context.chunkGenerator(), context.heightAccessor());
        int startY = this.startHeight.sample(context.random(), heightCtx);
        ChunkPos chunk = context.chunkPos();
        BlockPos origin = new BlockPos(chunk.getMinBlockX(), startY, chunk.getMinBlockZ());

        return Optional.of(new GenerationStub(origin, collector -> {
            RandomSource random = context.random();
            LabyrinthLayout layout = this.planLayout(origin, random);
            MinotaurMazePiece.PaletteKind palette = choosePalette(random);
            long seedBase = random.nextLong();
            RingGrid grid = layout.grid();
            // The shaft position comes from the layout's entry as computed by LabyrinthRealizer,
            // and is fixed before any lowering.
            int shaftX = LabyrinthRealizer.entryX(layout);
            int shaftZ = LabyrinthRealizer.entryZ(layout);
            int surfaceAtShaft;
            int surfaceAtCentre;
            try {
                // The shaft height uses WORLD_SURFACE_WG, which counts water, while the centre
                // uses OCEAN_FLOOR_WG, which reads the seabed beneath it. Both are read from the
                // unlowered layout.
                surfaceAtShaft = context.chunkGenerator().getBaseHeight(shaftX, shaftZ,
                        Heightmap.Types.WORLD_SURFACE_WG, context.heightAccessor(),
                        context.randomState());
                surfaceAtCentre = context.chunkGenerator().getBaseHeight(grid.centreX(), grid.centreZ(),
                        Heightmap.Types.OCEAN_FLOOR_WG, context.heightAccessor(),
                        context.randomState());
            } catch (Exception e) {
                // Log and skip this start rather than crash generation.
                TrialGuardians.LOGGER.error("[TrialGuardians] MinotaurStructure surface check failed", e);
                return;
            }
            // Lower the whole maze when the lower of the two surfaces leaves
            // less than ROCK_COVER blocks above its top, but not below the
            // minimum floor above the world bottom.
            int rise = grid.topY() - grid.floorY();
            // Example: surfaces 70 and 64 with a rise of 10 give highestFloor = 64 - 6 - 10 = 48,
            // so a floor at 50 is moved down to 48.
            int highestFloor = Math.min(surfaceAtShaft, surfaceAtCentre) - ROCK_COVER - rise;
            // With a minimum generation Y of -64 this is -37. When highestFloor falls below it,
            // the floor stops here, and the cover above the maze can then be thinner than
            // ROCK_COVER.
            int lowestFloor = heightCtx.getMinGenY() + RingGrid.ABYSS_DEPTH + 2;
            // The maze is only ever lowered, never raised. A floor already at or below
            // highestFloor keeps the planned grid.
            if (grid.floorY() > highestFloor) {
                layout = layout.withGrid(grid.withFloorY(Math.max(lowestFloor, highestFloor)));
                // Reassigning grid keeps the shaft below on the same floor as the lowered layout.
                grid = layout.grid();
            }
            // Realizing happens only after the adjustment, so the pieces are built from the final
            // floor height.
            List<StructurePiece> pieces = LabyrinthRealizer.realize(layout, palette, seedBase);
            EntranceShaftPiece shaft = new EntranceShaftPiece(
                    EntranceShaftPiece.DungeonKind.MINOTAUR,
                    shaftX,
                    shaftZ,
                    grid.floorY(),
                    surfaceAtShaft);
            for (StructurePiece piece : pieces) {
                collector.addPiece(piece);
            }
            // Shaft is added last.
            collector.addPiece(shaft);
        }));
    }

    @Override
    public StructureType<?> type() {
        return ModStructureTypes.MINOTAUR;
    }

    /** Pure planning step, same rolls as generation. */
    public LabyrinthLayout planLayout(BlockPos origin, RandomSource random) {
        // A copy is handed over so that the static SECTORS array is never shared with the grid.
        RingGrid grid = new RingGrid(origin.getX(), origin.getZ(), origin.getY(), SECTORS.clone());
        int lo = Math.min(this.burrowCountMin, this.burrowCountMax);
        int hi = Math.max(this.burrowCountMin, this.burrowCountMax);
        // Example with the defaults 4 and 7: nextInt(4) returns 0 to 3, giving 4 to 7 spawners
        // inclusive.
        int spawners = lo + random.nextInt(hi - lo + 1);
        return MazeCarver.carve(grid, random, spawners, this.deadEndChance, this.braid);
    }

    private static MinotaurMazePiece.PaletteKind choosePalette(RandomSource random) {
        // nextInt(4) makes FLOODED and ANCIENT one chance in four each, and STANDARD two in four.
        int r = random.nextInt(4);
        if (r == 0) return MinotaurMazePiece.PaletteKind.FLOODED;
        if (r == 1) return MinotaurMazePiece.PaletteKind.ANCIENT;
        return MinotaurMazePiece.PaletteKind.STANDARD;
    }
}
