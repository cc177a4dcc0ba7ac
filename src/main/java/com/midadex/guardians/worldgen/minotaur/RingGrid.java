/*
 * Converts between the labyrinth's polar layout and world blocks: radii of each band outward from
 * the centre, sector angles per ring, a dome ceiling height, and a flat numbering of every (ring,
 * sector) cell. Each radius is built from the one inside it, starting at innerRadius, so changing
 * one constant moves every band beyond it. All angles share offset(), so ring boundaries line up
 * only when each ring's sector count is a multiple of the ring inside it. parent and ratio rely on
 * the same rule.
 */
package com.midadex.guardians.worldgen.minotaur;

/**
 * The labyrinth's polar grid.
 *
 * <p>Sectors are counted from one global angle offset, so every sector
 * boundary is an exact angle derived from the ring's sector count.
 */
public record RingGrid(
        int centreX,
        int centreZ,
        int floorY,
        int[] sectors
)
{

    /** Gap between the inner radius and the first ring. */
    public static final int GATEHOUSE = 6;
    /** Radial width of each ring. */
    public static final int RING_WIDTH = 5;
    /**
     * Wall thickness: passageMid places one wall at the inner edge of every ring, and abyssStart
     * adds one more outside the last ring.
     */
    public static final int WALL_WIDTH = 2;
    /** Walking headroom. */
    public static final int WALL_HEIGHT = 6;
    /** Radial width of the pit around the maze's outer wall. */
    public static final int ABYSS_WIDTH = 6;
    /** Gap between the pit and the entry passage. */
    public static final int CAVERN_WALL = 2;
    /** Radial length of the entry passage. */
    public static final int ENTRY_DEPTH = 12;
    public static final int ENTRY_HALF_WIDTH = 6;
    public static final int ENTRY_HEIGHT = 6;
    /** Depth of the void bored under the labyrinth. */
    public static final int ABYSS_DEPTH = 25;
    /** Water depth standing in the pit. */
    public static final int ABYSS_WATER = 3;

    /** The dome: ceiling height at the cavern edge, and the extra rise towards the centre. */
    public static final int DOME_RIM = 14;
    public static final int DOME_RISE = 10;

    /** Radius of the central area. */
    public int innerRadius()
    {
        return 17;
    }

    public int rings()
    {
        return sectors.length;
    }

    /**
     * Ring 0 begins 17 + 6 = 23 blocks out.
     */
    public int mazeStart()
    {
        return innerRadius() + GATEHOUSE;
    }

    public int ringStart(int k)
    {
        return mazeStart() + k * RING_WIDTH;
    }

    /**
     * This is one past the last ring. For example, three rings end at 23 + 3 * 5 = 38, which gives
     * abyssStart 40, cavernStart 46, entryStart 48 and entryEnd 60.
     */
    public int mazeOuter()
    {
        return ringStart(rings());
    }

    /** The pit, girt by its outer wall. */
    public int abyssStart()
    {
        return mazeOuter() + WALL_WIDTH;
    }

    public int cavernStart()
    {
        return abyssStart() + ABYSS_WIDTH;
    }

    public int entryStart()
    {
        return cavernStart() + CAVERN_WALL;
    }

    public int entryEnd()
    {
        return entryStart() + ENTRY_DEPTH;
    }

    /** Passage centreline radius. */
    public double passageMid(int k)
    {
        // Skips the ring's inner wall and then halves the 3 blocks left, so ring 0's centreline
        // lies at 23 + 2 + 1.5 = 26.5.
        return ringStart(k) + WALL_WIDTH + (RING_WIDTH - WALL_WIDTH) / 2.0;
    }

    /**
     * The labyrinth's ceiling at a given plan radius: highest at the centre,
     * falling to the dome rim at the cavern.
     */
    public int ceilingY(double r)
    {
        // f is clamped to 1, so every radius at or beyond the cavern gets the flat rim height.
        // Squaring f makes the ceiling fall slowly near the centre and faster near the edge. For
        // example, r at half of cavernStart gives 10 * 0.75 = 7.5, which rounds to 8 above the
        // rim.
        double f = Math.min(1.0, r / cavernStart());
        return floorY + DOME_RIM + (int) Math.round(DOME_RISE * (1.0 - f * f));
    }

    /** Highest ceiling the labyrinth ever builds. */
    public int topY()
    {
        // The ceiling peaks at 14 + 10 above the floor at r = 0; the +1 reaches one layer above
        // that.
        return floorY + DOME_RIM + DOME_RISE + 1;
    }

    /** Bottom of the bored pit. */
    public int bottomY()
    {
        return floorY - ABYSS_DEPTH;
    }

    /** Angle of the first wedge's start. */
    public double offset()
    {
        // Starts half a ring-0 sector before angle 0, so ring 0's sector 0 is centred on angle 0.
        // Every ring measures its sectors from this same angle.
        return -Math.PI / sectors[0];
    }

    public double step(int k)
    {
        return 2 * Math.PI / sectors[k];
    }

    public int sectorOf(int k, double angle)
    {
        double t = (angle - offset()) / step(k);
        // floorMod wraps angles outside one turn, such as negative angles, into 0..sectors[k]-1.
        // With four sectors in ring 0, angle 0 gives t = 0.5 and so sector 0.
        return Math.floorMod((int) Math.floor(t), sectors[k]);
    }

    public double centreAngle(int k, int j)
    {
        return offset() + (j + 0.5) * step(k);
    }

    public double boundaryAngle(int k, int b)
    {
        return offset() + b * step(k);
    }

    /** The sector of ring k-1 that contains sector j of ring k. */
    public int parent(int k, int j)
    {
        // Integer division gives the sector ratio: with 4 and 8 sectors, sector 5 of ring 1 maps
        // to 5 / 2 = 2. k must be at least 1.
        return j / (sectors[k] / sectors[k - 1]);
    }

    /** How many sectors of ring k+1 lie within each sector of ring k. */
    public int ratio(int k)
    {
        return sectors[k + 1] / sectors[k];
    }

    public int wrap(int k, int j)
    {
        return Math.floorMod(j, sectors[k]);
    }

    // ---- ring-major flat indexing ----

    public int cellCount()
    {
        int n = 0;
        for (int s : sectors)
        {
            n += s;
        }
        return n;
    }

    public int index(int k, int j)
    {
        // Adds up the counts of all inner rings and then the wrapped sector, so with sectors {4,
        // 8}, index(1, -1) = 4 + 7 = 11.
        int n = 0;
        for (int i = 0; i < k; i++)
        {
            n += sectors[i];
        }
        return n + wrap(k, j);
    }

    /** Ring of a flat index (inverse of {@link #index}) - linear in the ring count. */
    public int ringOfIndex(int idx)
    {
        int k = 0;
        // Walks outward, subtracting each ring's count: with {4, 8}, 11 becomes 7 in ring 1. An
        // idx at or beyond cellCount runs past the array and throws
        // ArrayIndexOutOfBoundsException.
        while (idx >= sectors[k])
        {
            idx -= sectors[k];
            k++;
        }
        return k;
    }

    /** Sector of a flat index (inverse of {@link #index}). */
    public int sectorOfIndex(int idx)
    {
        int k = 0;
        while (idx >= sectors[k])
        {
            idx -= sectors[k];
            k++;
        }
        return idx;
    }

    public int cellX(int k, int j)
    {
        // Gives the passage centre point, rounded to the nearest block.
        return (int) Math.round(centreX + passageMid(k) * Math.cos(centreAngle(k, j)));
    }

    public int cellZ(int k, int j)
    {
        return (int) Math.round(centreZ + passageMid(k) * Math.sin(centreAngle(k, j)));
    }

    /** Plan distance from the maze centre. */
    public double distance(double x, double z)
    {
        double dx = x - centreX;
        double dz = z - centreZ;
        return Math.sqrt(dx * dx + dz * dz);
    }

    public RingGrid withFloorY(int newFloorY)
    {
        // The new record shares the same sectors array, so a change to one array is seen by both
        // grids.
        return new RingGrid(centreX, centreZ, newFloorY, sectors);
    }

}
