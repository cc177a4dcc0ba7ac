/*
 * Decides, for each block column of the labyrinth, whether it is wall, floor, rubble, gate or
 * entry path, and what goes above the walls. A column is given as its offset from the centre plus
 * its polar radius and angle. classify turns the radius into a ring and then into either a radial
 * wall band or an angular boundary, and reads the layout's opening and collapse bits at the
 * low-side key. upper and patchAngles choose where bars replace obsidian above the radial bands,
 * using seeded angles cached per ring. The ring arithmetic treats rings as five blocks deep
 * starting at mazeStart.
 */
package com.midadex.guardians.worldgen.minotaur;

import java.util.BitSet;

import net.minecraft.core.Direction;

/**
 * The labyrinth's shape per column: classifies a column by its offset, radius and angle
 * against the carved openings, and decides what sits above the walls.
 */
public final class LabyrinthShape {

    /**
     * Half-width, in blocks of arc, of each bars patch drawn by upper.
     */
    public static final double PATCH_HALF_WIDTH = 2.0;
    public static final int PATCH_HEIGHT = 3;

    /**
     * classify returns one value per column.
     */
    public enum Fill {
        /** Solid wall. */
        SOLID,
        /** Open maze floor. */
        AIR,
        /** The zigzag entry path. */
        ZIGZAG,
        /** The gate opening through the outer wall. */
        GATE,
        /** A collapsed opening. */
        RUBBLE,
    }

    /** What sits above a wall column. */
    public enum Upper {
        /**
         * OPEN means no block; OBSIDIAN and BARS occur only above the first block of a radial wall
         * band.
         */
        OPEN,
        OBSIDIAN,
        BARS,
    }

    private final RingGrid grid;
    private final BitSet angular;
    private final BitSet radial;
    private final BitSet colAngular;
    private final BitSet colRadial;
    private final Direction arenaDir;
    private final double gateAngle;
    /**
     * Seeds only the patch count and base angle, through mix.
     */
    private final long patchSeed;
    /** Per ring, computed once. */
    private final double[][] patchCache;

    public LabyrinthShape(RingGrid grid, BitSet angular, BitSet radial, BitSet colAngular, BitSet colRadial,
                          Direction arenaDir, double gateAngle, long patchSeed) {
        this.grid = grid;
        this.angular = angular;
        this.radial = radial;
        this.colAngular = colAngular;
        this.colRadial = colRadial;
        this.arenaDir = arenaDir;
        this.gateAngle = gateAngle;
        this.patchSeed = patchSeed;
        // The inner arrays stay null until patchAngles first fills them.
        this.patchCache = new double[grid.rings()][];
    }

    /** Whether radius {@code r} lies in the radial wall band of ring 1 or beyond. */
    public boolean hasLintel(double r) {
        if (r < grid.ringStart(1) || r >= grid.mazeOuter()) return false;
        int k = (int) ((r - grid.mazeStart()) / RingGrid.RING_WIDTH);
        // True for the first 2 blocks of each ring from ring 1 out. This is the same band width
        // classify treats as radial wall, and it holds whether or not the band is open there.
        return r - grid.ringStart(k) < RingGrid.WALL_WIDTH;
    }

    /** Whether the column gets a top block. */
    public boolean wallTop(Fill fill, double r) {
        // Floor and rubble get a top only inside a lintel band, so radial doorways are roofed
        // over.
        return fill == Fill.SOLID || fill == Fill.GATE || fill == Fill.ZIGZAG || hasLintel(r);
    }

    public static LabyrinthShape of(LabyrinthLayout layout, long patchSeed) {
        return new LabyrinthShape(layout.grid(), layout.angular(), layout.radial(),
                layout.collapsedAngular(), layout.collapsedRadial(),
                layout.arenaDir(), layout.gateAngle(), patchSeed);
    }

    /** What sits above column {@code (r, theta)}. */
    public Upper upper(double r, double theta) {
        if (r < grid.ringStart(1) || r >= grid.mazeOuter()) return Upper.OPEN;
        int k = (int) ((r - grid.mazeStart()) / RingGrid.RING_WIDTH);
        double rho = r - grid.ringStart(k);
        // Only the innermost block of the band gets obsidian or bars; the second block stays open.
        if (rho >= 1.0) return Upper.OPEN;
        // Bars within PATCH_HALF_WIDTH blocks of arc of a patch angle.
        for (double angle : patchAngles(k)) {
            // Angular gap times radius approximates arc length in blocks, so patches keep the same
            // block width on every ring.
            if (angularGap(theta, angle) * r <= PATCH_HALF_WIDTH) return Upper.BARS;
        }
        return Upper.OBSIDIAN;
    }

    /** Two or three patches per ring, picked by one seed bit. */
    public int patchCount(int k) {
        // Salt 2k here and 2k+1 for the base angle keep the two draws for one ring independent.
        return 2 + (int) (mix(patchSeed, 2L * k) & 1L);
    }

    /**
     * The patch angles of ring {@code k}: evenly spaced from a seeded base, each snapped to the
     * nearest closed angular boundary of ring {@code k - 1} when there is one within half a turn.
     */
    public double[] patchAngles(final int k) {
        // The cached array itself is returned, so callers must not write to it. Ring k-1 is read,
        // so k must be at least 1.
        double[] cached = patchCache[k];
        if (cached != null) return cached;
        int count = patchCount(k);
        // The top 53 bits times 2^-53 give a uniform fraction in [0, 1), which is then scaled to a
        // full turn.
        double base = (mix(patchSeed, 2L * k + 1L) >>> 11) * 0x1p-53 * Math.PI * 2.0;
        var out = new double[count];
        int inner = k - 1;
        int n = grid.sectors()[inner];
        for (int i = 0; i < count; i++) {
            double target = base + i * Math.PI * 2.0 / count;
            // nearest is the inner-ring boundary closest to target; boundary b lies between
            // sectors b-1 and b.
            int nearest = (int) Math.round((target - grid.offset()) / grid.step(inner));
            int chosen = Integer.MIN_VALUE;
            double angle = target;
            // Searches outward alternately and prefers the higher index at equal distance; d up to
            // n/2 covers every boundary of an n-sector ring. If no boundary is closed, the
            // unsnapped target angle is kept.
            for (int d = 0; d <= n / 2; d++) {
                if (closedBoundary(inner, nearest + d)) { chosen = nearest + d; break; }
                if (closedBoundary(inner, nearest - d)) { chosen = nearest - d; break; }
            }
            if (chosen != Integer.MIN_VALUE) {
                angle = grid.boundaryAngle(inner, chosen);
            }
            out[i] = angle;
        }
        patchCache[k] = out;
        return out;
    }

    /** Whether the angular wall at boundary {@code b} of ring {@code k} is closed. */
    private boolean closedBoundary(int k, int b) {
        // Same low-side key as classify: boundary b belongs to the cell at sector b-1.
        return !angular.get(grid.index(k, b - 1));
    }

    private static long mix(long seed, long salt) {
        // SplitMix64 finalizer, which spreads nearby salts into unrelated bits.
        long z = seed + salt * 0x9E3779B97F4A7C15L;
        z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
        z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
        return z ^ (z >>> 31);
    }

    /** Classifies one column by its offset from the centre and its polar coordinates. */
    public Fill classify(int dx, int dz, double r, double theta) {
        // The zigzag is checked first, so it cuts through the solid core and the ring-0 band up to
        // two blocks past mazeStart.
        if (r < grid.mazeStart() + 2 && onZigzag(dx, dz)) return Fill.ZIGZAG;
        if (r < grid.mazeStart()) return Fill.SOLID;
        // Past mazeOuter every column is outer wall except those within 1.5 blocks of arc of the
        // gate angle, which gives an opening about three blocks wide.
        if (r >= grid.mazeOuter()) {
            // Outer wall, open only at the gate.
            return angularGap(theta, gateAngle) * r <= 1.5 ? Fill.GATE : Fill.SOLID;
        }

        // Integer division picks the ring, and rho is the depth into that ring.
        int k = (int) ((r - grid.mazeStart()) / RingGrid.RING_WIDTH);
        double rho = r - grid.ringStart(k);
        if (rho < RingGrid.WALL_WIDTH) {
            // Radial wall band at the inner edge of ring k; ring 0's band is always solid.
            if (k == 0) return Fill.SOLID;
            int j = grid.sectorOf(k, theta);
            int idx = grid.index(k, j);
            if (!radial.get(idx)) return Fill.SOLID;
            // A radial opening is only about three blocks wide, centred on its sector, even though
            // the whole band belongs to that sector.
            if (angularGap(theta, grid.centreAngle(k, j)) * r > 1.5) return Fill.SOLID;
            return colRadial.get(idx) ? Fill.RUBBLE : Fill.AIR;
        }
        // Distance in blocks to the nearest angular boundary of the ring.
        double t = (theta - grid.offset()) / grid.step(k);
        // t counts sector steps from offset, so rounding finds the nearest boundary and toWall is
        // its arc distance in blocks; columns one block or more away are floor.
        int b = (int) Math.round(t);
        double toWall = Math.abs(t - b) * grid.step(k) * r;
        if (toWall >= 1.0) return Fill.AIR;

        // Boundary b is stored at sector b-1 of ring k, the low side of the opening.
        int idx = grid.index(k, b - 1);
        if (!angular.get(idx)) return Fill.SOLID;
        return colAngular.get(idx) ? Fill.RUBBLE : Fill.AIR;
    }

    /**
     * Whether {@code (dx, dz)} lies on the zigzag entry path, measured along ({@code u}) and
     * across ({@code v}) the arena direction, from the inner radius out into the maze.
     */
    public boolean onZigzag(int dx, int dz) {
        // u runs along the arena direction and v to its clockwise side, so the path keeps the same
        // shape for every arena direction.
        int u = dx * arenaDir.getStepX() + dz * arenaDir.getStepZ();
        Direction side = arenaDir.getClockWise();
        int v = dx * side.getStepX() + dz * side.getStepZ();
        int b = grid.innerRadius();
        int end = grid.mazeStart() + 2;
        // Traced outward, the path runs along v 0 from innerRadius for 2 blocks, crosses to v 3,
        // runs 3 more blocks, crosses back to v 0, then goes straight out to mazeStart + 2.
        return (v == 0 && u >= b && u <= b + 2)
                || (u == b + 2 && v >= 0 && v <= 3)
                || (v == 3 && u >= b + 2
                        && u <= b + 5)
                || (u == b + 5 && v >= 0 && v <= 3)
                || (v == 0 && u >= b + 5 && u <= end);
    }

    /** Angular distance in radians. */
    public static double angularGap(double a, double b) {
        // IEEEremainder folds the difference into [-π, π], so the result lies in [0, π] and wraps
        // across 0; e.g. 0.1 and 2π - 0.1 give 0.2.
        return Math.abs(Math.IEEEremainder(a - b, Math.PI * 2.0));
    }
}
