/*
 * Builds the Hydra's flooded hall one chunk at a time. postProcess clips the hall box to the chunk
 * being populated and fills every column from the pit floor up to one block above the vault. Each
 * block comes from the outer-wall logic (generateWallColumn), a pillar, the inner wall dressing,
 * water below floorY or air above it. Every height and decoration choice depends only on the box,
 * the grid fields and posHash of decorSeed, never on the RandomSource. So neighbouring chunks
 * build matching pieces of the same roof, pillars and walls. The geometry is written to NBT by
 * addAdditionalSaveData and read back by the private NBT constructor, and both must use the same
 * keys.
 */
package com.midadex.guardians.worldgen.piece;

import com.midadex.guardians.registry.ModStructurePieceTypes;
import com.midadex.guardians.worldgen.hydra.HallGrid;
import com.midadex.guardians.worldgen.hydra.HydraPalette;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * The Hydra's hall: a flooded pit under a vaulted ceiling that rises towards
 * the centre and falls back towards the corners, with pillars on the grid
 * nodes and buttresses along the walls.
 *
 * <p>The ceiling is driven by a single height function ({@link #ceilingRise})
 * rather than by carving a volume, so every chunk of the hall computes the
 * same roof.
 */
public class HydraHallPiece extends StructurePiece {

    /** Ceiling height above the floor at the corners. */
    private static final int WALL_RISE = 14;
    /** Ceiling height above the floor at the hall centre. */
    private static final int CENTRE_RISE = 30;
    /** Peak amplitude of the ceiling's organic noise, in blocks. */
    private static final int NOISE_AMP = 2;
    /** Wavelength (blocks) of the ceiling noise. */
    private static final int NOISE_CELL = 12;
    /** Spacing of the sea lanterns in the vault. */
    private static final int LIGHT_SPACING = 10;

    /**
     * Stored by enum name; a save with an empty palette string loads as STANDARD.
     */
    private final HydraLairPiece.PaletteKind paletteKind;
    /** Height of the buttress step two blocks out from the wall. */
    private static final int BUTTRESS_STEP = 5;
    /** Height of the buttress next to the wall. */
    private static final int BUTTRESS_TOP = 10;
    /** Height above the floor of the cornice. */
    private static final int CORNICE = 9;
    /**
     * Salt for every positional hash, so the same seed must come back from NBT for later chunks to
     * match earlier ones.
     */
    private final long decorSeed;
    /**
     * Walkable floor level: water fills the eight layers below it, and all heights such as the
     * cornice and buttress tops are measured from it.
     */
    private final int floorY;
    /**
     * Grid spacing in blocks, used as the modulus for bays, ribs and pillar nodes; Math.floorMod
     * throws on zero, so it must be positive.
     */
    private final int cellSize;
    /** Grid extent, in cells. */
    private final int cols;
    private final int rows;

    /**
     * Copies the grid's box and dimensions into fields, so the piece can be rebuilt from NBT
     * without the grid.
     */
    public HydraHallPiece(HallGrid grid, HydraLairPiece.PaletteKind paletteKind, long decorSeed) {
        super(ModStructurePieceTypes.HYDRA_HALL_PIECE, 0, grid.hallBox());
        this.setOrientation(Direction.SOUTH);
        this.paletteKind = paletteKind;
        this.decorSeed = decorSeed;
        this.floorY = grid.floorY();
        this.cellSize = grid.cellSize();
        this.cols = grid.cols();
        this.rows = grid.rows();
    }

    /**
     * A missing numeric key reads as zero, and a palette name that is not an enum constant makes
     * valueOf throw.
     */
    private HydraHallPiece(CompoundTag nbt) {
        super(ModStructurePieceTypes.HYDRA_HALL_PIECE, nbt);
        String ps = nbt.getString("palette");
        this.paletteKind = ps.isEmpty() ? HydraLairPiece.PaletteKind.STANDARD
                : HydraLairPiece.PaletteKind.valueOf(ps);
        this.decorSeed = nbt.getLong("decor_seed");
        this.floorY = nbt.getInt("floor_y");
        this.cellSize = nbt.getInt("cell_size");
        this.cols = nbt.getInt("cols");
        this.rows = nbt.getInt("rows");
    }

    public static HydraHallPiece fromNbt(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        return new HydraHallPiece(nbt);
    }

    /**
     * Keys must stay in step with the NBT constructor.
     */
    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        nbt.putString("palette", paletteKind.name());
        nbt.putLong("decor_seed", decorSeed);
        nbt.putInt("floor_y", floorY);
        nbt.putInt("cell_size", cellSize);
        nbt.putInt("cols", cols);
        nbt.putInt("rows", rows);
    }

    @Override
    public void postProcess(WorldGenLevel world, StructureManager structureAccessor, ChunkGenerator chunkGenerator,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        int bx1 = boundingBox.minX(), bx2 = boundingBox.maxX();
        int bz1 = boundingBox.minZ(), bz2 = boundingBox.maxZ();

        // Intersect the hall with the chunk being populated.
        int lx1 = Math.max(bx1, chunkBox.minX()), lx2 = Math.min(bx2, chunkBox.maxX());
        int lz1 = Math.max(bz1, chunkBox.minZ()), lz2 = Math.min(bz2, chunkBox.maxZ());
        // The hall does not reach this chunk, so there is nothing to place.
        if (lx1 > lx2 || lz1 > lz2) {
            return;
        }

        // Nine below floorY, so the water runs from floorY-8 to floorY-1 above this floor block.
        int pitFloor = floorY - HydraLairPiece.WATER_PIT_DEPTH - 1;
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState water = Blocks.WATER.defaultBlockState();

        for (int x = lx1; x <= lx2; x++) {
            for (int z = lz1; z <= lz2; z++) {
                // Worked out per column from ceilingRise alone, so a column on a chunk edge gets
                // the same vault height from either chunk.
                int ceil = floorY + ceilingRise(x, z);
                // The outer ring of the box is solid wall.
                if (x == bx1 || x == bx2 || z == bz1 || z == bz2) {
                    generateWallColumn(world, chunkBox, x, z, pitFloor, ceil);
                    continue;
                }

                // Pillars stand on the interior grid nodes, three blocks wide,
                // except in the open centre where the boss fights.
                int ix1 = bx1 + 1, iz1 = bz1 + 1;
                // Nearest grid node along x. For example, with cellSize 8, an offset of 9 rounds
                // to node 1 at offset 8, one block away, so it is a pillar column; an offset of 11
                // also rounds to node 1 but is three blocks away, so it is not.
                int ni = Math.round((x - ix1) / (float) cellSize);
                int nj = Math.round((z - iz1) / (float) cellSize);
                boolean pillar = Math.abs(x - (ix1 + ni * cellSize)) <= 1
                        && Math.abs(z - (iz1 + nj * cellSize)) <= 1
                        && hasPillar(ni, nj);

                // A broken pillar leaves a stub on the floor and a stub
                // hanging from the vault, with a gap between them.
                int pillarTop = ceil;
                int stubBottom = ceil;
                // Floor stub reaches 2 plus hash mod 6 above the floor, and the hanging stub
                // starts 2 plus hash mod 3 below the vault; the blocks between fall through to
                // dressing, water or air.
                if (pillar && isBrokenPillar(ni, nj)) {
                    pillarTop = floorY + 2 + posHash(ni, 8, nj) % 6;
                    stubBottom = ceil - 2 - posHash(ni, 9, nj) % 3;
                }

                int ribOffset = ribOffset(x, z);
                // Lanterns sit where both offsets are 5 mod 10, for example at offsets 5, 15 and
                // 25 from the first interior column.
                boolean lantern = Math.floorMod(x - ix1, LIGHT_SPACING) == LIGHT_SPACING / 2
                        && Math.floorMod(z - iz1, LIGHT_SPACING) == LIGHT_SPACING / 2;

                // Running to ceil+1 makes the vault two blocks thick everywhere.
                for (int y = pitFloor; y <= ceil + 1; y++) {
                    BlockState state;
                    // Branch order sets priority: the pit floor first, then the vault, so pillars
                    // never cut through the roof, then pillars, then wall dressing, and only then
                    // water or air.
                    if (y == pitFloor) {
                        state = HydraPalette.floor(paletteKind, decorSeed, x, z);
                    } else if (y >= ceil) {
                        // the vault: rib stone along the grid lines, field stone between
                        state = ribOffset <= 1
                                ? buttressBlock(x, y, z)
                                : fieldBlock(x, y, z);
                    } else if (pillar && (y <= pillarTop || y >= stubBottom)) {
                        state = pillarBlock(x, y, z);
                    } else {
                        // Dressing is checked before water, so buttresses and mid-bay columns also
                        // stand in the flooded pit.
                        BlockState dressing = wallDressing(x, y, z);
                        if (dressing != null) {
                            state = dressing;
                        } else if (y < floorY) {
                            state = water;
                        } else {
                            state = air;
                        }
                    }
                    place(world, chunkBox, x, y, z, state);
                }

                // Drawn after the column loop so these blocks replace the vault or air block
                // already placed there; pillar columns get none.
                if (!pillar) {
                    if (lantern) {
                        // a sea lantern set into the vault
                        place(world, chunkBox, x, ceil, z, Blocks.SEA_LANTERN.defaultBlockState());
                    } else if (ribOffset == 0) {
                        // ribs hang one block below the vault
                        place(world, chunkBox, x, ceil - 1, z,
                                buttressBlock(x, ceil - 1, z));
                    } else if (ribOffset > 1 && posHash(x, 1, z) == 0
                            && posHash(x >> 1, 2, z >> 1) < 8) {
                        // sparse cave drip, only in open vault between ribs
                        placeStalactite(world, chunkBox, x, ceil - 1, z,
                                1 + posHash(x, 3, z) % 3);
                    }
                }
            }
        }
    }

    /**
     * One column of the outer wall: buttresses at the bay edges, a sea lantern
     * at mid-bay, a trim course one block above the floor and field stone
     * elsewhere.
     */
    private void generateWallColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z, int pitFloor, int ceil) {
        // On the west and east walls the bay slot is measured along z, otherwise along x; corner
        // columns count as west or east.
        HydraPalette.HallStyle style = HydraPalette.style(paletteKind);
        int slot = baySlot(along(x, z, x == boundingBox.minX() || x == boundingBox.maxX()));

        for (int y = pitFloor; y <= ceil + 1; y++) {
            int h = y - floorY;
            BlockState state;
            // The pit-floor row is left out, so buttresses start one block above the pit floor and
            // the floor row becomes field stone.
            if (isButtressSlot(slot) && y > pitFloor) {
                // plinth up to one block above the floor, buttress stone above
                state = h <= 1 ? style.plinth() : buttressBlock(x, y, z);
            } else if (slot == cellSize / 2 && h == CORNICE + 2 && y < ceil) {
                // one lantern per bay, just above the cornice
                state = Blocks.SEA_LANTERN.defaultBlockState();
            } else if (h == 1) {
                state = style.columnTrim();
            } else {
                state = fieldBlock(x, y, z);
            }
            place(world, chunkBox, x, y, z, state);
        }
    }

    /**
     * Wall detail in the two columns inside each wall: stepped buttresses at
     * the bay edges, and a cornice with a mid-bay column next to the wall.
     * Returns null where no detail is placed.
     */
    private BlockState wallDressing(int x, int y, int z) {
        // Distance from each of the four walls; 0 is the wall ring, which postProcess sends to
        // generateWallColumn, so only 1 and 2 reach dressingFor here.
        int[] depth = {
                x - boundingBox.minX(),
                boundingBox.maxX() - x,
                z - boundingBox.minZ(),
                boundingBox.maxZ() - z
        };
        // which wall each measure is against, in parallel with depth[]
        Direction[] toWall = {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH};
        // The first wall that yields a block wins, so in corners the west and east walls take
        // priority over north and south.
        for (int i = 0; i < 4; i++) {
            if (depth[i] <= 2) {
                BlockState state = dressingFor(depth[i], baySlot(along(x, z, i < 2)), x, y, z, toWall[i]);
                if (state != null) {
                    return state;
                }
            }
        }
        return null;
    }

    /**
     * d is the distance from the wall, 1 or 2, and slot is the bay slot along that wall.
     */
    private BlockState dressingFor(int d, int slot, int x, int y, int z, Direction toWall) {
        HydraPalette.HallStyle style = HydraPalette.style(paletteKind);
        int h = y - floorY;
        boolean wet = y < floorY;

        // Stepped buttress: the column against the wall rises to 10 and the next one out to 5,
        // each with a plinth at h 1 or below, including all the way down in the water.
        if (isButtressSlot(slot)) {
            int top = d == 2 ? BUTTRESS_STEP : BUTTRESS_TOP;
            if (h <= top) {
                return h <= 1 ? style.plinth() : buttressBlock(x, y, z);
            }
            // The cap faces the wall it belongs to, and is waterlogged only if it lies below
            // floorY.
            if (h == top + 1) {
                // stair cap on top of the buttress
                return stair(style.capStair(), toWall, Half.BOTTOM, wet);
            }
            return null;
        }
        if (d != 1) {
            // only the column next to the wall carries the cornice
            return null;
        }

        // Upside-down stair, so the cornice overhangs as a ledge against the wall.
        if (h == CORNICE) {
            return stair(style.capStair(), toWall, Half.TOP, wet);
        }
        // a column at mid-bay below the cornice, trimmed at both ends
        if (slot == cellSize / 2 && h < CORNICE) {
            // Trim at h 1 and below and at h 8 directly under the cornice, column stone between
            // them.
            return h > 1 && h != CORNICE - 1 ? style.column() : style.columnTrim();
        }
        return null;
    }

    /** Slot position measured along a wall's length, 0 at the first interior column. */
    private int along(int x, int z, boolean onXWall) {
        // Example: on the west wall a column at z = minZ+1 gives 0, and minZ+9 gives 8.
        return onXWall ? z - (boundingBox.minZ() + 1) : x - (boundingBox.minX() + 1);
    }

    private int baySlot(int along) {
        return Math.floorMod(along, cellSize);
    }

    /**
     * Slots 0, 1 and cellSize-1 make a three-wide buttress centred on the grid line, matching the
     * pillar rows, whose nodes sit at slot 0.
     */
    private boolean isButtressSlot(int slot) {
        return slot == 0 || slot == 1 || slot == cellSize - 1;
    }

    private static BlockState stair(BlockState base, Direction facing, Half half, boolean wet) {
        return base
                .setValue(StairBlock.FACING, facing)
                .setValue(StairBlock.HALF, half)
                .setValue(StairBlock.WATERLOGGED, wet);
    }

    /**
     * Distance in blocks from the nearest rib line: 0 on a grid line, rising
     * towards the cell centre.
     */
    private int ribOffset(int x, int z) {
        // Shifting by one before the modulus and back after maps the column just before a grid
        // line to -1. For example, with cellSize 8, offsets 0, 1 and 7 give 0, 1 and 1, so the rib
        // tests for 0 and for 1 or less see both sides of each line.
        int ox = Math.floorMod(x - (boundingBox.minX() + 1) + 1, cellSize) - 1;
        int oz = Math.floorMod(z - (boundingBox.minZ() + 1) + 1, cellSize) - 1;
        return Math.min(Math.abs(ox), Math.abs(oz));
    }

    /**
     * Height of the ceiling above the floor at a world column: a bell profile
     * from {@link #CENTRE_RISE} at the centre down to {@link #WALL_RISE} at the
     * corners, plus smooth 2D noise for organic variation.
     */
    public int ceilingRise(int x, int z) {
        double cx = (boundingBox.minX() + boundingBox.maxX()) / 2.0;
        double cz = (boundingBox.minZ() + boundingBox.maxZ()) / 2.0;
        // The larger half-span is used so that a corner of a square footprint lands at t = 1.
        double half = Math.max(boundingBox.maxX() - cx, boundingBox.maxZ() - cz); // footprint half-span
        double dx = x - cx, dz = z - cz;
        // normalised distance from the centre, 1 at the corners
        double t = Math.min(1.0, Math.sqrt(dx * dx + dz * dz) / (half * Math.sqrt(2.0)));
        // Quadratic falloff: t 0 gives 30, t 0.5 gives 14 + 16 × 0.75 = 26, and t 1 gives 14.
        double base = WALL_RISE + (CENTRE_RISE - WALL_RISE) * (1.0 - t * t);
        int rise = (int) Math.round(base + valueNoise(x, z) * NOISE_AMP);
        // clamp to within two blocks of the profile's range
        return Math.max(WALL_RISE - 2, Math.min(CENTRE_RISE + 2, rise));
    }

    /**
     * Bilinear interpolation of lattice values at the corners of a 12-block cell, eased by smooth.
     * At x = 18, for example, gx is 1 and the weight is smooth(0.5) = 0.5. On cell boundaries the
     * value equals the lattice value exactly, so the surface has no seams.
     */
    private double valueNoise(int x, int z) {
        int gx = Math.floorDiv(x, NOISE_CELL), gz = Math.floorDiv(z, NOISE_CELL);
        double fx = smooth((x - gx * NOISE_CELL) / (double) NOISE_CELL);
        double fz = smooth((z - gz * NOISE_CELL) / (double) NOISE_CELL);
        double a = lattice(gx, gz), b = lattice(gx + 1, gz), c = lattice(gx, gz + 1), d = lattice(gx + 1, gz + 1);
        double top = a + (b - a) * fx, bottom = c + (d - c) * fx;
        return top + (bottom - top) * fz;
    }

    private double lattice(int gx, int gz) {
        // Salt 4 keeps these lattice values apart from the other hash channels.
        return (posHash(gx, 4, gz) / 7.5) - 1.0;
    }

    private static double smooth(double t) {
        // Smoothstep, 3t² − 2t³, which has zero slope at 0 and 1 so cell edges join smoothly.
        return t * t * (3 - 2 * t);
    }

    /** Pillars on interior grid nodes, except the central three-by-three nodes where the Hydra holds court. */
    private boolean hasPillar(int ni, int nj) {
        // Nodes 0 and cols and beyond get no pillar.
        if (ni <= 0 || ni >= cols || nj <= 0 || nj >= rows) {
            return false;
        }
        // For example, with cols 8, nodes 3 to 5 on this axis fall in the open centre.
        boolean bossI = ni >= cols / 2 - 1 && ni <= cols / 2 + 1;
        boolean bossJ = nj >= rows / 2 - 1 && nj <= rows / 2 + 1;
        return !(bossI && bossJ);
    }

    /** Pillars whose node hash is low have come down. */
    private boolean isBrokenPillar(int ni, int nj) {
        // Salt 7 is kept separate from the salts 8 and 9 used for stub heights.
        return posHash(ni, 7, nj) < 4;
    }

    private BlockState pillarBlock(int x, int y, int z) {
        if (y < floorY) {
            return HydraPalette.style(paletteKind).plinth();
        }
        // a ring of dark prismarine every six blocks above the floor
        if (Math.floorMod(y - floorY, 6) == 0) {
            return Blocks.DARK_PRISMARINE.defaultBlockState();
        }
        return HydraPalette.masonry(decorSeed, x, y, z);
    }

    /** Pointed-dripstone formation hanging {@code length} blocks down from {@code topY}. */
    private void placeStalactite(WorldGenLevel world, BoundingBox chunkBox, int x, int topY, int z, int length) {
        // Built downwards from topY: length 1 gives a lone tip, length 2 gives base then tip, and
        // longer ones add middle pieces between.
        for (int i = 0; i < length; i++) {
            DripstoneThickness thickness;
            if (length == 1 || i == length - 1) {
                thickness = DripstoneThickness.TIP;
            } else if (i == 0) {
                thickness = DripstoneThickness.BASE;
            } else {
                thickness = DripstoneThickness.MIDDLE;
            }
            place(world, chunkBox, x, topY - i, z, Blocks.POINTED_DRIPSTONE.defaultBlockState()
                    .setValue(PointedDripstoneBlock.TIP_DIRECTION, Direction.DOWN)
                    .setValue(PointedDripstoneBlock.THICKNESS, thickness));
        }
    }

    /** Wall and vault stone for this palette. */
    private BlockState fieldBlock(int x, int y, int z) {
        return HydraPalette.field(paletteKind, decorSeed, x, y, z, floorY - 1);
    }

    /** Rib and buttress stone for this palette. */
    private BlockState buttressBlock(int x, int y, int z) {
        return HydraPalette.buttress(paletteKind, decorSeed, x, y, z);
    }

    // Deterministic per-position hash from the decor seed.
    private int posHash(int x, int y, int z) {
        // Callers pass a fixed small constant as y, which acts as a channel number, so separate
        // decisions at the same x and z do not repeat each other.
        return HydraPalette.hash(decorSeed, x, y, z);
    }

    private void place(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
        BlockPos pos = new BlockPos(x, y, z);
        // Writes outside the chunk being populated are dropped, so every chunk can walk the full
        // column. UPDATE_CLIENTS sends the change to clients without neighbour updates.
        if (chunkBox.isInside(pos)) {
            world.setBlock(pos, state, Block.UPDATE_CLIENTS);
        }
    }
}
