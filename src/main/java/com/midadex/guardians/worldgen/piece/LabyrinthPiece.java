/*
 * Builds the labyrinth structure piece column by column inside whichever chunk is being generated.
 * postProcess clips the piece box to the chunk box, measures each column's radius and angle from
 * the grid centre, and hands it to exactly one band method: spire, above-arena, maze disc, abyss,
 * cavern wall or entry. Each band method writes its column from some base height up to the ceiling
 * and mostly finishes with ceiling(). All block choices come from the grid, the wall BitSets, the
 * gate angle and hashes of decorSeed with the coordinates, so separate chunk calls never need
 * shared runtime state. The same fields are written by addAdditionalSaveData and read back by the
 * NBT constructor under matching keys.
 */
package com.midadex.guardians.worldgen.piece;

import com.midadex.guardians.registry.ModStructurePieceTypes;
import com.midadex.guardians.worldgen.minotaur.LabyrinthLayout;
import com.midadex.guardians.worldgen.minotaur.LabyrinthShape;
import com.midadex.guardians.worldgen.minotaur.MinotaurPalette;
import com.midadex.guardians.worldgen.minotaur.RingGrid;

import java.util.BitSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LadderBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Code-placed concentric-ring labyrinth around the spawn arena, with a tuff and copper spire at its
 * centre.
 *
 * <p>Outermost to innermost: an <b>entry corridor</b>; a <b>cavern wall</b> pierced by a tunnel along
 * the gate axis; an <b>abyss moat</b> with water at the bottom and bridges across it; the walled
 * <b>maze disc</b>; and the open space above the arena.
 *
 * <p>Pure placement: every block column is derived from {@link LabyrinthLayout}, {@link LabyrinthShape}
 * and {@link MinotaurPalette}'s stateless hash, so the only serialized extras are the carver output and
 * the decor seed.
 */
public class LabyrinthPiece extends StructurePiece {

	/** The spire rises to local Y {@code floorY + SPIRE_TOP}; its tip sits at {@code +SPIRE_TOP+1}. */
	private static final int SPIRE_TOP = 21;
	/** Height above the floor where the open space over the arena begins and the spire's copper bands
	 *  start. */
	private static final int TORUS_H = 12;

	private final MinotaurMazePiece.PaletteKind paletteKind;
	private final long decorSeed;
	/**
	 * Centre, floor height and band radii that every column method measures against.
	 */
	private final RingGrid grid;
	/**
	 * Layout wall BitSets; they are only handed to LabyrinthShape and serialized as long arrays.
	 */
	private final BitSet angular;
	private final BitSet radial;
	private final BitSet colAngular;
	private final BitSet colRadial;
	private final Direction arenaDir;
	/**
	 * Gate direction in radians, consumed through cos and sin by along, side and placeLadder.
	 */
	private final double gateAngle;
	/** Wall and upper-storey model derived from the layout. */
	private final LabyrinthShape shape;

	/**
	 * The piece's orientation is fixed to SOUTH whatever the layout's arenaDir is, and shape is
	 * built by LabyrinthShape.of rather than from the individual fields.
	 */
	public LabyrinthPiece(LabyrinthLayout layout, MinotaurMazePiece.PaletteKind paletteKind, long decorSeed) {
		// The box is computed from layout.grid() directly, because the super call must come before
		// any field is set.
		super(ModStructurePieceTypes.LABYRINTH_PIECE, 0, box(layout.grid()));
		this.setOrientation(Direction.SOUTH);
		this.grid = layout.grid();
		this.angular = layout.angular();
		this.radial = layout.radial();
		this.colAngular = layout.collapsedAngular();
		this.colRadial = layout.collapsedRadial();
		this.arenaDir = layout.arenaDir();
		this.gateAngle = layout.gateAngle();
		this.paletteKind = paletteKind;
		this.decorSeed = decorSeed;
		this.shape = LabyrinthShape.of(layout, decorSeed);
	}

	private LabyrinthPiece(CompoundTag nbt) {
		super(ModStructurePieceTypes.LABYRINTH_PIECE, nbt);
		String ps = nbt.getString("palette");
		// A missing or empty palette string falls back to STANDARD; a non-empty name that matches
		// no constant makes Enum.valueOf throw.
		this.paletteKind = ps.isEmpty() ? MinotaurMazePiece.PaletteKind.STANDARD : MinotaurMazePiece.PaletteKind.valueOf(ps);
		this.decorSeed = nbt.getLong("decor_seed");
		this.grid = readGrid(nbt);
		this.angular = BitSet.valueOf(nbt.getLongArray("angular"));
		this.radial = BitSet.valueOf(nbt.getLongArray("radial"));
		this.colAngular = BitSet.valueOf(nbt.getLongArray("collapsed_angular"));
		this.colRadial = BitSet.valueOf(nbt.getLongArray("collapsed_radial"));
		this.arenaDir = Direction.from3DDataValue(nbt.getInt("arena_dir"));
		this.gateAngle = nbt.getDouble("gate_angle");
		// The shape itself is never stored; it is rebuilt here from the same fields so that loaded
		// pieces classify columns the way they did when generated.
		this.shape = new LabyrinthShape(grid, angular, radial, colAngular, colRadial, arenaDir, gateAngle, decorSeed);
	}

	public static LabyrinthPiece fromNbt(StructurePieceSerializationContext ctx, CompoundTag nbt) {
		return new LabyrinthPiece(nbt);
	}

	@Override
	protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag nbt) {
		// Written with name() so that valueOf in the NBT constructor can read it back.
		nbt.putString("palette", this.paletteKind.name());
		nbt.putLong("decor_seed", this.decorSeed);
		writeGrid(this.grid, nbt);
		// BitSet.toLongArray and BitSet.valueOf round-trip the set bits, so the four wall sets
		// survive a save and load unchanged.
		nbt.putLongArray("angular", this.angular.toLongArray());
		nbt.putLongArray("radial", this.radial.toLongArray());
		nbt.putLongArray("collapsed_angular", this.colAngular.toLongArray());
		nbt.putLongArray("collapsed_radial", this.colRadial.toLongArray());
		// Stored as the 3D data value and restored with Direction.from3DDataValue.
		nbt.putInt("arena_dir", this.arenaDir.get3DDataValue());
		nbt.putDouble("gate_angle", this.gateAngle);
	}

	/** Writes a {@link RingGrid} under fixed {@code cx/cz/floor_y/sectors} keys, read back by
	 *  {@link #readGrid}. */
	static void writeGrid(RingGrid grid, CompoundTag nbt) {
		nbt.putInt("cx", grid.centreX());
		nbt.putInt("cz", grid.centreZ());
		nbt.putInt("floor_y", grid.floorY());
		nbt.putIntArray("sectors", grid.sectors());
	}

	/** Inverse of {@link #writeGrid}. */
	static RingGrid readGrid(CompoundTag nbt) {
		return new RingGrid(nbt.getInt("cx"), nbt.getInt("cz"), nbt.getInt("floor_y"), nbt.getIntArray("sectors"));
	}

	/** The piece footprint: a square around the grid centre reaching two blocks past the entry
	 *  corridor's end, from the grid bottom to one above its top. */
	public static BoundingBox box(RingGrid grid) {
		// Example: with entryEnd 40 the half-width is 42, giving an 85 by 85 square centred on the
		// grid.
		int r = grid.entryEnd() + 2;
		return new BoundingBox(grid.centreX() - r, grid.bottomY(), grid.centreZ() - r,
				grid.centreX() + r, grid.topY() + 1, grid.centreZ() + r);
	}

	@Override
	public void postProcess(WorldGenLevel world, StructureManager structureAccessor, ChunkGenerator chunkGenerator,
							RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
		// Intersect the piece box with the chunk box in X and Z so that each call only visits this
		// chunk's columns.
		int lx1 = Math.max(this.boundingBox.minX(), chunkBox.minX());
		int lx2 = Math.min(this.boundingBox.maxX(), chunkBox.maxX());
		int lz1 = Math.max(this.boundingBox.minZ(), chunkBox.minZ());
		int lz2 = Math.min(this.boundingBox.maxZ(), chunkBox.maxZ());
		// An empty overlap means this chunk holds none of the piece.
		if (lx1 > lx2 || lz1 > lz2) return;

		for (int x = lx1; x <= lx2; x++) {
			for (int z = lz1; z <= lz2; z++) {
				int dx = x - this.grid.centreX();
				int dz = z - this.grid.centreZ();
				// Example: dx 3 and dz 4 give r 5.0; theta is 0 along +X and grows toward +Z.
				double r = Math.sqrt(dx * dx + dz * dz);
				double theta = Math.atan2(dz, dx);

				// The 3×3 centre columns are the spire; everything else is banded by radius.
				if (Math.abs(dx) <= 1 && Math.abs(dz) <= 1) {
					spireColumn(world, chunkBox, x, z, dx, dz);
				} else if (r < this.grid.innerRadius()) {
					aboveArenaColumn(world, chunkBox, x, z, dx, dz, r);
				} else if (r < this.grid.abyssStart()) {
					discColumn(world, chunkBox, x, z, dx, dz, r, theta);
				} else if (r < this.grid.cavernStart()) {
					abyssColumn(world, chunkBox, x, z, dx, dz, r);
				} else if (r < this.grid.entryStart()) {
					cavernWallColumn(world, chunkBox, x, z, dx, dz, r);
				} else if (r < this.grid.entryEnd() + 1) {
					// Columns at or beyond entryEnd + 1, such as the box corners, are left
					// untouched.
					entryColumn(world, chunkBox, x, z, dx, dz, r);
				}
			}
		}
		// Runs on every call after the columns, so its backing blocks and ladders overwrite what
		// the abyss or cavern-wall columns placed there in this chunk.
		placeLadder(world, chunkBox);
	}

	private void spireColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z, int dx, int dz) {
		// With SPIRE_TOP 21, the tip row is f + 22 and clearing starts at f + 23.
		int f = this.grid.floorY();
		int top = f + SPIRE_TOP;
		boolean centre = dx == 0 && dz == 0;
		// Of the nine spire columns one is the centre, four are corners (both offsets non-zero)
		// and four are edges.
		boolean corner = dx != 0 && dz != 0;
		// From one below the floor to one above the top: a lightning rod over the centre, upward end
		// rods on the corners, air on the edges.
		for (int y = f - 1; y <= top + 1; y++) {
			BlockState s;
			// Only rows above f + TORUS_H with (y - f) divisible by 4 take this ledge band, which
			// means h 16 and 20, because h 21 is the cap row handled earlier.
			if (y == top + 1) {
				s = centre ? Blocks.LIGHTNING_ROD.defaultBlockState()
						: corner ? Blocks.END_ROD.defaultBlockState().setValue(
								BlockStateProperties.FACING, Direction.UP)
								: Blocks.AIR.defaultBlockState();
			} else if (y == top) {
				s = centre ? Blocks.SEA_LANTERN.defaultBlockState() : Blocks.WAXED_OXIDIZED_CUT_COPPER.defaultBlockState();
			} else if (centre) {
				// Solid weathered copper core.
				s = Blocks.WAXED_WEATHERED_COPPER.defaultBlockState();
			} else if (y > f + TORUS_H && Math.floorMod(y - f, 4) == 0) {
				// The tiered upper shaft: an oxidized-copper ledge band every 4 blocks.
				s = Blocks.WAXED_OXIDIZED_CUT_COPPER.defaultBlockState();
			} else {
				// Corners get chiselled tuff for a rusticated finish; edges plain brick.
				s = corner ? Blocks.CHISELED_TUFF_BRICKS.defaultBlockState() : Blocks.TUFF_BRICKS.defaultBlockState();
			}
			place(world, chunkBox, x, y, z, s);
		}
		// Clear from above the tip up to the ceiling.
		int ceil = this.grid.ceilingY(0.0);
		for (int y = top + 2; y < ceil; y++) {
			place(world, chunkBox, x, y, z, Blocks.AIR.defaultBlockState());
		}
		ceiling(world, chunkBox, x, z, 0.0, ceil);
	}

	/**
	 * Nothing is written below f + TORUS_H here, so the lower part of these columns keeps whatever
	 * blocks were already there.
	 */
	private void aboveArenaColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z, int dx, int dz, double r) {
		int f = this.grid.floorY();
		int ceil = this.grid.ceilingY(r);
		// The four spire faces: three end rods on each, staggered up the shaft.
		boolean spireFace = (Math.abs(dx) == 2 && dz == 0) || (dx == 0 && Math.abs(dz) == 2);
		for (int y = f + TORUS_H; y < ceil; y++) {
			int h = y - f;
			if (spireFace && (h == 14 || h == 17 || h == 20)) {
				// The rod faces away from the spire.
				Direction out = dx > 0 ? Direction.EAST : (dx < 0 ? Direction.WEST : (dz > 0 ? Direction.SOUTH : Direction.NORTH));
				place(world, chunkBox, x, y, z, Blocks.END_ROD.defaultBlockState()
						.setValue(BlockStateProperties.FACING, out));
			} else {
				place(world, chunkBox, x, y, z, Blocks.AIR.defaultBlockState());
			}
		}
		ceiling(world, chunkBox, x, z, r, ceil);
	}

	private void discColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z, int dx, int dz, double r, double theta) {
		int f = this.grid.floorY();
		int ceil = this.grid.ceilingY(r);
		LabyrinthShape.Fill fill = this.shape.classify(dx, dz, r, theta);
		boolean outerBand = r >= this.grid.mazeOuter();
		// The outer band is filled all the way down; inner columns only three blocks below the floor.
		int base = outerBand ? this.grid.bottomY() : f - 3;
		for (int y = base; y < f; y++) place(world, chunkBox, x, y, z, cave(x, y, z));
		place(world, chunkBox, x, f, z, MinotaurPalette.floorBlock(this.decorSeed, x, z, this.grid.centreX(), this.grid.centreZ()));

		// Rubble height is the hash mod 2, so at most one rubble block, at h 1, sits on a RUBBLE
		// column.
		int rubble = fill == LabyrinthShape.Fill.RUBBLE
				? (MinotaurPalette.hash(this.decorSeed, x, 3, z) % 2) : 0;
		// Wall rows h 1 to 6: SOLID fills all six, ZIGZAG leaves h 1 to 3 open, GATE leaves h 1 to
		// 4 open, and RUBBLE and AIR are open apart from rubble and lintels.
		for (int h = 1; h <= 6; h++) {
			int y = f + h;
			boolean solid = switch (fill) {
				case SOLID -> true;
				case ZIGZAG -> h > 3;
				case GATE -> h > 4;
				case RUBBLE -> false;
				case AIR -> false;
			};
			// A lintel closes the top row wherever the shape calls for one.
			if (!solid && h == 6 && shape.hasLintel(r)) solid = true;
			BlockState s = solid ? cave(x, y, z)
					: (fill == LabyrinthShape.Fill.RUBBLE && h <= rubble) ? MinotaurPalette.rubble(this.decorSeed, x, y, z)
					: Blocks.AIR.defaultBlockState();
			place(world, chunkBox, x, y, z, s);
		}

		// Above the wall line: closed columns get obsidian (with three rows of iron bars first for BARS);
		// open ones are cleared.
		int above = f + 6 + 1;
		LabyrinthShape.Upper upper = shape.upper(r, theta);
		if (upper != LabyrinthShape.Upper.OPEN) {
			// For BARS the bars fill f + 7 to f + 9 with obsidian from f + 10; otherwise barsTop
			// is f + 6, below above, so the whole span is obsidian.
			int barsTop = upper == LabyrinthShape.Upper.BARS ? above + 3 - 1 : above - 1;
			for (int y = above; y < ceil; y++) {
				place(world, chunkBox, x, y, z, y <= barsTop
						? Blocks.IRON_BARS.defaultBlockState() : Blocks.OBSIDIAN.defaultBlockState());
			}
			ceiling(world, chunkBox, x, z, r, ceil);
			// Returning here means closed columns never get a standing lantern.
			return;
		}

		// An occasional standing soul lantern on top of solid maze walls.
		if (fill == LabyrinthShape.Fill.SOLID && r >= this.grid.mazeStart()
				&& MinotaurPalette.hash(this.decorSeed, x, 5, z) == 0 && MinotaurPalette.hash(this.decorSeed, x, 6, z) < 3) {
			place(world, chunkBox, x, above, z, Blocks.SOUL_LANTERN.defaultBlockState().setValue(
					LanternBlock.HANGING, false));
			// Moving above past the lantern keeps the clearing loop from overwriting it.
			above++;
		}
		for (int y = above; y < ceil; y++) place(world, chunkBox, x, y, z, Blocks.AIR.defaultBlockState());
		ceiling(world, chunkBox, x, z, r, ceil);
	}

	private void abyssColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z, int dx, int dz, double r) {
		int f = this.grid.floorY();
		int ceil = this.grid.ceilingY(r);
		// along and side give this column's position relative to the gate axis; everything with
		// along <= 0 is plain moat.
		double along = along(dx, dz);
		double side = side(dx, dz);
		double p = Math.abs(side);
		// The bridge runs along the gate direction, five blocks wide.
		boolean bridge = along > 0 && p < 2.5;
		// A ledge beside the bridge on the positive side, close to the cavern wall.
		boolean ledge = along > 0 && side >= 2.5 && side <= 5.5 && r >= this.grid.cavernStart() - 3;
		// Pillars under the bridge centre, midway across the moat.
		boolean pier = bridge && p < 1.5 && Math.abs(r - (this.grid.abyssStart() + this.grid.cavernStart()) / 2.0) < 1.0;
		// Cave floor at the bottom with three blocks of water on it.
		place(world, chunkBox, x, this.grid.bottomY(), z, cave(x, this.grid.bottomY(), z));
		for (int y = this.grid.bottomY() + 1; y < ceil; y++) {
			BlockState s;
			// The pier test comes before the water test, so pier columns replace water with solid
			// blocks up to just under the deck.
			if (pier && y < f) {
				// Pillar up to the bridge deck.
				s = MinotaurPalette.floorBlock(this.decorSeed, x, z, 0, 0);
			} else if (y <= this.grid.bottomY() + RingGrid.ABYSS_WATER) s = Blocks.WATER.defaultBlockState();
			else if ((bridge || ledge) && y == f) s = Blocks.STONE_BRICKS.defaultBlockState();
			// Support course under the middle of the bridge deck.
			else if (bridge && p < 1.5 && y == f - 1) s = Blocks.STONE_BRICKS.defaultBlockState();
			// Parapet on the bridge edges, left off on the ledge side near the cavern wall.
			else if (bridge && p >= 1.5 && y == f + 1 && !(side > 0 && r >= this.grid.cavernStart() - 3))
				s = Blocks.STONE_BRICK_WALL.defaultBlockState();
			else s = Blocks.AIR.defaultBlockState();
			place(world, chunkBox, x, y, z, s);
		}
		ceiling(world, chunkBox, x, z, r, ceil);
	}

	private void cavernWallColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z, int dx, int dz, double r) {
		int f = this.grid.floorY();
		// This band fills from the grid bottom to one block above the ceiling height, and it does
		// not call ceiling().
		int top = this.grid.ceilingY(r) + 1;
		// A tunnel through the wall along the gate direction, three wide and four high.
		boolean tunnel = along(dx, dz) > 0 && Math.abs(side(dx, dz)) < 1.5;
		for (int y = this.grid.bottomY(); y <= top; y++) {
			boolean open = tunnel && y > f && y <= f + 4;
			BlockState s = open ? Blocks.AIR.defaultBlockState()
					: (tunnel && y == f) ? Blocks.STONE_BRICKS.defaultBlockState()
					: cave(x, y, z);
			place(world, chunkBox, x, y, z, s);
		}
	}

	private void entryColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z, int dx, int dz, double r) {
		double along = along(dx, dz);
		double p = Math.abs(side(dx, dz));
		// Corridor only on the gate side, up to 7 blocks off the axis; its outermost block and far end
		// form the shell.
		if (along <= 0 || p > 7) return;
		int f = this.grid.floorY();
		// Shell columns are cave blocks from f - 1 to f + 6; other columns get a cave floor course
		// at f - 1, a floor at f, air from f + 1 to f + 5 and a cave roof at f + 6.
		boolean shell = p > 6 || r >= this.grid.entryEnd();
		for (int y = f - 1; y <= f + 6; y++) {
			BlockState s;
			if (shell || y == f - 1 || y == f + 6) s = cave(x, y, z);
			else if (y == f) s = MinotaurPalette.floorBlock(this.decorSeed, x, z, 0, 0);
			else s = Blocks.AIR.defaultBlockState();
			place(world, chunkBox, x, y, z, s);
		}
		// A soul lantern hanging on a chain either side of the corridor, three blocks in.
		if (!shell && Math.abs(p - 4) < 0.5 && Math.abs(along - (this.grid.entryStart() + 3)) < 0.5) {
			place(world, chunkBox, x, f + 6 - 1, z, Blocks.CHAIN.defaultBlockState());
			place(world, chunkBox, x, f + 6 - 2, z, Blocks.SOUL_LANTERN.defaultBlockState().setValue(
					LanternBlock.HANGING, true));
		}
	}

	/** A ladder from just above the abyss bottom up to the floor, against the cavern wall beside the
	 *  gate axis, backed by a column of cave blocks. */
	private void placeLadder(WorldGenLevel world, BoundingBox chunkBox) {
		// Example: gateAngle 0 gives c 1 and s 0, so the ladder sits at cx + cavernStart - 0.5, cz
		// + 4, outward is EAST, it faces WEST, and the backing column is one block further east.
		double c = Math.cos(this.gateAngle);
		double s = Math.sin(this.gateAngle);
		double along = this.grid.cavernStart() - 0.5;
		// Four blocks to the side of the gate axis, just inside the cavern wall.
		int lx = (int) Math.round(this.grid.centreX() + along * c - 4 * s);
		int lz = (int) Math.round(this.grid.centreZ() + along * s + 4 * c);
		// Outward is the dominant horizontal direction of the gate axis; the ladder faces back toward
		// the centre.
		Direction outward = Math.abs(c) >= Math.abs(s)
				? (c > 0 ? Direction.EAST : Direction.WEST) : (s > 0 ? Direction.SOUTH : Direction.NORTH);
		// A ladder facing away from the backing block hangs on that block, which is placed one
		// step outward.
		Direction facing = outward.getOpposite();
		int bx = lx + outward.getStepX();
		int bz = lz + outward.getStepZ();
		int f = this.grid.floorY();
		// Ladders from bottomY + 1 to bottomY + 3 are waterlogged, matching the three water rows
		// placed by abyssColumn.
		for (int y = this.grid.bottomY() + 1; y <= f; y++) {
			place(world, chunkBox, bx, y, bz, cave(bx, y, bz));
			place(world, chunkBox, lx, y, lz, Blocks.LADDER.defaultBlockState()
					.setValue(LadderBlock.FACING, facing)
					.setValue(BlockStateProperties.WATERLOGGED,
							y <= this.grid.bottomY() + RingGrid.ABYSS_WATER));
		}
	}

	/** The ceiling block at {@code ceil} and the one above it; shroomlights grow denser toward the
	 *  centre. */
	private void ceiling(WorldGenLevel world, BoundingBox chunkBox, int x, int z, double r, int ceil) {
		// f falls from 1 at the centre to 0 at cavernStart and stays 0 beyond it.
		double f = Math.max(0.0, 1.0 - r / this.grid.cavernStart());
		// Density is 0.104 at the centre and 0.004 from cavernStart outward, so the light
		// threshold ranges from about 26.6 down to about 1.0.
		double density = 0.10 * f * f + 0.004;
		// Two separate coordinate hashes are combined into one roll, so the outcome depends only
		// on decorSeed and the column.
		int roll = MinotaurPalette.hash(this.decorSeed, x, 7, z) * 16 + MinotaurPalette.hash(this.decorSeed, x, 8, z);
		boolean light = roll < density * 256.0;
		place(world, chunkBox, x, ceil, z, light ? Blocks.SHROOMLIGHT.defaultBlockState() : cave(x, ceil, z));
		// The second row keeps the roof two blocks thick over every column that calls this.
		place(world, chunkBox, x, ceil + 1, z, cave(x, ceil + 1, z));
	}

	/** Offset projected onto the gate direction. */
	private double along(int dx, int dz) {
		// Example: with gateAngle pi/2, along is dz and side is -dx.
		return dx * Math.cos(this.gateAngle) + dz * Math.sin(this.gateAngle);
	}

	/** Signed perpendicular offset from the gate direction. */
	private double side(int dx, int dz) {
		return -dx * Math.sin(this.gateAngle) + dz * Math.cos(this.gateAngle);
	}

	private BlockState cave(int x, int y, int z) {
		return MinotaurPalette.caveBlock(this.paletteKind, this.decorSeed, x, y, z, 0, 0, 0);
	}

	/** Places through {@link PieceBlocks}. */
	private void place(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
		PieceBlocks.place(world, chunkBox, x, y, z, state);
	}
}
