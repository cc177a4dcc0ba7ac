/*
 * Picks block states for the forge structure's walls, floors and decking from a seed and a
 * position alone, so the same seed and coordinates always give the same block. Every choice goes
 * through hash, which mixes the seed and three integer coordinates into a value in 0..15. Wall and
 * floor picks first snap a block to a 5-block cluster measured from a centre point. From that
 * cluster they derive a coarse zone and a finer variant, then map the pair to a block through one
 * of three per-kind tables. Deck picks hash each block directly, and nothing is stored, so call
 * order never matters.
 */
package com.midadex.guardians.worldgen.phoenix;

import com.midadex.guardians.worldgen.piece.PhoenixForgePiece;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Varied, seeded forge-block selection.
 *
 * <p>Forge blocks are chosen per 5-block cluster, not per block, so patches read
 * as distinct zones, while a finer per-cluster variant adds variety inside a zone.
 */
public final class PhoenixPalette {

    private PhoenixPalette() {
    }

    /**
     * Deterministic, well-mixed hash of a 3-D position for one seed, reduced to
     * {@code 0..15}. The same inputs always give the same result.
     */
    public static int hash(long seed, int x, int y, int z) {
        // Each coordinate is widened to long before multiplying, so the products wrap in 64 bits
        // rather than 32, and each axis has its own multiplier so x, y and z are weighted
        // differently.
        long h = seed ^ ((long) x * 1234567891L) ^ ((long) y * 9876543217L) ^ ((long) z * 4567891237L);
        // The shift, multiply and shift steps fold the high bits into the low ones, which matters
        // because only the low four bits survive the final mask.
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        // Masking with 15 keeps the result in 0..15 even when h is negative.
        return (int) (h & 15L);
    }

    /**
     * Forge block for one wall block, chosen per 5-block cluster relative to the
     * centre {@code cx,cy,cz}. Each cluster picks a tone zone; {@code fine} picks a
     * variant within that zone.
     */
    public static BlockState forgeBlock(PhoenixForgePiece.PaletteKind kind, long seed, int x, int y, int z,
                                        int cx, int cy, int cz) {
        // Offsets -2..2 from the centre fall in cluster 0, 3..7 in cluster 1 and -7..-3 in cluster
        // -1. floorDiv rounds toward negative infinity, so negative offsets get their own clusters
        // instead of merging into cluster 0; for example x = cx - 3 gives floorDiv(-1, 5) = -1.
        int px = Math.floorDiv(x - cx + 2, 5);
        int py = Math.floorDiv(y - cy + 2, 5);
        int pz = Math.floorDiv(z - cz + 2, 5);
        // Non-unit strides spread neighbouring clusters across different groups.
        int group = Math.floorMod(px * 3 + py * 5 + pz * 3, 8); // 2 zones per group
        // The low hash bit picks which of the group's two zones this cluster gets.
        int zone = group * 2 + (hash(seed, px, py, pz) & 1);    // 0 .. 15
        // XOR-ing the cluster indices with small constants makes the variant hash read different
        // inputs from the zone hash; the mask leaves fine in 0..3.
        int fine = hash(seed, px ^ 7, py ^ 13, pz ^ 3) & 3;
        return switch (kind) {
            case STANDARD -> standardForgeBlock(zone, fine);
            case CORRUPTED -> corruptedForgeBlock(zone, fine);
            case ANCIENT -> ancientForgeBlock(zone, fine);
        };
    }

    /** Floor block for a floor cell, chosen per 5-block cluster in XZ. */
    public static BlockState floorBlock(long seed, int x, int z, int cx, int cz) {
        // The same 5-block clustering as forgeBlock, but in X and Z only, so every floor block in
        // one cluster column gets the same block.
        int px = Math.floorDiv(x - cx + 2, 5);
        int pz = Math.floorDiv(z - cz + 2, 5);
        int group = Math.floorMod(px * 3 + pz * 5, 8);
        // h is in 0..15; because y is passed as 0, the zone bit equals the one forgeBlock draws
        // for the py = 0 cluster at the same px and pz.
        int h = group * 2 + (hash(seed, px, 0, pz) & 1);
        // The thresholds split the 16 values 11/3/2: values 0..10 (groups 0..4 and the lower zone
        // of group 5) give nether bricks, 11..13 give cracked bricks and 14..15 give magma, which
        // only group 7 reaches, that is where px*3 + pz*5 is 7 mod 8.
        if (h < 11) return Blocks.NETHER_BRICKS.defaultBlockState();
        if (h < 14) return Blocks.CRACKED_NETHER_BRICKS.defaultBlockState();
        return Blocks.MAGMA_BLOCK.defaultBlockState();
    }

    /** Decking block, chosen per block: mostly nether bricks. */
    public static BlockState deck(long seed, int x, int y, int z) {
        // The seed is XOR-ed with a fixed constant, so deck blocks draw on a separate hash stream
        // from forgeBlock's clusters at the same coordinates.
        int h = hash(seed ^ 0xdec4L, x, y, z);
        // Over the 16 hash values this gives 9 nether bricks, 4 polished blackstone bricks and 3
        // cracked nether bricks, decided per block with no clustering.
        if (h < 9) return Blocks.NETHER_BRICKS.defaultBlockState();
        if (h < 13) return Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        return Blocks.CRACKED_NETHER_BRICKS.defaultBlockState();
    }

    // ---- tone zones (shared by every kind) ----------------------------------
    //   0-5    base tone
    //   6-7    second tone
    //   8-9    third tone
    //   10-11  fourth tone
    //   12-15  accent zone, split four ways by fine

    private static BlockState standardForgeBlock(int zone, int fine) {
        // Within a zone, fine (0..3) sets the mix: fine == 0 is one case in four, fine <= 1 is
        // half and fine <= 2 is three in four. The standard base tone therefore comes out 1
        // cracked to 3 plain nether bricks.
        return switch (zone) {
            case 0, 1, 2, 3, 4, 5 -> fine == 0
                    ? Blocks.CRACKED_NETHER_BRICKS.defaultBlockState()
                    : Blocks.NETHER_BRICKS.defaultBlockState();
            case 6, 7 -> fine <= 1
                    ? Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState()
                    : Blocks.POLISHED_BLACKSTONE.defaultBlockState();
            case 8, 9 -> fine <= 2
                    ? Blocks.POLISHED_BASALT.defaultBlockState()
                    : Blocks.SMOOTH_BASALT.defaultBlockState();
            case 10, 11 -> fine <= 1
                    ? Blocks.POLISHED_BLACKSTONE.defaultBlockState()
                    : Blocks.BLACKSTONE.defaultBlockState();
            // The default covers zones 12..15, where each of the four fine values gets its own
            // accent block.
            default -> switch (fine) {
                case 0 -> Blocks.GILDED_BLACKSTONE.defaultBlockState();
                case 1 -> Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState();
                case 2 -> Blocks.CRACKED_NETHER_BRICKS.defaultBlockState();
                default -> Blocks.NETHER_BRICKS.defaultBlockState();
            };
        };
    }

    private static BlockState corruptedForgeBlock(int zone, int fine) {
        // Uses the same zone layout as the standard table, but its base tone is mostly cracked
        // nether bricks and its other zones use soul soil, soul sand, blackstone and netherrack.
        return switch (zone) {
            case 0, 1, 2, 3, 4, 5 -> fine == 0
                    ? Blocks.NETHER_BRICKS.defaultBlockState()
                    : Blocks.CRACKED_NETHER_BRICKS.defaultBlockState();
            case 6, 7 -> fine <= 1
                    ? Blocks.SOUL_SOIL.defaultBlockState()
                    : Blocks.SOUL_SAND.defaultBlockState();
            case 8, 9 -> fine <= 1
                    ? Blocks.BLACKSTONE.defaultBlockState()
                    : Blocks.CRACKED_NETHER_BRICKS.defaultBlockState();
            case 10, 11 -> fine <= 1
                    ? Blocks.SOUL_SOIL.defaultBlockState()
                    : Blocks.BLACKSTONE.defaultBlockState();
            default -> switch (fine) {
                case 0 -> Blocks.SOUL_SOIL.defaultBlockState();
                case 1 -> Blocks.CRACKED_NETHER_BRICKS.defaultBlockState();
                case 2 -> Blocks.BLACKSTONE.defaultBlockState();
                default -> Blocks.NETHERRACK.defaultBlockState();
            };
        };
    }

    private static BlockState ancientForgeBlock(int zone, int fine) {
        // Uses only blackstone- and basalt-family blocks, with gilded blackstone in half of zones
        // 8 and 9.
        return switch (zone) {
            case 0, 1, 2, 3, 4, 5 -> fine <= 1
                    ? Blocks.POLISHED_BLACKSTONE.defaultBlockState()
                    : Blocks.BLACKSTONE.defaultBlockState();
            case 6, 7 -> fine == 0
                    ? Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState()
                    : Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
            case 8, 9 -> fine <= 1
                    ? Blocks.GILDED_BLACKSTONE.defaultBlockState()
                    : Blocks.POLISHED_BLACKSTONE.defaultBlockState();
            case 10, 11 -> fine <= 1
                    ? Blocks.POLISHED_BASALT.defaultBlockState()
                    : Blocks.BASALT.defaultBlockState();
            default -> switch (fine) {
                case 0 -> Blocks.POLISHED_BLACKSTONE.defaultBlockState();
                case 1 -> Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState();
                case 2 -> Blocks.BLACKSTONE.defaultBlockState();
                default -> Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
            };
        };
    }
}
