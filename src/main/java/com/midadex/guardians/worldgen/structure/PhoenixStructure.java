/*
 * Builds a tiered underground shaft dungeon and its surface entrance. findGenerationPoint samples
 * a start height at the chunk's minimum corner, then returns a stub whose callback plans the
 * layout with DescentPlanner, picks a palette, reads terrain heights to sink the grid under rock,
 * and turns the layout into pieces with ShaftRealizer. All randomness comes from the context
 * random, so the draw order (start height, layout, palette, seed) fixes the result for a given
 * seed.
 */
package com.midadex.guardians.worldgen.structure;

import com.midadex.guardians.TrialGuardians;
import com.midadex.guardians.registry.ModStructureTypes;
import com.midadex.guardians.worldgen.phoenix.DescentPlanner;
import com.midadex.guardians.worldgen.phoenix.ShaftBoxes;
import com.midadex.guardians.worldgen.phoenix.ShaftGrid;
import com.midadex.guardians.worldgen.phoenix.ShaftLayout;
import com.midadex.guardians.worldgen.phoenix.ShaftRealizer;
import com.midadex.guardians.worldgen.piece.EntranceShaftPiece;
import com.midadex.guardians.worldgen.piece.PhoenixForgePiece;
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
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureType;

public class PhoenixStructure extends Structure {

	/**
	 * Grid shape handed to ShaftGrid in planLayout; ROCK_COVER is how many blocks of terrain must
	 * stay above the shaft top.
	 */
	private static final int RADIUS = 28;
	private static final int SECTORS = 12;
	private static final int TIERS = 5;
	private static final int TIER_SPACING = 8;
	private static final int ROCK_COVER = 6;

	/**
	 * Cross counts are limited to 1..6, but min may exceed max because planLayout swaps them;
	 * side_branch_chance, unlike turn_bias, has no range check.
	 */
	public static final MapCodec<PhoenixStructure> CODEC = RecordCodecBuilder.mapCodec(builder -> builder
			.group(
					Structure.settingsCodec(builder),
					HeightProvider.CODEC.fieldOf("start_height")
							.forGetter(s -> s.startHeight),
					Codec.intRange(1, 6).optionalFieldOf("cross_count_min", 1)
							.forGetter(s -> s.crossCountMin),
					Codec.intRange(1, 6).optionalFieldOf("cross_count_max", 3)
							.forGetter(s -> s.crossCountMax),
					Codec.FLOAT.optionalFieldOf("side_branch_chance", 0.75F)
							.forGetter(s -> s.sideBranchChance),
					Codec.floatRange(0.0F, 1.0F).optionalFieldOf("turn_bias", 0.5F)
							.forGetter(s -> s.turnBias))
			.apply(builder, PhoenixStructure::new));

	private final HeightProvider startHeight;
	private final int crossCountMin;
	private final int crossCountMax;
	private final float sideBranchChance;
	private final float turnBias;

	public PhoenixStructure(
			Structure.StructureSettings config,
			HeightProvider startHeight,
			int crossCountMin,
			int crossCountMax,
			float sideBranchChance,
			float turnBias
	) {
		super(config);
		this.startHeight = startHeight;
		this.crossCountMin = crossCountMin;
		this.crossCountMax = crossCountMax;
		this.sideBranchChance = sideBranchChance;
		this.turnBias = turnBias;
	}

	@Override
	public Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext context) {
		var heightCtx = new WorldGenerationContext(
				context.chunkGenerator(),
				context.heightAccessor());

		int startY = startHeight.sample(context.random(), heightCtx);
		ChunkPos chunk = context.chunkPos();
		BlockPos origin = new BlockPos(chunk.getMinBlockX(), startY, chunk.getMinBlockZ());

		// This callback runs only when pieces are requested, and it reuses the same context random
		// that produced startY.
		return Optional.of(new Structure.GenerationStub(origin, collector -> {
			var random = context.random();

			ShaftLayout layout = planLayout(origin, random);
			PhoenixForgePiece.PaletteKind palette = choosePalette(random);
			long seedBase = random.nextLong();

			ShaftGrid grid = layout.grid();
			BoundingBox start = ShaftBoxes.roomInterior(grid, layout.startRoom());
			// The shaft sits at the midpoint of the start room interior, with integer division, so
			// minX 10 and maxX 15 give 12.
			int shaftX = (start.minX() + start.maxX()) / 2;
			int shaftZ = (start.minZ() + start.maxZ()) / 2;
			int surfaceAtShaft;
			int surfaceAtCentre;
			// If either height lookup throws, the error is logged and the callback returns before
			// adding any piece, so this start yields an empty structure.
			try {
				surfaceAtShaft = context.chunkGenerator().getBaseHeight(
						shaftX, shaftZ, Heightmap.Types.WORLD_SURFACE_WG,
						context.heightAccessor(), context.randomState());
				surfaceAtCentre = context.chunkGenerator().getBaseHeight(
						grid.centreX(), grid.centreZ(), Heightmap.Types.OCEAN_FLOOR_WG,
						context.heightAccessor(), context.randomState());
			} catch (Exception e) {
				TrialGuardians.LOGGER.error("[TrialGuardians] PhoenixStructure surface check failed", e);
				return;
			}

			// Sink the whole shaft so its top stays under rock cover, but not below the world floor margin.
			int rise = grid.topY() - grid.floorY();
			// For example, surfaces of 80 and 70 with a rise of 32 give 70 - 6 - 32 = 32, so a
			// floor at 40 is lowered to 32.
			int highestFloor = Math.min(surfaceAtShaft, surfaceAtCentre)
					- ROCK_COVER - rise;
			// With a minimum generation height of -64 this is -55. When highestFloor is below it,
			// the floor stops here and the rock cover is not kept.
			int lowestFloor = heightCtx.getMinGenY() + ShaftGrid.LAVA_DEPTH + 4;
			// The grid is only ever lowered; a floor already at or below highestFloor stays where
			// planning put it.
			if (grid.floorY() > highestFloor) {
				int floorY = Math.max(lowestFloor, highestFloor);
				// The layout is rebuilt around the moved grid so realized pieces use the new
				// floor, and grid is reassigned so tierY below reads the shifted heights.
				layout = layout.withGrid(grid.withFloorY(floorY));
				grid = layout.grid();
			}

			List<StructurePiece> pieces = ShaftRealizer.realize(layout, palette, seedBase);

			int roomFloor = grid.tierY(0);
			// The entrance runs from the tier 0 floor up to the unadjusted surface height at the
			// shaft column.
			EntranceShaftPiece shaft = new EntranceShaftPiece(
					EntranceShaftPiece.DungeonKind.PHOENIX,
					shaftX, shaftZ, roomFloor, surfaceAtShaft);

			for (StructurePiece piece : pieces) {
				collector.addPiece(piece);
			}
			collector.addPiece(shaft);
		}));
	}

	@Override
	public StructureType<?> type() {
		return ModStructureTypes.PHOENIX;
	}

	/**
	 * Plans the shaft layout around the given origin.
	 */
	public ShaftLayout planLayout(BlockPos origin, RandomSource random) {
		ShaftGrid grid = new ShaftGrid(
				origin.getX(), origin.getZ(),
				origin.getY(),
				RADIUS, SECTORS, TIERS, TIER_SPACING);

		int lo = Math.min(crossCountMin, crossCountMax);
		int hi = Math.max(crossCountMin, crossCountMax);
		// Uniform over lo..hi inclusive: with 1 and 3, nextInt(3) yields 0 to 2, giving 1 to 3
		// arenas.
		int arenaCount = lo + random.nextInt(hi - lo + 1);

		return DescentPlanner.plan(grid, random, arenaCount,
				sideBranchChance, turnBias);
	}

	/**
	 * Picks the dungeon palette with weighted probability.
	 */
	private static PhoenixForgePiece.PaletteKind choosePalette(RandomSource random) {
		// CORRUPTED and ANCIENT each get one chance in four; STANDARD gets the remaining two.
		int r = random.nextInt(4);
		if (r == 0) return PhoenixForgePiece.PaletteKind.CORRUPTED;
		if (r == 1) return PhoenixForgePiece.PaletteKind.ANCIENT;
		return PhoenixForgePiece.PaletteKind.STANDARD;
	}
}
