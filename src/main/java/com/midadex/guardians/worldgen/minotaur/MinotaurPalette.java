/*
 * Maps a world position to a block state for the maze's walls, floors, rubble and ore seams, with
 * no stored state and no randomness beyond the seed. Every picker goes through hash, which mixes
 * the seed with three coordinates into a value from 0 to 15. caveBlock first tests a coarse ore
 * cell. Otherwise it buckets the position into 5-block patches measured from the centre and passes
 * a zone number and a variant to one of three per-kind tables. floorBlock and rubble use the same
 * hash on their own lattices, so the same inputs give the same block in any call order.
 */
package com.midadex.guardians.worldgen.minotaur;

import com.midadex.guardians.worldgen.piece.MinotaurMazePiece;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The maze's procedural colour language: quantised patches plus ore veins.
 *
 * <p>Every cave surface call hashes coarse cells through coordinates pinned to
 * the maze centre, so a colour zone is the same stone from any approach and a
 * streaked face is stable while you watch it.
 *
 * <p>Stateless: everything is a pure function of seed and position.
 */
public final class MinotaurPalette
{

    private MinotaurPalette() { }

    /** Stable 4-bit value per coarse cell. */
    public static int hash(long seed, int x, int y, int z)
    {
        // Each coordinate is widened to long by its long multiplier before the XOR, so large or
        // negative block coordinates never overflow int. The shift-multiply-shift rounds then
        // spread the high bits into the low four bits that are kept.
        long h = seed ^ (x * 1234567891L) ^ (y * 9876543217L) ^ (z * 4567891237L);
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        return (int) (h & 15);
    }

    /**
     * Main cave wall/ceiling block. Colour zones are patches of 5-block cells
     * measured from the maze centre; the palette kind picks the stone set.
     */
    public static BlockState caveBlock(MinotaurMazePiece.PaletteKind kind, long seed,
                                       int x, int y, int z, int cx, int cy, int cz)
    {
        // Metal seams: one 2-block cell in sixteen becomes ore, the rest plain
        // stone. Keyed on 2-block cells so a seam is several surfaces wide.
        if (hash(seed, x >> 1, y >> 1, z >> 1) == 15)
        {
            // The low two bits of a separate per-block hash pick the metal, so neighbouring blocks
            // inside one seam can differ.
            return oreVeinBlock(y, hash(seed, x, y, z) & 3);
        }
        // Colour zone: 5-block cells in an anisotropic lattice, so
        // boundaries slash diagonally.
        final int PATCH = 5;
        // Adding PATCH / 2 centres cell 0 on the maze centre: offsets -2..2 give 0 and 3..7 give
        // 1. An offset of -3 gives floorDiv(-1, 5) = -1, because floorDiv rounds down rather than
        // toward zero.
        int px = Math.floorDiv(x - cx + PATCH / 2, PATCH);
        int py = Math.floorDiv(y - cy + PATCH / 2, PATCH);
        int pz = Math.floorDiv(z - cz + PATCH / 2, PATCH);
        // The weights 3, 5 and 3 shift the band by a different amount per axis. For example px =
        // 1, py = 0, pz = 0 gives band 3, so zone 6 or 7, which is tuff bricks in the standard
        // set. floorMod keeps the band in 0..7 for negative cells.
        int zoneBand = Math.floorMod(px * 3 + py * 5 + pz * 3, 8);
        // Doubling the band and adding one hash bit gives a zone from 0 to 15, matching the case
        // ranges of the three tables.
        int zone = zoneBand * 2 + (hash(seed, px, py, pz) & 1);
        // Within a zone a second hash of the same cell picks a variant.
        int micro = hash(seed, px ^ 7, py ^ 13, pz ^ 3) & 3;
        // This switch has no default, so any new PaletteKind needs its own case here before the
        // code compiles, and a null kind throws NullPointerException.
        return switch (kind)
        {
            case STANDARD -> standardCaveBlock(zone, micro);
            case FLOODED -> floodedCaveBlock(zone, micro);
            case ANCIENT -> ancientCaveBlock(zone, micro);
        };
    }

    /**
     * Floor blocks use their own 2D patch lattice, separate from the walls.
     */
    public static BlockState floorBlock(long seed, int x, int z, int cx, int cz)
    {
        final int PATCH = 5;
        int px = Math.floorDiv(x - cx + PATCH / 2, PATCH);
        int pz = Math.floorDiv(z - cz + PATCH / 2, PATCH);
        // Uses the same band-times-two-plus-bit scheme as the walls, but in plan only, with y
        // fixed at 0 in the hash so the pattern is the same at any height. For example px = 1, pz
        // = 1 gives band (3 + 5) mod 8 = 0, so h is 0 or 1 and the tile is stone bricks.
        int h = Math.floorMod(px * 3 + pz * 5, 8) * 2 + (hash(seed, px, 0, pz) & 1);
        // Of the 16 values, 0..8 give stone bricks, 9..11 give cracked bricks, 12..13 give tuff
        // bricks and 14..15 give cobbled deepslate.
        if (h < 9)
        {
            return Blocks.STONE_BRICKS.defaultBlockState();
        }
        else if (h < 12)
        {
            return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        }
        else if (h < 14)
        {
            return Blocks.TUFF_BRICKS.defaultBlockState();
        }
        return Blocks.COBBLED_DEEPSLATE.defaultBlockState();
    }

    /**
     * Rubble spill - a scatter of fallen stone.
     */
    public static BlockState rubble(long seed, int x, int y, int z)
    {
        // hash ranges over 0..15, so modulo 5 yields 0 four times (0, 5, 10, 15) and each of 1..4
        // three times. That gives gravel 4/16, mossy and cracked 3/16 each, and cobblestone 6/16
        // through the default. Altering the seed gives rubble a different sequence from the wall
        // hash at the same coordinates.
        return switch (hash(seed ^ 0x2BB1E5L, x, y, z) % 5)
        {
            case 0 -> Blocks.GRAVEL.defaultBlockState();
            case 1 -> Blocks.MOSSY_COBBLESTONE.defaultBlockState();
            case 2 -> Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
            default -> Blocks.COBBLESTONE.defaultBlockState();
        };
    }

    /**
     * Ore for a seam block. Depth shifts the metal: deep veins may run to gold.
     */
    private static BlockState oreVeinBlock(int worldY, int hash)
    {
        // With hash spread over 0..3, iron comes up half the time and copper a quarter. The last
        // quarter is gold only below y -24, and iron again above it.
        return switch (hash)
        {
            case 0, 1 -> Blocks.IRON_ORE.defaultBlockState();
            case 2 -> Blocks.COPPER_ORE.defaultBlockState();
            default -> worldY < -24 ? Blocks.GOLD_ORE.defaultBlockState()
                                    : Blocks.IRON_ORE.defaultBlockState();
        };
    }

    /**
     * h is the zone from 0 to 15 and m the variant from 0 to 3. Throughout the three tables, m ==
     * 0 is a one-in-four accent and m <= 1 an even split.
     */
    private static BlockState standardCaveBlock(int h, int m)
    {
        return switch (h)
        {
            case 0, 1, 2, 3, 4, 5 -> m == 0 ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState()
                                            : Blocks.STONE_BRICKS.defaultBlockState();
            case 6, 7 -> Blocks.TUFF_BRICKS.defaultBlockState();
            case 8, 9 -> Blocks.POLISHED_BASALT.defaultBlockState();
            case 10, 11 -> m <= 1 ? Blocks.DEEPSLATE_BRICKS.defaultBlockState()
                                  : Blocks.COBBLED_DEEPSLATE.defaultBlockState();
            default -> m == 0 ? Blocks.CHISELED_STONE_BRICKS.defaultBlockState()
                              : Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        };
    }

    private static BlockState floodedCaveBlock(int h, int m)
    {
        return switch (h)
        {
            case 0, 1, 2, 3, 4, 5 -> m <= 1 ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState()
                                            : Blocks.STONE_BRICKS.defaultBlockState();
            case 6, 7 -> m == 0 ? Blocks.CLAY.defaultBlockState()
                                : Blocks.COBBLED_DEEPSLATE.defaultBlockState();
            case 8, 9 -> Blocks.DRIPSTONE_BLOCK.defaultBlockState();
            case 10, 11 -> m <= 1 ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState()
                                  : Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
            default -> m == 0 ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState()
                              : Blocks.COBBLED_DEEPSLATE.defaultBlockState();
        };
    }

    /**
     * In the 6, 7 case the variant splits three ways: a quarter deepslate bricks, a quarter
     * cracked bricks and half cobbled deepslate.
     */
    private static BlockState ancientCaveBlock(int h, int m)
    {
        return switch (h)
        {
            case 0, 1, 2, 3, 4, 5 -> m <= 1 ? Blocks.DEEPSLATE.defaultBlockState()
                                            : Blocks.COBBLED_DEEPSLATE.defaultBlockState();
            case 6, 7 -> switch (m)
            {
                case 0 -> Blocks.DEEPSLATE_BRICKS.defaultBlockState();
                case 1 -> Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState();
                default -> Blocks.COBBLED_DEEPSLATE.defaultBlockState();
            };
            case 8, 9 -> Blocks.TUFF.defaultBlockState();
            case 10, 11 -> m <= 1 ? Blocks.DEEPSLATE_TILES.defaultBlockState()
                                  : Blocks.CRACKED_DEEPSLATE_TILES.defaultBlockState();
            default -> m == 0 ? Blocks.COBBLED_DEEPSLATE.defaultBlockState()
                              : Blocks.DEEPSLATE.defaultBlockState();
        };
    }

}
