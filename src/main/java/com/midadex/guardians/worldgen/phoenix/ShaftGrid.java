/*
 * Holds the shaft's fixed geometry and converts between sector numbers, angles and world block
 * positions. Sector numbers may be any int, because every angle lookup wraps them first, so
 * callers can pass unwrapped values. alongBox builds boxes in a sector-local frame by snapping the
 * sector's outward direction to a cardinal and offsetting from the rounded wall point. arcBox and
 * shaftBox give world bounds for ring slices and for the whole column. As a record the grid is
 * immutable, and withFloorY returns a shifted copy.
 */
package com.midadex.guardians.worldgen.phoenix;

import net.minecraft.core.Direction;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Shaft geometry: the radial sectors and the vertical levels.
 *
 * <p>The shaft is built radially: sector {@code s}'s wall point sits toward
 * {@link #sectorAngle(int)} at distance {@link #radius}. A sector is
 * {@code 2*pi / sectors} wide.
 *
 * <p>Vertical anchors:
 * <pre>
 *   tier t   : deck at  floorY + tierSpacing * (tiers - t)
 *   floor    : floorY
 *   shaft pit: floorY - LAVA_DEPTH - 1
 *   top      : floorY + DOME_BASE + DOME_RISE + WALL_THICKNESS
 * </pre>
 */
public record ShaftGrid(
        int centreX,
        int centreZ,
        int floorY,
        int radius,
        int sectors,
        int tiers,
        int tierSpacing
) {
    public static final int DECK_WIDTH = 4;
    public static final int LAVA_DEPTH = 5;
    public static final int WALL_THICKNESS = 2;
    public static final int PLATFORM_RADIUS = 12;
    public static final int DOME_BASE = 48;
    public static final int DOME_RISE = 6;

    private static final double ROOM_CLEARANCE = 1.0;

    public int tierY(int tier) {
        // Tier 0 is the highest deck and tier == tiers lands on floorY; for example floorY 64,
        // tierSpacing 8 and tiers 4 put tier 0 at 96 and tier 3 at 72.
        return floorY + tierSpacing * (tiers - tier);
    }

    public int topY() {
        // With the constants shown this is floorY + 56.
        return floorY + DOME_BASE + DOME_RISE + WALL_THICKNESS;
    }

    public int pitFloorY() {
        // floorY - 6, one block below the five-block lava depth.
        return floorY - LAVA_DEPTH - 1;
    }

    /** Wraps any sector number onto {@code [0, sectors)}. */
    public int wrap(int sector) {
        // floorMod keeps negative numbers in range: with 8 sectors, -1 wraps to 7 and 9 wraps to
        // 1; a sectors value of 0 makes floorMod throw ArithmeticException.
        return Math.floorMod(sector, sectors);
    }

    /** The angle of a sector's centre line. */
    public double sectorAngle(int sector) {
        // Sector 0 points along +X, and angles grow toward +Z because wallZ uses sin, so with 8
        // sectors, sector 2 points along +Z.
        return wrap(sector) * (2 * Math.PI / sectors);
    }

    /** Half a sector's angular width. */
    public double halfSectorAngle() {
        return Math.PI / sectors;
    }

    /** The sector containing this XZ position. */
    public int sectorOf(double x, double z) {
        double angle = Math.atan2(z - centreZ, x - centreX);
        double step = 2 * Math.PI / sectors;
        // Adding half a step centres each sector on its own angle. With 8 sectors (step pi/4),
        // angles from -pi/8 up to just under pi/8 give 0, while an angle just below -pi/8 floors
        // to -1, which wraps to 7.
        return wrap((int) Math.floor((angle + step / 2) / step));
    }

    public double distance(double x, double z) {
        double dx = x - centreX;
        double dz = z - centreZ;
        return Math.sqrt(dx * dx + dz * dz);
    }

    /**
     * The cardinal direction a sector points outward, snapped to its dominant axis.
     */
    public Direction cardinal(int sector) {
        double a = sectorAngle(sector);
        double c = Math.cos(a);
        double s = Math.sin(a);
        // When |cos| equals |sin| the tie goes to EAST or WEST.
        if (Math.abs(c) >= Math.abs(s)) return c > 0 ? Direction.EAST : Direction.WEST;
        return s > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /** The block column of a sector's wall point. */
    public int wallX(int sector) {
        // The wall point is rounded to the nearest block, so it can sit up to half a block off the
        // true circle.
        return (int) Math.round(centreX + radius * Math.cos(sectorAngle(sector)));
    }

    public int wallZ(int sector) {
        return (int) Math.round(centreZ + radius * Math.sin(sectorAngle(sector)));
    }

    /**
     * A box in a sector's local frame: {@code u} along the sector's cardinal
     * outward from its wall point, {@code halfWidth} either side across it,
     * {@code y} world-up. Negative {@code u} reaches back toward the shaft centre.
     */
    public BoundingBox alongBox(int sector, int uFrom, int uTo, int halfWidth, int yFrom, int yTo) {
        Direction d = cardinal(sector);
        int px = wallX(sector);
        int pz = wallZ(sector);
        // For WEST and NORTH the u axis points toward smaller coordinates, so uFrom and uTo are
        // negated and swapped to keep min <= max; for example u -3..8 at wall x 100 facing WEST
        // gives x 92..103.
        return switch (d) {
            case EAST -> new BoundingBox(px + uFrom, yFrom, pz - halfWidth, px + uTo, yTo, pz + halfWidth);
            case WEST -> new BoundingBox(px - uTo, yFrom, pz - halfWidth, px - uFrom, yTo, pz + halfWidth);
            case SOUTH -> new BoundingBox(px - halfWidth, yFrom, pz + uFrom, px + halfWidth, yTo, pz + uTo);
            case NORTH -> new BoundingBox(px - halfWidth, yFrom, pz - uTo, px + halfWidth, yTo, pz - uFrom);
            // cardinal returns only the four horizontal directions, so the shown code never
            // reaches this branch.
            default -> throw new IllegalStateException("Bad cardinal " + d);
        };
    }

    /**
     * Where a room of the given half-width starts, measured out from the wall point:
     * past the taper set by the sector stride (capped at 45 degrees), plus the wall
     * thickness and one block.
     */
    public int roomStartU(int halfWidth) {
        // stride is the angle between neighbouring sector centres. halfWidth * tan(stride) grows
        // with that angle, and without the cap 4 sectors would give stride pi/2, whose tangent is
        // enormous. Example: 12 sectors and half-width 6 give 6 * tan(pi/6) ≈ 3.46, plus 3, which
        // rounds up to 7.
        double stride = 2 * Math.PI / sectors;
        // Cap the taper angle at 45 degrees.
        stride = Math.min(stride, Math.PI / 4);
        return (int) Math.ceil(halfWidth * Math.tan(stride) + WALL_THICKNESS + 1);
    }

    /**
     * The world box of an arc slice of the ring: the annulus between two radii over
     * a sector's angular span (half a sector either side of its centre line), from
     * {@code yFrom} to {@code yTo}. The box is loose by one block on each side.
     */
    public BoundingBox arcBox(int sector, double rInner, double rOuter, int yFrom, int yTo) {
        double a = sectorAngle(sector);
        double h = halfSectorAngle();
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;
        final int chords = 8;
        // Samples nine angles across the sector at both the inner and the outer radius, 18 points
        // in all; floor and ceil widen each point to the blocks around it.
        for (int i = 0; i <= chords; i++) {
            double t = a - h + (2 * h) * i / chords;
            for (double r : new double[]{rInner, rOuter}) {
                double x = centreX + r * Math.cos(t);
                double z = centreZ + r * Math.sin(t);
                minX = Math.min(minX, (int) Math.floor(x));
                maxX = Math.max(maxX, (int) Math.ceil(x));
                minZ = Math.min(minZ, (int) Math.floor(z));
                maxZ = Math.max(maxZ, (int) Math.ceil(z));
            }
        }
        // The extra block on each side covers arc segments between samples that bow past the
        // sampled points.
        return new BoundingBox(minX - 1, yFrom, minZ - 1, maxX + 1, yTo, maxZ + 1);
    }

    /** The whole column the shaft owns, from the pit floor to the top. */
    public BoundingBox shaftBox() {
        // A square around the circle of radius plus wall thickness; for example radius 20 gives
        // offsets -22..22, 45 blocks on a side.
        int r = radius + WALL_THICKNESS;
        return new BoundingBox(
                centreX - r, pitFloorY(), centreZ - r,
                centreX + r, topY(), centreZ + r);
    }

    /** The same shaft with its floor at a different height. */
    public ShaftGrid withFloorY(int newFloorY) {
        // Only floorY changes, so tierY, topY, pitFloorY and shaftBox all move with it.
        return new ShaftGrid(centreX, centreZ, newFloorY, radius,
                sectors, tiers, tierSpacing);
    }
}
