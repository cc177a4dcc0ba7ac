/*
 * Maps a grid of square cells onto world blocks: cell (col, row) covers x from minX + col *
 * cellSize through cellSize - 1 further, and z likewise from minZ by row. It holds no world, so
 * every box comes from the six record values alone. Cell queries pick out the 2x2 boss area and
 * its neighbours in a fixed order, and box methods turn cells into room, island, bridge and hall
 * volumes.
 */
package com.midadex.guardians.worldgen.hydra;

import com.midadex.guardians.worldgen.piece.HydraLairPiece;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * The lair geometry as pure space: a square-celled grid with a 2x2 boss area
 * at its centre, and the world-space boxes derived from it. Pure indexing — no
 * world context.
 */
public record HallGrid(
        int cols, int rows, int cellSize, int minX, int minZ, int floorY) {

    /** How far above the hall floor the hall volume reaches. */
    public static final int MAX_RISE = 33;

    /** Height of every hall island, counted from the floor up. */
    public static final int ISLAND_HEIGHT = 7;
    /** Height of a bridge box. */
    public static final int BRIDGE_HEIGHT = 4;
    /** Half the width of a bridge deck, in blocks. */
    public static final int BRIDGE_HALF_WIDTH = 2;

    /** A grid centred on the given position, with its floor at the position's y. */
    public static HallGrid centredOn(BlockPos origin, int cols, int rows, int cellSize) {
        // Integer division sets the corner. With cols 8 and cellSize 16 at origin x 100, minX is
        // 36 and interiorMaxX is 163, so the origin falls on a cell boundary.
        return new HallGrid(cols, rows, cellSize,
                origin.getX() - (cols * cellSize) / 2,
                origin.getZ() - (rows * cellSize) / 2,
                origin.getY());
    }

    // -- cells -----------------------------------------------------------------

    public boolean inBounds(Cell c) {
        return c.col() >= 0 && c.col() < cols && c.row() >= 0 && c.row() < rows;
    }

    /** Low corner of the 2x2 boss area at the grid's centre. */
    public Cell bossMin() {
        // With cols 8 the boss columns are 3 and 4, straddling the middle; with odd cols 7 they
        // are 2 and 3, half a cell off-centre.
        return new Cell(cols / 2 - 1, rows / 2 - 1);
    }

    /** High corner of the 2x2 boss area. */
    public Cell bossMax() {
        return new Cell(cols / 2, rows / 2);
    }

    /** True for the four cells that make up the boss area. */
    public boolean isBoss(Cell c) {
        Cell lo = bossMin();
        Cell hi = bossMax();
        return c.col() >= lo.col() && c.col() <= hi.col()
                && c.row() >= lo.row() && c.row() <= hi.row();
    }

    /** True for cells on the outer ring of the grid. */
    public boolean isOuterRing(Cell c) {
        return c.col() == 0 || c.row() == 0 || c.col() == cols - 1 || c.row() == rows - 1;
    }

    /** The four cells that make up the boss area. */
    public Set<Cell> bossCells() {
        // LinkedHashSet keeps row-major insertion order, so callers iterating these cells see the
        // same order every run.
        Set<Cell> out = new LinkedHashSet<>();
        Cell lo = bossMin();
        Cell hi = bossMax();
        for (int r = lo.row(); r <= hi.row(); r++) {
            for (int c = lo.col(); c <= hi.col(); c++) {
                out.add(new Cell(c, r));
            }
        }
        return out;
    }

    /** The in-bounds, non-boss cells sharing an edge with the boss area. */
    public Set<Cell> bossNeighbours() {
        Set<Cell> out = new LinkedHashSet<>();
        for (Cell b : bossCells()) {
            for (Direction d : Cell.HORIZONTAL) {
                Cell n = b.offset(d);
                if (inBounds(n) && !isBoss(n)) {
                    // Cells past the grid edge are dropped, so a grid holding only the boss area
                    // gives an empty set.
                    out.add(n);
                }
            }
        }
        return out;
    }

    /**
     * The boss area cell that the given cell orthogonally touches, or null if
     * there is none.
     */
    @Nullable
    public Cell bossCellBeside(Cell c) {
        // Checks NORTH, EAST, SOUTH, WEST and returns the first hit; a boss cell passed in gets
        // another boss cell back.
        for (Direction d : Cell.HORIZONTAL) {
            Cell n = c.offset(d);
            if (isBoss(n)) {
                return n;
            }
        }
        return null;
    }

    // -- world space -----------------------------------------------------------

    /** The maximum X of the grid's footprint. */
    public int interiorMaxX() {
        return minX + cols * cellSize - 1;
    }

    /** The maximum Z of the grid's footprint. */
    public int interiorMaxZ() {
        return minZ + rows * cellSize - 1;
    }

    /** Centre ground position of a cell. */
    public int centreX(Cell c) {
        return minX + c.col() * cellSize + cellSize / 2;
    }

    /** Centre ground position of a cell. */
    public int centreZ(Cell c) {
        return minZ + c.row() * cellSize + cellSize / 2;
    }

    /**
     * The bounding box of one cell's room: the full footprint inset
     * horizontally, reaching {@code below} under and {@code above} over the floor.
     */
    public BoundingBox cellBox(Cell c, int inset, int below, int above) {
        int x = minX + c.col() * cellSize;
        int z = minZ + c.row() * cellSize;
        // inset trims both sides, so the width is cellSize - 2 * inset. For example, cellSize 16
        // with inset 2 spans x + 2 to x + 13, which is 12 blocks.
        return new BoundingBox(
                x + inset, floorY - below, z + inset,
                x + cellSize - 1 - inset, floorY + above, z + cellSize - 1 - inset);
    }

    /**
     * A square island box of the given size centred on a cell, {@link #ISLAND_HEIGHT}
     * tall from {@link #floorY} up.
     */
    public BoundingBox islandBox(Cell c, int size) {
        // Using h = size / 2 on both sides of the centre makes the island 2h + 1 wide, so an even
        // size rounds up: size 6 gives 7 blocks.
        int h = size / 2;
        int cx = centreX(c);
        int cz = centreZ(c);
        return new BoundingBox(
                cx - h, floorY, cz - h,
                cx + h, floorY + ISLAND_HEIGHT - 1, cz + h);
    }

    /**
     * The span of the boss area's cells, from the hall floor up to the top of
     * the hall volume.
     */
    public BoundingBox bossSpanBox() {
        Cell lo = bossMin();
        Cell hi = bossMax();
        // The box reaches MAX_RISE above the floor, like the hall volume, and covers the full
        // footprint of both boss columns and rows.
        return new BoundingBox(
                minX + lo.col() * cellSize, floorY, minZ + lo.row() * cellSize,
                minX + (hi.col() + 1) * cellSize - 1, floorY + MAX_RISE, minZ + (hi.row() + 1) * cellSize - 1);
    }

    /**
     * The whole hall volume: the grid footprint plus a one-block shell, from
     * below the floor to the top of the hall.
     */
    public BoundingBox hallBox() {
        // Reaches 8 blocks under the floor plus one shell layer, but adds no extra layer above the
        // MAX_RISE top.
        return new BoundingBox(
                minX - 1,
                floorY - HydraLairPiece.WATER_PIT_DEPTH - 1,
                minZ - 1,
                interiorMaxX() + 1,
                floorY + MAX_RISE,
                interiorMaxZ() + 1);
    }

    /**
     * The bridge spanning the gap between two boxes adjacent along
     * {@code dir}, centred on {@code centre} across it, or null when the boxes
     * leave no gap.
     */
    @Nullable
    public BoundingBox bridgeBox(BoundingBox from, BoundingBox to,
                                 Direction dir, int centre) {
        // lo and hi bound the blocks strictly between the boxes, with from on the side opposite
        // dir.
        int lo;
        int hi;
        switch (dir) {
            case EAST -> { lo = from.maxX() + 1; hi = to.minX() - 1; }
            case WEST -> { lo = to.maxX() + 1; hi = from.minX() - 1; }
            case SOUTH -> { lo = from.maxZ() + 1; hi = to.minZ() - 1; }
            case NORTH -> { lo = to.maxZ() + 1; hi = from.minZ() - 1; }
            default -> throw new IllegalArgumentException("Bad dir: " + dir);
        }
        // Touching or overlapping boxes give hi < lo. For example, EAST with from.maxX 40 and
        // to.minX 47 gives the span 41 to 46.
        if (hi < lo) {
            return null;
        }
        int w = BRIDGE_HALF_WIDTH;
        int top = floorY + BRIDGE_HEIGHT - 1;
        // The deck is 5 blocks wide and BRIDGE_HEIGHT tall from floorY. centre is a z coordinate
        // for east-west bridges and an x coordinate for north-south ones.
        return dir.getAxis() == Direction.Axis.X
                ? new BoundingBox(lo, floorY, centre - w, hi, top, centre + w)
                : new BoundingBox(centre - w, floorY, lo, centre + w, top, hi);
    }
}
