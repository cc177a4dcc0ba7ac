/*
 * Chooses block states for the hydra lair from a position hash, so the same seed and coordinates
 * always give the same block and separately generated pieces agree. style() maps each PaletteKind
 * to one fixed HallStyle; field, buttress and floor pick slots from that style, while masonry and
 * rubble ignore it. Every picker XORs the seed with its own constant before hashing, so different
 * pickers read different hashes at one position.
 */
package com.midadex.guardians.worldgen.hydra;

import com.midadex.guardians.worldgen.piece.HydraLairPiece;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Hydra's block palette: pure hashing plus {@link BlockState}, no world
 * context, so every choice is deterministic from {@code (seed, x, y, z)} alone.
 */
public final class HydraPalette {

  /**
   * Static helpers only; the class is never instantiated.
   */
  private HydraPalette() {
  }

  /** Pure, well-mixed hash of a position, in 0..15. */
  public static int hash(long seed, int x, int y, int z) {
    // Coordinates are multiplied as longs, so no int overflow happens before the
    // shift-and-multiply mixing. Only the low four bits survive, so each threshold below reads as
    // sixteenths.
    long h = seed ^ (x * 1234567891L) ^ (y * 9876543217L) ^ (z * 4567891237L);
    h = (h ^ (h >>> 33)) * 0xff51afd7ed558ccdL;
    h = (h ^ (h >>> 33));
    return (int) (h & 0xF);
  }

  // ------------------------------------------------------------------ styles

  /** One coherent set of hall materials. */
  public record HallStyle(
          BlockState field,
          BlockState fieldWorn,
          BlockState fieldMoss,
          BlockState buttress,
          BlockState buttressWorn,
          BlockState plinth,
          BlockState capStair,
          BlockState column,
          BlockState columnTrim,
          BlockState rib,
          BlockState floor,
          BlockState floorAlt
  ) {
  }

  /**
   * In this style fieldMoss and floor are the same block, so floor() gives mossy stone bricks both
   * for its moss patches and for its plain majority.
   */
  private static final HallStyle STANDARD_STYLE = new HallStyle(
          Blocks.STONE_BRICKS.defaultBlockState(),
          Blocks.CRACKED_STONE_BRICKS.defaultBlockState(),
          Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
          Blocks.DEEPSLATE_BRICKS.defaultBlockState(),
          Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState(),
          Blocks.POLISHED_DEEPSLATE.defaultBlockState(),
          Blocks.DEEPSLATE_BRICK_STAIRS.defaultBlockState(),
          Blocks.PRISMARINE_BRICKS.defaultBlockState(),
          Blocks.DARK_PRISMARINE.defaultBlockState(),
          Blocks.DEEPSLATE_TILES.defaultBlockState(),
          Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
          Blocks.CLAY.defaultBlockState()
  );

  private static final HallStyle DEEP_STYLE = new HallStyle(
          Blocks.CALCITE.defaultBlockState(),
          Blocks.DIORITE.defaultBlockState(),
          Blocks.DRIPSTONE_BLOCK.defaultBlockState(),
          Blocks.DEEPSLATE_TILES.defaultBlockState(),
          Blocks.CRACKED_DEEPSLATE_TILES.defaultBlockState(),
          Blocks.POLISHED_DEEPSLATE.defaultBlockState(),
          Blocks.DEEPSLATE_TILE_STAIRS.defaultBlockState(),
          Blocks.PRISMARINE_BRICKS.defaultBlockState(),
          Blocks.DARK_PRISMARINE.defaultBlockState(),
          Blocks.DEEPSLATE_BRICKS.defaultBlockState(),
          Blocks.COBBLED_DEEPSLATE.defaultBlockState(),
          Blocks.CLAY.defaultBlockState()
  );

  private static final HallStyle ANCIENT_STYLE = new HallStyle(
          Blocks.STONE_BRICKS.defaultBlockState(),
          Blocks.CRACKED_STONE_BRICKS.defaultBlockState(),
          Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
          Blocks.TUFF_BRICKS.defaultBlockState(),
          Blocks.CHISELED_TUFF_BRICKS.defaultBlockState(),
          Blocks.POLISHED_TUFF.defaultBlockState(),
          Blocks.TUFF_BRICK_STAIRS.defaultBlockState(),
          Blocks.DARK_PRISMARINE.defaultBlockState(),
          Blocks.PRISMARINE_BRICKS.defaultBlockState(),
          Blocks.TUFF_BRICKS.defaultBlockState(),
          Blocks.MOSSY_COBBLESTONE.defaultBlockState(),
          Blocks.CLAY.defaultBlockState()
  );

  public static HallStyle style(HydraLairPiece.PaletteKind kind) {
    // The switch is exhaustive over PaletteKind with no default, so a new kind will not compile
    // until it is given a style here.
    return switch (kind) {
      case STANDARD -> STANDARD_STYLE;
      case DEEP -> DEEP_STYLE;
      case ANCIENT -> ANCIENT_STYLE;
    };
  }

  /**
   * Field stone at a position. Moss and wear concentrate at
   * {@code y <= waterY + 1}.
   */
  public static BlockState field(HydraLairPiece.PaletteKind kind, long seed,
                                 int x, int y, int z, int waterY) {
    HallStyle s = style(kind);
    int h = hash(seed ^ 0xF1E1DL, x, y, z);
    boolean wet = y <= waterY + 1;
    // At or below waterY + 1, moss takes 7 of 16 hashes and wear takes 2. Higher up, moss takes 1
    // and wear takes 2, leaving 13 of 16 plain.
    if (h < (wet ? 7 : 1)) {
      return s.fieldMoss();
    }
    if (h < (wet ? 9 : 3)) {
      return s.fieldWorn();
    }
    return s.field();
  }

  /** Buttress brick, occasionally worn. */
  public static BlockState buttress(HydraLairPiece.PaletteKind kind, long seed,
                                    int x, int y, int z) {
    HallStyle s = style(kind);
    // 2 of 16 hashes give the worn brick.
    return hash(seed ^ 0xB077L, x, y, z) < 2 ? s.buttressWorn() : s.buttress();
  }

  /** Floor block: mostly plain floor, with alternate and mossy patches. */
  public static BlockState floor(HydraLairPiece.PaletteKind kind, long seed,
                                 int x, int z) {
    HallStyle s = style(kind);
    // y is fixed at 0, so a column's floor choice is the same at every height. The odds are 3/16
    // alternate, 4/16 moss and 9/16 plain.
    int h = hash(seed ^ 0xF100L, x, 0, z);
    if (h < 3) {
      return s.floorAlt();
    }
    if (h < 7) {
      return s.fieldMoss();
    }
    return s.floor();
  }

  /**
   * Field stone for cave shell, with no waterline; the centre coordinates
   * are not used.
   */
  public static BlockState caveBlock(HydraLairPiece.PaletteKind kind, long seed,
                                    int x, int y, int z, int cx, int cy, int cz) {
    // An Integer.MIN_VALUE waterline makes the wet test y <= MIN_VALUE + 1, which no block height
    // reaches, so cave shell always uses the dry odds.
    return field(kind, seed, x, y, z, Integer.MIN_VALUE);
  }

  // ------------------------------------------------------------------ masonry

  public static BlockState masonry(long seed, int x, int y, int z) {
    // Independent of style: 9/16 stone bricks, 3/16 mossy, 3/16 cracked and 1/16 chiselled.
    int h = hash(seed ^ 0x5EEDB41DL, x, y, z);
    if (h < 9) {
      return Blocks.STONE_BRICKS.defaultBlockState();
    }
    if (h < 12) {
      return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
    }
    if (h < 15) {
      return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
    }
    return Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
  }

  public static BlockState rubble(long seed, int x, int y, int z) {
    // With the hash in 0..15, remainders 0 to 3 each come from three values and remainders 4 and 5
    // from two each. Cobblestone, the default, therefore gets 4/16 and the other four blocks get
    // 3/16 each.
    return switch (hash(seed ^ 0x2BB1E5L, x, y, z) % 6) {
      case 0 -> Blocks.MOSSY_COBBLESTONE.defaultBlockState();
      case 1 -> Blocks.GRAVEL.defaultBlockState();
      case 2 -> Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
      case 3 -> Blocks.STONE.defaultBlockState();
      default -> Blocks.COBBLESTONE.defaultBlockState();
    };
  }
}
