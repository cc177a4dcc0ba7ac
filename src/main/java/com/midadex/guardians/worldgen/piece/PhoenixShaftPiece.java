/*
 * Builds the shaft's cylinder column by column over the part of the piece box that lies in the
 * current chunk. Columns between radius r and r + 2 form the wall, with bands and pilasters, from
 * the pit floor to floorY + 49. Columns inside get a forge-block pit floor, lava up to the floor
 * level, air above, and a domed cap. The class also owns the NBT layout of ShaftGrid that
 * PhoenixFeaturePiece reuses. Blocks depend only on position and decorSeed, so chunks agree at
 * their borders.
 */
package com.midadex.guardians.worldgen.piece;

import com.midadex.guardians.registry.ModStructurePieceTypes;
import com.midadex.guardians.worldgen.phoenix.PhoenixPalette;
import com.midadex.guardians.worldgen.phoenix.ShaftGrid;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * The shaft itself: a cylinder wall with a gilded floor band, brick rings
 * under each tier and basalt pilasters on the sector boundaries, enclosing
 * lava below the floor, air above it, and a domed ceiling.
 */
public class PhoenixShaftPiece extends StructurePiece {

    private final PhoenixForgePiece.PaletteKind paletteKind;
    private final long decorSeed;
    private final ShaftGrid grid;

    /**
     * The box comes from grid.shaftBox, and the orientation is always SOUTH, whatever sectors the
     * grid has.
     */
    public PhoenixShaftPiece(ShaftGrid grid, PhoenixForgePiece.PaletteKind paletteKind, long decorSeed) {
        super(ModStructurePieceTypes.PHOENIX_SHAFT_PIECE, 0, grid.shaftBox());
        this.setOrientation(Direction.SOUTH);
        this.grid = grid;
        this.paletteKind = paletteKind;
        this.decorSeed = decorSeed;
    }

    private PhoenixShaftPiece(CompoundTag nbt) {
        super(ModStructurePieceTypes.PHOENIX_SHAFT_PIECE, nbt);
        String ps = nbt.getString("palette");
        // A missing or empty palette falls back to STANDARD, the same as in PhoenixFeaturePiece.
        this.paletteKind = ps.isEmpty() ? PhoenixForgePiece.PaletteKind.STANDARD : PhoenixForgePiece.PaletteKind.valueOf(ps);
        this.decorSeed = nbt.getLong("decor_seed");
        this.grid = readGrid(nbt);
    }

    public static PhoenixShaftPiece fromNbt(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        return new PhoenixShaftPiece(nbt);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        nbt.putString("palette", paletteKind.name());
        nbt.putLong("decor_seed", decorSeed);
        writeGrid(grid, nbt);
    }

    /**
     * Stores the seven constructor values under fixed keys; readGrid must use the same keys in the
     * ShaftGrid constructor order. Derived heights such as the pit floor and tier heights are not
     * stored and come back from the grid itself.
     */
    static void writeGrid(ShaftGrid grid, CompoundTag nbt) {
        nbt.putInt("cx", grid.centreX());
        nbt.putInt("cz", grid.centreZ());
        nbt.putInt("floor_y", grid.floorY());
        nbt.putInt("radius", grid.radius());
        nbt.putInt("sectors", grid.sectors());
        nbt.putInt("tiers", grid.tiers());
        nbt.putInt("tier_spacing", grid.tierSpacing());
    }

    /**
     * A missing key reads as 0 through CompoundTag.getInt, giving a grid of radius 0 and no
     * sectors.
     */
    static ShaftGrid readGrid(CompoundTag nbt) {
        return new ShaftGrid(
                nbt.getInt("cx"), nbt.getInt("cz"), nbt.getInt("floor_y"),
                nbt.getInt("radius"), nbt.getInt("sectors"),
                nbt.getInt("tiers"), nbt.getInt("tier_spacing"));
    }

    @Override
    public void postProcess(WorldGenLevel world, StructureManager structureAccessor, ChunkGenerator chunkGenerator, RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        int lx1 = Math.max(this.boundingBox.minX(), chunkBox.minX());
        int lx2 = Math.min(this.boundingBox.maxX(), chunkBox.maxX());
        int lz1 = Math.max(this.boundingBox.minZ(), chunkBox.minZ());
        int lz2 = Math.min(this.boundingBox.maxZ(), chunkBox.maxZ());
        if (lx1 > lx2 || lz1 > lz2) {
            return;
        }
        int r = grid.radius();
        int floorY = grid.floorY();
        int pitFloor = grid.pitFloorY();
        // Sits at the same height the dome's inner fill reaches at the wall, where the dome
        // surface is floorY + 48, so the cap and the wall meet.
        int wallTop = floorY + ShaftGrid.DOME_BASE + 1;
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState lava = Blocks.LAVA.defaultBlockState();
        for (int x = lx1; x <= lx2; x++) {
            for (int z = lz1; z <= lz2; z++) {
                double d = grid.distance(x, z);
                // The box is square, so its corners beyond the wall ring are skipped.
                if (d >= r + ShaftGrid.WALL_THICKNESS) {
                    continue;
                }
                if (d >= r) {
                    // The cylinder wall from the pit floor up, with pilasters on the boundaries.
                    boolean pilaster = onSectorBoundary(x, z, d);
                    for (int y = pitFloor; y <= wallTop; y++) {
                        place(world, chunkBox, x, y, z, wallBlock(x, y, z, pilaster));
                    }
                    continue;
                }
                // Inside the wall: lava below the floor, air above it, under a domed ceiling.
                double f = d / r;
                // The dome rises with 1 - f², from 48 above the floor at the wall to 54 at the
                // centre. Example: at half radius, 6 × 0.75 = 4.5 rounds to 5, giving floorY + 53.
                int surface = floorY + ShaftGrid.DOME_BASE + (int) Math.round(ShaftGrid.DOME_RISE * (1.0 - f * f));
                for (int y = pitFloor; y <= surface + 1; y++) {
                    BlockState s;
                    // The row at floorY itself gets air here, not a deck; the platform and
                    // causeway pieces lay the walking surface.
                    if (y == pitFloor || y >= surface) {
                        s = forgeBlock(x, y, z);
                    } else if (y < floorY) {
                        s = lava;
                    } else {
                        s = air;
                    }
                    place(world, chunkBox, x, y, z, s);
                }
            }
        }
    }

    /** Band blocks of the cylinder wall: gilded floor band, brick tier rings. */
    private BlockState wallBlock(int x, int y, int z, boolean pilaster) {
        // Checks run in order of priority: the gilded band just above the floor, then a brick ring
        // one block under each tier height, directly below the catwalk decks. Pilasters come only
        // after those and only above the floor; forge blocks fill everything else.
        if (y == grid.floorY() + 1) {
            return Blocks.GILDED_BLACKSTONE.defaultBlockState();
        }
        for (int t = 0; t < grid.tiers(); t++) {
            if (y == grid.tierY(t) - 1) {
                return Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
            }
        }
        if (pilaster && y > grid.floorY()) {
            return Blocks.POLISHED_BASALT.defaultBlockState();
        }
        return forgeBlock(x, y, z);
    }

    /** True on the walls' sector boundaries (the pilaster centres). */
    private boolean onSectorBoundary(int x, int z, double d) {
        double angle = Math.atan2(z - grid.centreZ(), x - grid.centreX());
        double step = (Math.PI * 2.0) / grid.sectors();
        double fromBoundary = (angle - step / 2.0) / step;
        double frac = fromBoundary - Math.floor(fromBoundary);
        double gap = Math.min(frac, 1.0 - frac) * step * d;
        return gap < 0.6;
    }

    private BlockState forgeBlock(int x, int y, int z) {
        return PhoenixPalette.forgeBlock(paletteKind, decorSeed, x, y, z, 0, 0, 0);
    }

    private void place(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
        PieceBlocks.place(world, chunkBox, x, y, z, state);
    }
}
