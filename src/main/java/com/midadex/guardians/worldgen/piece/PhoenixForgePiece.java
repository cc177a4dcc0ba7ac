/*
 * Generates one room of a lava forge structure and saves it to NBT so it can be rebuilt later.
 * Each piece keeps a room kind, a decoration seed, a bitmask of open sides and a block palette,
 * and postProcess rebuilds the room from these alone. Every write is clipped to the chunk box it
 * is given, so the room is drawn one chunk slice at a time and each slice matches its neighbours.
 * Standard rooms and the boss room share the same helpers: a lava pit under iron-bar bridging, a
 * hashed wall palette, a floor platform sized by kind, walkways and door openings on connected
 * sides, trim, ceiling detail, lanterns and NBT-configured trial spawners.
 */
package com.midadex.guardians.worldgen.piece;

import com.midadex.guardians.registry.ModStructurePieceTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * The superclass bounding box is the room itself: minY is the floor layer (y1) and maxY the
 * ceiling layer (y2), while the lava pit and its lining lie below minY.
 */
public class PhoenixForgePiece extends StructurePiece {

    /**
     * Number of lava layers under the floor, from y1 - 5 to y1 - 1; enclosePitWalls lines them and
     * adds one more layer below as the pit floor, so the lining reaches six blocks under y1.
     */
    public static final int LAVA_PIT_DEPTH = 5;

    /**
     * Flags for connectionMask, one per horizontal side; they combine by OR, e.g. NORTH_BIT |
     * EAST_BIT = 5 opens the min-Z wall and the max-X wall.
     */
    public static final int NORTH_BIT = 1;
    public static final int SOUTH_BIT = 2;
    public static final int EAST_BIT  = 4;
    public static final int WEST_BIT  = 8;

    /**
     * BOSS_FORGE takes its own generator and every other kind goes through generateStandardRoom,
     * where the kind picks the platform shape and extras: HALL and SIDE_HALL get narrow spines and
     * pilasters, CROSS_ROOM two spawners, SIDE_FORGE a furnace pair.
     */
    public enum RoomKind { START, HALL, CROSS_ROOM, SIDE_HALL, SIDE_FORGE, BOSS_FORGE }

    /**
     * Picks which of three block tables forgeBlock reads for walls, pit lining and ceiling
     * columns; floor, trim and walkway blocks don't depend on it.
     */
    public enum PaletteKind { STANDARD, CORRUPTED, ANCIENT }

    private final RoomKind  kind;
    /**
     * Seeds both the per-piece RandomSource for decorations and posHash, so a piece's whole look
     * follows from this value and its box.
     */
    private final long      decorSeed;
    /**
     * OR of the *_BIT flags for sides that open onto a neighbour; any other bits are ignored,
     * since each test masks a single flag.
     */
    private final int       connectionMask;
    /**
     * Read only by forgeBlock.
     */
    private final PaletteKind paletteKind;

    /**
     * Vanilla loot table ids written into the spawner configs: the first for the regular config,
     * the second for the ominous one.
     */
    private static final String LOOT_NORMAL  = "minecraft:chests/trial_chambers/reward";
    private static final String LOOT_OMINOUS = "minecraft:chests/trial_chambers/reward_ominous";

    /**
     * Orientation is stored, but place writes absolute world coordinates computed from the
     * bounding box, without the superclass's orientation transforms, so facing doesn't rotate the
     * layout.
     */
    public PhoenixForgePiece(RoomKind kind, BoundingBox boundingBox, Direction facing, long decorSeed, int connectionMask, PaletteKind paletteKind) {
        super(ModStructurePieceTypes.PHOENIX_FORGE_PIECE, 0, boundingBox);
        this.setOrientation(facing);
        this.kind           = kind;
        this.decorSeed      = decorSeed;
        this.connectionMask = connectionMask;
        this.paletteKind    = paletteKind;
    }

    /**
     * Reads the keys written by addAdditionalSaveData. RoomKind.valueOf throws
     * IllegalArgumentException on an unknown or absent name, while an absent palette key falls
     * back to STANDARD.
     */
    private PhoenixForgePiece(CompoundTag nbt) {
        super(ModStructurePieceTypes.PHOENIX_FORGE_PIECE, nbt);
        this.kind           = RoomKind.valueOf(nbt.getString("kind"));
        this.decorSeed      = nbt.getLong("decor_seed");
        this.connectionMask = nbt.getInt("connections");
        String ps           = nbt.getString("palette");
        this.paletteKind    = ps.isEmpty() ? PaletteKind.STANDARD : PaletteKind.valueOf(ps);
    }

    /**
     * Deserializer entry point that rebuilds a piece from its saved tag; the context argument is
     * not used.
     */
    public static PhoenixForgePiece fromNbt(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        return new PhoenixForgePiece(nbt);
    }

    /**
     * Keys and enum names here must stay in step with the NBT constructor; renaming a RoomKind or
     * PaletteKind constant makes valueOf throw for pieces saved under the old name.
     */
    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        nbt.putString("kind",        kind.name());
        nbt.putLong  ("decor_seed",  decorSeed);
        nbt.putInt   ("connections", connectionMask);
        nbt.putString("palette",     paletteKind.name());
    }

    @Override
    public void postProcess(WorldGenLevel world, StructureManager structureAccessor,
                            ChunkGenerator chunkGenerator, RandomSource random,
                            BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // The random argument is ignored: a fresh source from decorSeed yields the same sequence
        // on every call, so decoration picks made during one chunk's pass agree with those made
        // while drawing the neighbouring slices of the room.
        RandomSource dr = RandomSource.create(decorSeed);
        if (kind == RoomKind.BOSS_FORGE) {
            generateBossForge(world, chunkBox, dr);
        } else {
            generateStandardRoom(world, chunkBox, dr);
        }
    }

    // helpers

    private void place(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
        // Single write point for blocks. Positions outside chunkBox are dropped, which is what
        // lets every loop below range over the whole room. Flag 2 sends the change to clients
        // without neighbour block updates.
        BlockPos pos = new BlockPos(x, y, z);
        if (chunkBox.isInside(pos)) {
            world.setBlock(pos, state, 2);
        }
    }

    /**
     * Fills an inclusive box; if a lower bound exceeds its upper bound the loops do nothing, and
     * cells outside chunkBox are skipped by place.
     */
    private void fillRect(WorldGenLevel world, BoundingBox chunkBox,
                          int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++)
                    place(world, chunkBox, x, y, z, state);
    }

    /** Fills the four side walls and the floor of the pit so the lava is fully enclosed. */
    private void enclosePitWalls(WorldGenLevel world, BoundingBox chunkBox,
                                  int x1, int y1, int z1, int x2, int z2, int pitDepth) {
        // Covers the pit layers y1 - depth to y1 - 1: the two X faces take the full Z span and the
        // two Z faces only the inner X range, so corners are written once. With y1 = 64 and depth
        // 5 the walls cover y 59 to 63.
        for (int y = y1 - pitDepth; y <= y1 - 1; y++) {
            for (int z = z1; z <= z2; z++) {
                place(world, chunkBox, x1, y, z, forgeBlock(x1, y, z));
                place(world, chunkBox, x2, y, z, forgeBlock(x2, y, z));
            }
            for (int x = x1 + 1; x <= x2 - 1; x++) {
                place(world, chunkBox, x, y, z1, forgeBlock(x, y, z1));
                place(world, chunkBox, x, y, z2, forgeBlock(x, y, z2));
            }
        }
        // Floor one layer below the deepest lava layer, 64 - 5 - 1 = 58 in the example above,
        // spanning the full rectangle including the corners.
        int floorY = y1 - pitDepth - 1;
        for (int x = x1; x <= x2; x++)
            for (int z = z1; z <= z2; z++)
                place(world, chunkBox, x, floorY, z, forgeBlock(x, floorY, z));
    }

    // Forge block system

    /**
     * Mixing hash keyed on (decorSeed, cell-x, cell-y, cell-z).
     * Returns a 4-bit value for 16-zone selection.
     */
    private int posHash(int cx, int cy, int cz) {
        // Each cell coordinate is scaled by its own 64-bit constant and XORed with decorSeed, so
        // the same cell gets unrelated values under different seeds.
        long h = decorSeed
                ^ ((long) cx * 1234567891L)
                ^ ((long) cy * 9876543217L)
                ^ ((long) cz * 4567891237L);
        // Shift-xor and multiply steps carry high-order bits down into the low bits, which are the
        // only ones kept.
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        // Keeps the low four bits, so the result is always 0 to 15; callers narrow it further with
        // & 1 or & 3.
        return (int)(h & 0xF);
    }

    /**
     * Picks a wall block from the active palette. Positions are grouped into 5×5×5 cells
     * around the room centre; each cell gets one of 16 zones and a fine variant from a
     * seed-dependent hash, so different seeds produce different patterns.
     */
    private BlockState forgeBlock(int x, int y, int z) {
        // Centre of the whole piece's box, not of the chunk slice, so every chunk computes the
        // same cells; integer division rounds toward zero, e.g. minX 0 and maxX 20 give 10.
        int cx = (boundingBox.minX() + boundingBox.maxX()) / 2;
        int cy = (boundingBox.minY() + boundingBox.maxY()) / 2;
        int cz = (boundingBox.minZ() + boundingBox.maxZ()) / 2;
        // 5×5×5 cells with a 2-block offset from the room centre.
        int px = Math.floorDiv(x - cx + 2, 5);
        int py = Math.floorDiv(y - cy + 2, 5);
        // floorDiv keeps cells evenly sized on both sides of the centre: with cx = 10, x 8 to 12
        // map to cell 0, x 13 to cell 1 and x 7 to cell -1, where plain division would give 0.
        int pz = Math.floorDiv(z - cz + 2, 5);
        // Each cell belongs to one of 8 groups, split in two by the hash.
        int group = Math.floorMod(px * 3 + py * 5 + pz * 3, 8);
        // group is 0 to 7 through floorMod, so zone is 0 to 15 and zones 2g and 2g + 1 share a
        // group; e.g. px = 1, py = 0, pz = -1 gives 3 + 0 - 3 = 0, group 0, zone 0 or 1 by the
        // hash bit.
        int zone = group * 2 + (posHash(px, py, pz) & 1);
        // XORing the cell coordinates with small constants gives the hash a different key than the
        // zone hash, so fine (0 to 3) varies independently of the zone bit.
        int fine = posHash(px ^ 7, py ^ 13, pz ^ 3) & 3;

        // Switch over the enum has no default, so a new PaletteKind constant needs a case here or
        // compilation fails.
        return switch (paletteKind) {
            case STANDARD  -> standardForgeBlock(zone, fine);
            case CORRUPTED -> corruptedForgeBlock(zone, fine);
            case ANCIENT   -> ancientForgeBlock(zone, fine);
        };
    }

    /**
     * Zones 0 to 5 (three of the eight groups) take the base blocks, 6 to 11 pairs of accent
     * blocks, and 12 to 15 the default, where fine picks one of four blocks. In the two-way cases
     * the test sets the mix over the four fine values: fine == 0 is one in four, fine <= 1 two,
     * fine <= 2 three.
     */
    private BlockState standardForgeBlock(int zone, int fine) {
        return switch (zone) {
            case 0,1,2,3,4,5 -> fine == 0 ? Blocks.CRACKED_NETHER_BRICKS.defaultBlockState()
                                          : Blocks.NETHER_BRICKS.defaultBlockState();
            case 6,7         -> fine <= 1 ? Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState()
                                          : Blocks.POLISHED_BLACKSTONE.defaultBlockState();
            case 8,9         -> fine <= 2 ? Blocks.POLISHED_BASALT.defaultBlockState()
                                          : Blocks.SMOOTH_BASALT.defaultBlockState();
            case 10,11       -> fine <= 1 ? Blocks.POLISHED_BLACKSTONE.defaultBlockState()
                                          : Blocks.BLACKSTONE.defaultBlockState();
            default          -> switch (fine) {
                case 0 -> Blocks.GILDED_BLACKSTONE.defaultBlockState();
                case 1 -> Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState();
                case 2 -> Blocks.CRACKED_NETHER_BRICKS.defaultBlockState();
                default -> Blocks.NETHER_BRICKS.defaultBlockState();
            };
        };
    }

    /**
     * Same zone layout as the standard table, with soul blocks and netherrack as accents; here the
     * base zones favour cracked bricks (fine 1 to 3) over plain ones.
     */
    private BlockState corruptedForgeBlock(int zone, int fine) {
        return switch (zone) {
            case 0,1,2,3,4,5 -> fine == 0 ? Blocks.NETHER_BRICKS.defaultBlockState()
                                          : Blocks.CRACKED_NETHER_BRICKS.defaultBlockState();
            case 6,7         -> fine <= 1 ? Blocks.SOUL_SOIL.defaultBlockState()
                                          : Blocks.SOUL_SAND.defaultBlockState();
            case 8,9         -> fine <= 1 ? Blocks.BLACKSTONE.defaultBlockState()
                                          : Blocks.CRACKED_NETHER_BRICKS.defaultBlockState();
            case 10,11       -> fine <= 1 ? Blocks.SOUL_SOIL.defaultBlockState()
                                          : Blocks.BLACKSTONE.defaultBlockState();
            default          -> switch (fine) {
                case 0 -> Blocks.SOUL_SOIL.defaultBlockState();
                case 1 -> Blocks.CRACKED_NETHER_BRICKS.defaultBlockState();
                case 2 -> Blocks.BLACKSTONE.defaultBlockState();
                default -> Blocks.NETHERRACK.defaultBlockState();
            };
        };
    }

    /**
     * Same zone layout again, built from blackstone and basalt variants; gilded blackstone appears
     * only in zones 8 and 9, for fine 0 and 1.
     */
    private BlockState ancientForgeBlock(int zone, int fine) {
        return switch (zone) {
            case 0,1,2,3,4,5 -> fine <= 1 ? Blocks.POLISHED_BLACKSTONE.defaultBlockState()
                                          : Blocks.BLACKSTONE.defaultBlockState();
            case 6,7         -> fine == 0 ? Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState()
                                          : Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
            case 8,9         -> fine <= 1 ? Blocks.GILDED_BLACKSTONE.defaultBlockState()
                                          : Blocks.POLISHED_BLACKSTONE.defaultBlockState();
            case 10,11       -> fine <= 1 ? Blocks.POLISHED_BASALT.defaultBlockState()
                                          : Blocks.BASALT.defaultBlockState();
            default          -> switch (fine) {
                case 0 -> Blocks.POLISHED_BLACKSTONE.defaultBlockState();
                case 1 -> Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState();
                case 2 -> Blocks.BLACKSTONE.defaultBlockState();
                default -> Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
            };
        };
    }

    /**
     * 3-zone forge floor: nether bricks (dominant), cracked variant (secondary),
     * and magma blocks (scattered hazard). Same cell grouping as the wall blocks.
     */
    private BlockState forgeFloorBlock(int x, int z) {
        // Uses the same centre-relative 5-wide columns as forgeBlock but has no Y term and a
        // different group formula (px * 3 + pz * 5), so floor patches don't line up with the wall
        // zones.
        int cx = (boundingBox.minX() + boundingBox.maxX()) / 2;
        int cz = (boundingBox.minZ() + boundingBox.maxZ()) / 2;
        int px = Math.floorDiv(x - cx + 2, 5);
        int pz = Math.floorDiv(z - cz + 2, 5);
        int group = Math.floorMod(px * 3 + pz * 5, 8);
        int h = group * 2 + (posHash(px, 0, pz) & 1);
        // h is 0 to 15: eleven values give plain bricks, three (11 to 13) cracked bricks and two
        // (14, 15) magma; h = 11 comes from group 5 with hash bit 1.
        if (h < 11) return Blocks.NETHER_BRICKS.defaultBlockState();
        if (h < 14) return Blocks.CRACKED_NETHER_BRICKS.defaultBlockState();
        return Blocks.MAGMA_BLOCK.defaultBlockState();
    }

    // Platform layout

    /**
     * Returns {platX1, platZ1, platX2, platZ2} — the interior walkable bounds for each room kind.
     */
    private int[] platformBounds(int x1, int z1, int x2, int z2) {
        // Returns inclusive floor-level bounds {minX, minZ, maxX, maxZ}. For a box x 0 to 20, z 0
        // to 30 (centre 10, 15): START gives {1,1,19,29}, HALL {9,1,11,29}, SIDE_HALL
        // {1,14,19,16}, BOSS_FORGE {4,4,16,26}, and CROSS_ROOM or SIDE_FORGE {3,3,17,27}.
        int cx = (x1 + x2) / 2;
        int cz = (z1 + z2) / 2;
        // Several methods recompute this from the same box, so changing a case moves the floor,
        // walkways, border and decorations together.
        return switch (kind) {
            case START       -> new int[]{x1+1, z1+1, x2-1, z2-1};
            case HALL        -> new int[]{cx-1, z1+1, cx+1, z2-1};  // narrow spine along z
            case SIDE_HALL   -> new int[]{x1+1, cz-1, x2-1, cz+1};  // narrow spine along x
            case BOSS_FORGE  -> new int[]{x1+4, z1+4, x2-4, z2-4};
            default          -> new int[]{x1+3, z1+3, x2-3, z2-3};
        };
    }

    // Room generation

    private void generateStandardRoom(WorldGenLevel world, BoundingBox chunkBox, RandomSource r) {
        // Builds a non-boss room in layers where later steps overwrite parts of earlier ones, so
        // the step order decides the final blocks: bars are covered by the platform, the platform
        // edge by the border, and ceiling columns by ribs and lantern chains.
        final int x1 = boundingBox.minX(), x2 = boundingBox.maxX();
        final int y1 = boundingBox.minY(), y2 = boundingBox.maxY();
        final int z1 = boundingBox.minZ(), z2 = boundingBox.maxZ();

        // 1. Lava pit — extends below the floor
        fillRect(world, chunkBox, x1, y1 - LAVA_PIT_DEPTH, z1, x2, y1 - 1, z2,
                Blocks.LAVA.defaultBlockState());
        // Must follow the lava fill: it replaces the fill's outer ring with forge blocks, leaving
        // lava only in the interior x1 + 1 to x2 - 1, z1 + 1 to z2 - 1.
        enclosePitWalls(world, chunkBox, x1, y1, z1, x2, z2, LAVA_PIT_DEPTH);

        // 2. Enclosing walls (var forge blocks) + hollow interior
        for (int x = x1; x <= x2; x++)
            for (int z = z1; z <= z2; z++)
                for (int y = y1; y <= y2; y++) {
                    // The shell is the four side walls plus the ceiling layer y2; the floor layer
                    // y1 is set to air here and filled by the bars and platform next. Every
                    // interior cell is set to air, clearing any terrain inside the box.
                    boolean isShell = x == x1 || x == x2 || z == z1 || z == z2 || y == y2;
                    place(world, chunkBox, x, y, z, isShell ? forgeBlock(x, y, z)
                                                             : Blocks.AIR.defaultBlockState());
                }

        // 3. Bridge floor at y1 (full grid; platform layer applied on top)
        BlockState fullBar = Blocks.IRON_BARS.defaultBlockState()
                .setValue(BlockStateProperties.NORTH, true)
                .setValue(BlockStateProperties.SOUTH, true)
                .setValue(BlockStateProperties.EAST,  true)
                .setValue(BlockStateProperties.WEST,  true);
        // Bars, joined on all four sides, cover every inner floor cell, giving a see-through floor
        // over the lava wherever the platform and walkways don't reach.
        for (int x = x1 + 1; x <= x2 - 1; x++)
            for (int z = z1 + 1; z <= z2 - 1; z++)
                place(world, chunkBox, x, y1, z, fullBar);

        // 4. Platform — everything walkable happens here
        int[] b = platformBounds(x1, z1, x2, z2);
        // Replaces the bars inside platformBounds with hashed floor blocks; for START this is the
        // whole inner floor.
        for (int x = b[0]; x <= b[2]; x++)
            for (int z = b[1]; z <= b[3]; z++)
                place(world, chunkBox, x, y1, z, forgeFloorBlock(x, z));

        // 5. Walkways from each active connection to the platform edge
        addConnectionWalkways(world, chunkBox, x1, y1, z1, x2, z2);

        // 6. Door openings carved through the walls
        carveOpenings(world, chunkBox, x1, y1, z1, x2, z2);

        // 7. Floor border, wall trim, ceiling detail and lighting
        addForgeFloorBorder(world, chunkBox, x1, y1, z1, x2, z2);
        // Runs after carveOpenings; its base band skips the three door columns on connected sides
        // so it doesn't refill them.
        addForgeWallTrim(world, chunkBox, x1, y1, z1, x2, y2, z2);
        // Ceiling columns, then ribs, both write at y2 - 1; ribs go second and overwrite columns
        // along their rows, and lanterns go after both so their chains replace whatever sits at
        // the grid points.
        addCeilingDepth(world, chunkBox, x1, y1, z1, x2, y2, z2);
        addForgeCeilingRibs(world, chunkBox, x1, y1, z1, x2, y2, z2);
        addLanterns(world, chunkBox, x1, y1, z1, x2, y2, z2);

        // 8. Room-kind features
        if (kind == RoomKind.CROSS_ROOM) {
            // Spawners stand on the platform, centred in X and at the quarter points of its Z
            // span: with platform z 3 to 27, qZ1 = 3 + 6 = 9 and qZ2 = 27 - 6 = 21.
            int pfx1 = b[0], pfz1 = b[1], pfx2 = b[2], pfz2 = b[3];
            int midX = (pfx1 + pfx2) / 2;
            int qZ1  = pfz1 + (pfz2 - pfz1) / 4;
            int qZ2  = pfz2 - (pfz2 - pfz1) / 4;
            placeTrialSpawner(world, chunkBox, midX, y1 + 1, qZ1, "minecraft:wither_skeleton");
            placeTrialSpawner(world, chunkBox, midX, y1 + 1, qZ2, "minecraft:wither_skeleton");
        }

        if (kind == RoomKind.SIDE_FORGE) {
            // Two blast furnaces face each other across the room centre with the centre cell
            // between them, each topped by fire.
            int midX = (x1 + x2) / 2, midZ = (z1 + z2) / 2;
            place(world, chunkBox, midX - 1, y1 + 1, midZ,
                    Blocks.BLAST_FURNACE.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.EAST));
            place(world, chunkBox, midX + 1, y1 + 1, midZ,
                    Blocks.BLAST_FURNACE.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.WEST));
            place(world, chunkBox, midX - 1, y1 + 2, midZ, Blocks.FIRE.defaultBlockState());
            place(world, chunkBox, midX + 1, y1 + 2, midZ, Blocks.FIRE.defaultBlockState());
        }

        // 9. Random forge decorations on the platform
        addForgeDecorations(world, chunkBox, r, x1, y1, z1, x2, z2);
    }

    // Connection walkways

    /**
     * Places nether-brick walkway blocks from the room wall to the platform edge
     * on every active connection face.  Ensures every exit opening has visible
     * floor that connects to the walkable platform.
     */
    private void addConnectionWalkways(WorldGenLevel world, BoundingBox chunkBox,
                                        int x1, int y1, int z1, int x2, int z2) {
        // Each walkway is three wide around the room centre line and runs from just inside the
        // wall to the platform edge, over the bars. The second test skips sides where the platform
        // already reaches the wall: with z1 = 0 and pz1 = 3 the north walkway fills z 1 to 2,
        // while START (pz1 = 1) and the Z ends of HALL get none.
        int[] b = platformBounds(x1, z1, x2, z2);
        int px1 = b[0], pz1 = b[1], px2 = b[2], pz2 = b[3];
        int cx = (x1 + x2) / 2, cz = (z1 + z2) / 2;
        BlockState brick = Blocks.NETHER_BRICKS.defaultBlockState();

        // North walkway (z1+1 → pz1)
        if ((connectionMask & NORTH_BIT) != 0 && pz1 > z1 + 1) {
            for (int x = cx - 1; x <= cx + 1; x++)
                for (int z = z1 + 1; z < pz1; z++)
                    place(world, chunkBox, x, y1, z, brick);
        }
        // South walkway (pz2+1 → z2-1)
        if ((connectionMask & SOUTH_BIT) != 0 && pz2 < z2 - 1) {
            for (int x = cx - 1; x <= cx + 1; x++)
                for (int z = pz2 + 1; z <= z2 - 1; z++)
                    place(world, chunkBox, x, y1, z, brick);
        }
        // East walkway (px2+1 → x2-1)
        if ((connectionMask & EAST_BIT) != 0 && px2 < x2 - 1) {
            for (int z = cz - 1; z <= cz + 1; z++)
                for (int x = px2 + 1; x <= x2 - 1; x++)
                    place(world, chunkBox, x, y1, z, brick);
        }
        // West walkway (x1+1 → px1)
        if ((connectionMask & WEST_BIT) != 0 && px1 > x1 + 1) {
            for (int z = cz - 1; z <= cz + 1; z++)
                for (int x = x1 + 1; x < px1; x++)
                    place(world, chunkBox, x, y1, z, brick);
        }
    }

    // Forge floor border

    /**
     * Places a polished blackstone brick border on the four platform edges.
     * Skips sides where a walkway opens, so no stray border blocks poke into door arches.
     */
    private void addForgeFloorBorder(WorldGenLevel world, BoundingBox chunkBox,
                                      int x1, int y1, int z1, int x2, int z2) {
        // Writes the platform's outermost ring at y1, over the floor blocks. The X rows include
        // the corners and the Z columns run from pz1 + 1 to pz2 - 1, so corners are written once.
        // On a connected side the three cells within one block of the room centre line stay floor,
        // matching the walkway width.
        if (kind == RoomKind.HALL || kind == RoomKind.SIDE_HALL) return; // spine is all walkway
        int[] b = platformBounds(x1, z1, x2, z2);
        int px1 = b[0], pz1 = b[1], px2 = b[2], pz2 = b[3];
        int cx = (x1 + x2) / 2, cz = (z1 + z2) / 2;
        boolean hasN = (connectionMask & NORTH_BIT) != 0;
        boolean hasS = (connectionMask & SOUTH_BIT) != 0;
        boolean hasE = (connectionMask & EAST_BIT)  != 0;
        boolean hasW = (connectionMask & WEST_BIT)  != 0;
        BlockState trim = Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        for (int x = px1; x <= px2; x++) {
            if (!hasN || Math.abs(x - cx) > 1) place(world, chunkBox, x, y1, pz1, trim);
            if (!hasS || Math.abs(x - cx) > 1) place(world, chunkBox, x, y1, pz2, trim);
        }
        for (int z = pz1 + 1; z <= pz2 - 1; z++) {
            if (!hasW || Math.abs(z - cz) > 1) place(world, chunkBox, px1, y1, z, trim);
            if (!hasE || Math.abs(z - cz) > 1) place(world, chunkBox, px2, y1, z, trim);
        }
    }

    // Forge wall trim

    private void addForgeWallTrim(WorldGenLevel world, BoundingBox chunkBox,
                                   int x1, int y1, int z1, int x2, int y2, int z2) {
        // Base band at y1 + 1 on all four walls, then a cap ring at y2 - 1; both use the full X
        // span on the Z walls and the inner Z span on the X walls.
        BlockState base = Blocks.GILDED_BLACKSTONE.defaultBlockState();
        BlockState cap  = Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState();
        int midX = (x1 + x2) / 2, midZ = (z1 + z2) / 2;
        boolean hasN = (connectionMask & NORTH_BIT) != 0;
        boolean hasS = (connectionMask & SOUTH_BIT) != 0;
        boolean hasE = (connectionMask & EAST_BIT)  != 0;
        boolean hasW = (connectionMask & WEST_BIT)  != 0;

        // Base band at y1 + 1
        for (int x = x1; x <= x2; x++) {
            if (!hasN || Math.abs(x - midX) > 1) place(world, chunkBox, x, y1 + 1, z1, base);
            if (!hasS || Math.abs(x - midX) > 1) place(world, chunkBox, x, y1 + 1, z2, base);
        }
        for (int z = z1 + 1; z <= z2 - 1; z++) {
            if (!hasW || Math.abs(z - midZ) > 1) place(world, chunkBox, x1, y1 + 1, z, base);
            if (!hasE || Math.abs(z - midZ) > 1) place(world, chunkBox, x2, y1 + 1, z, base);
        }

        // Chiselled cap at y2 - 1
        for (int x = x1; x <= x2; x++) {
            place(world, chunkBox, x, y2 - 1, z1, cap);
            place(world, chunkBox, x, y2 - 1, z2, cap);
        }
        for (int z = z1 + 1; z <= z2 - 1; z++) {
            place(world, chunkBox, x1, y2 - 1, z, cap);
            place(world, chunkBox, x2, y2 - 1, z, cap);
        }

        // Kind-specific wall accents
        if (kind == RoomKind.HALL) {
            BlockState pilaster = Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
            // Pilasters start four in and repeat every five: with z1 = 0, z2 = 30 they stand at z
            // 4, 9, 14, 19 and 24, from y1 + 2 to y2 - 2, between the band and the cap.
            for (int z = z1 + 4; z <= z2 - 2; z += 5)
                for (int y = y1 + 2; y <= y2 - 2; y++) {
                    place(world, chunkBox, x1, y, z, pilaster);
                    place(world, chunkBox, x2, y, z, pilaster);
                }
        } else if (kind == RoomKind.SIDE_HALL) {
            BlockState pilaster = Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
            for (int x = x1 + 4; x <= x2 - 2; x += 5)
                for (int y = y1 + 2; y <= y2 - 2; y++) {
                    place(world, chunkBox, x, y, z1, pilaster);
                    place(world, chunkBox, x, y, z2, pilaster);
                }
        }
    }

    // Forge ceiling ribs

    private void addForgeCeilingRibs(WorldGenLevel world, BoundingBox chunkBox,
                                      int x1, int y1, int z1, int x2, int y2, int z2) {
        // Needs at least four blocks between floor and ceiling layers; lower rooms get no ribs.
        if (y2 - y1 < 4) return;
        BlockState rib = Blocks.POLISHED_BASALT.defaultBlockState();
        // Ribs are rows across the longer horizontal axis, so each spans the room's narrower
        // width; a square room counts as longer in Z. Rows start three in and repeat every four:
        // z1 = 0, z2 = 30 gives z 3, 7, 11, 15, 19, 23, 27.
        boolean longerZ = (z2 - z1) >= (x2 - x1);
        if (longerZ) {
            for (int z = z1 + 3; z <= z2 - 2; z += 4)
                for (int x = x1 + 1; x <= x2 - 1; x++)
                    place(world, chunkBox, x, y2 - 1, z, rib);
        } else {
            for (int x = x1 + 3; x <= x2 - 2; x += 4)
                for (int z = z1 + 1; z <= z2 - 1; z++)
                    place(world, chunkBox, x, y2 - 1, z, rib);
        }
    }

    // Structural openings

    /** 3-wide, 5-tall door opening on each active connection face. */
    private void carveOpenings(WorldGenLevel world, BoundingBox chunkBox,
                                int x1, int y1, int z1, int x2, int z2) {
        // Clears only the wall layer from y1 + 1 to y1 + 5, three cells centred on the room's
        // middle X for the Z walls or middle Z for the X walls; the floor in front is laid by the
        // walkway code.
        int midX = (x1 + x2) / 2, midZ = (z1 + z2) / 2;
        BlockState air = Blocks.AIR.defaultBlockState();
        if ((connectionMask & NORTH_BIT) != 0)
            for (int x = midX - 1; x <= midX + 1; x++)
                for (int y = y1 + 1; y <= y1 + 5; y++) place(world, chunkBox, x, y, z1, air);
        if ((connectionMask & SOUTH_BIT) != 0)
            for (int x = midX - 1; x <= midX + 1; x++)
                for (int y = y1 + 1; y <= y1 + 5; y++) place(world, chunkBox, x, y, z2, air);
        if ((connectionMask & EAST_BIT) != 0)
            for (int z = midZ - 1; z <= midZ + 1; z++)
                for (int y = y1 + 1; y <= y1 + 5; y++) place(world, chunkBox, x2, y, z, air);
        if ((connectionMask & WEST_BIT) != 0)
            for (int z = midZ - 1; z <= midZ + 1; z++)
                for (int y = y1 + 1; y <= y1 + 5; y++) place(world, chunkBox, x1, y, z, air);
    }

    // Forge ceiling depth — stepped columns hanging from the ceiling

    /**
     * Hangs 1-2 block columns from y2-1 in the ~40% of cells that have the highest
     * posHash values, giving the ceiling a textured, stalactite-like look.
     */
    private void addCeilingDepth(WorldGenLevel world, BoundingBox chunkBox,
                                  int x1, int y1, int z1, int x2, int y2, int z2) {
        // Uses absolute 4 × 4 columns (x >> 2, z >> 2) instead of forgeBlock's centre-relative
        // cells, so hanging patches don't follow wall zones. Hash values 9 to 13 hang one block at
        // y2 - 1, values 14 and 15 try two blocks down to y2 - 2.
        if (kind == RoomKind.HALL || kind == RoomKind.SIDE_HALL) return; // keep spine clear
        int maxDepth = (kind == RoomKind.BOSS_FORGE) ? 2 : 1;
        // Clamps column bottoms: standard rooms allow one block, the boss room two, and nothing
        // hangs below y1 + 5, the top of the door openings. With y1 = 64, y2 = 74 the boss floor
        // is max(72, 69) = 72; if y2 were y1 + 5 the floor would be y2 and the loop places
        // nothing.
        int depthFloor = Math.max(y2 - maxDepth, y1 + 5);
        for (int x = x1 + 1; x <= x2 - 1; x++) {
            for (int z = z1 + 1; z <= z2 - 1; z++) {
                int zone = posHash(x >> 2, 0, z >> 2);
                if (zone >= 9) {  // top 7/16 of zones hang depth
                    int bottom = zone < 14 ? y2 - 1 : y2 - 2;
                    bottom = Math.max(bottom, depthFloor);
                    for (int y = y2 - 1; y >= bottom; y--)
                        place(world, chunkBox, x, y, z, forgeBlock(x, y, z));
                }
            }
        }
    }

    // Lanterns hanging from chains

    /** Hanging lanterns every 5 blocks across the ceiling — forge lighting layer. */
    private void addLanterns(WorldGenLevel world, BoundingBox chunkBox,
                               int x1, int y1, int z1, int x2, int y2, int z2) {
        // Grid starts three in from the minimum walls and steps by five while staying two from the
        // maximum walls: x1 = 0, x2 = 20 gives x 3, 8, 13, 18. Each point gets a chain just under
        // the ceiling and a hanging lantern below it at y2 - 2.
        BlockState chain = Blocks.CHAIN.defaultBlockState();
        BlockState lantern = Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);
        for (int x = x1 + 3; x <= x2 - 2; x += 5)
            for (int z = z1 + 3; z <= z2 - 2; z += 5) {
                place(world, chunkBox, x, y2 - 1, z, chain);
                place(world, chunkBox, x, y2 - 2, z, lantern);
            }
    }

    // Trial spawner — fully configured NBT

    private void placeTrialSpawner(WorldGenLevel world, BoundingBox chunkBox,
                                    int x, int y, int z, String... entityIds) {
        // The chunkBox check comes before setBlock because the block entity must exist in this
        // chunk to be configured. Regular config: 40 ticks between spawns, 6 mobs total and 2 at
        // once, plus 2 and 1 per player; ominous: 20 ticks, 12 and 3, plus 4 and 2.
        BlockPos pos = new BlockPos(x, y, z);
        if (!chunkBox.isInside(pos)) return;
        world.setBlock(pos, Blocks.TRIAL_SPAWNER.defaultBlockState(), 2);
        if (world.getBlockEntity(pos) instanceof BlockEntity tsBE) {
            CompoundTag nbt = new CompoundTag();
            nbt.put("normal_config",  buildTrialConfig(entityIds, LOOT_NORMAL,  40, 6f, 2f, 2f, 1f));
            nbt.put("ominous_config", buildTrialConfig(entityIds,  LOOT_OMINOUS,  20, 12f, 3f, 4f, 2f));
            // Applies both configs by loading the built tag into the spawner's block entity, with
            // the world's registry access for resolving ids.
            tsBE.loadAdditional(nbt, world.registryAccess());
        }
    }

    /** Builds one trial_spawner normal_config or ominous_config CompoundTag. */
    private static CompoundTag buildTrialConfig(String[] entityIds, String lootTableId, int ticksBetweenSpawn,
                                          float totalMobs, float simultaneousMobs,
                                          float totalPerPlayer, float simultaneousPerPlayer) {
        // Each entity id gets weight 1, so all are equally likely; an empty id list gives an empty
        // spawn_potentials list. The loot list has one weight-1 entry and custom_spawn_rules is
        // left empty.
        ListTag potentials = new ListTag();
        for (String id : entityIds) {
            CompoundTag entity = new CompoundTag();
            entity.putString("id", id);
            CompoundTag data = new CompoundTag();
            data.put("entity",              entity);
            data.put("custom_spawn_rules",  new CompoundTag());
            CompoundTag entry = new CompoundTag();
            entry.putInt("weight", 1);
            entry.put("data", data);
            potentials.add(entry);
        }
        CompoundTag lootEntry = new CompoundTag();
        lootEntry.putString("data", lootTableId);
        lootEntry.putInt("weight", 1);
        ListTag lootTables = new ListTag();
        lootTables.add(lootEntry);

        CompoundTag config = new CompoundTag();
        config.put ("spawn_potentials",                            potentials);
        config.put ("loot_tables_to_eject",                        lootTables);
        config.putInt  ("ticks_between_spawn",                     ticksBetweenSpawn);
        config.putFloat("total_mobs",                              totalMobs);
        config.putFloat("simultaneous_mobs",                       simultaneousMobs);
        config.putFloat("total_mobs_added_per_player",             totalPerPlayer);
        config.putFloat("simultaneous_mobs_added_per_player",      simultaneousPerPlayer);
        return config;
    }

    /** Boss Forge version of placeTrialSpawner — one mob (two when ominous), no per-player scaling. */
    static void placeBossTrialSpawner(WorldGenLevel world, BoundingBox chunkBox,
                                        int x, int y, int z, String... entityIds) {
        // Static and package-visible; it reads only its arguments and the static loot ids. Both
        // configs spawn every tick; the regular one allows one mob in total, the ominous one two,
        // and zero per-player additions keep these counts fixed.
        BlockPos pos = new BlockPos(x, y, z);
        if (!chunkBox.isInside(pos)) return;
        world.setBlock(pos, Blocks.TRIAL_SPAWNER.defaultBlockState(), 2);
        if (world.getBlockEntity(pos) instanceof BlockEntity tsBE) {
            CompoundTag nbt = new CompoundTag();
            nbt.put("normal_config",  buildTrialConfig(entityIds, LOOT_NORMAL,   1, 1f, 1f, 0f, 0f));
            nbt.put("ominous_config", buildTrialConfig(entityIds, LOOT_OMINOUS,  1, 2f, 2f, 0f, 0f));
            tsBE.loadAdditional(nbt, world.registryAccess());
        }
    }

    // Forge decorations in standard rooms

    private void addForgeDecorations(WorldGenLevel world, BoundingBox chunkBox, RandomSource r,
                                      int x1, int y1, int z1, int x2, int z2) {
        // Only CROSS_ROOM and SIDE_FORGE get past this check. All draws come from the decorSeed
        // source, so the choices are the same in every chunk's pass.
        if (kind == RoomKind.HALL || kind == RoomKind.SIDE_HALL
                || kind == RoomKind.BOSS_FORGE || kind == RoomKind.START) return;

        int[] b = platformBounds(x1, z1, x2, z2);
        int px1 = b[0], pz1 = b[1], px2 = b[2], pz2 = b[3];

        // One main piece from three, then with 45% chance a second: an ash pile after a brazier,
        // otherwise a brazier. No kind is ever placed twice, and at most two pieces appear.
        int pick = r.nextInt(3);
        switch (pick) {
            case 0 -> placeBrazier(world, chunkBox, r, px1, y1, pz1, px2, pz2);
            case 1 -> placeAshPile(world, chunkBox, r, px1, y1, pz1, px2, pz2);
            case 2 -> placeForgeVent(world, chunkBox, r, x1, y1, z1, x2, z2);
        }

        if (r.nextFloat() < 0.45f) {
            if (pick == 0) placeAshPile(world, chunkBox, r, px1, y1, pz1, px2, pz2);
            else           placeBrazier(world, chunkBox, r, px1, y1, pz1, px2, pz2);
        }
    }

    /** Brazier: stone base + lit campfire + chain decorations on either side. */
    private void placeBrazier(WorldGenLevel world, BoundingBox chunkBox, RandomSource r,
                               int px1, int y1, int pz1, int px2, int pz2) {
        // Returns before drawing from r when the platform spans under four blocks on either axis.
        // Otherwise two coin flips pick one of the four cells one in from the platform corners,
        // inside the border ring; the campfire sits on a blackstone block with chains to its west
        // and east.
        if (px2 - px1 < 3 || pz2 - pz1 < 3) return;
        int bx = r.nextBoolean() ? px1 + 1 : px2 - 1;
        int bz = r.nextBoolean() ? pz1 + 1 : pz2 - 1;

        place(world, chunkBox, bx, y1 + 1, bz, Blocks.POLISHED_BLACKSTONE.defaultBlockState());
        place(world, chunkBox, bx, y1 + 2, bz,
                Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, true));

        BlockState chain = Blocks.CHAIN.defaultBlockState();
        place(world, chunkBox, bx - 1, y1 + 2, bz, chain);
        place(world, chunkBox, bx + 1, y1 + 2, bz, chain);
    }

    /** Ash pile — three soul sand blocks with a bone block on top. */
    private void placeAshPile(WorldGenLevel world, BoundingBox chunkBox, RandomSource r,
                               int px1, int y1, int pz1, int px2, int pz2) {
        // Offsets keep the pile one cell inside the platform edge: px1 = 3, px2 = 17 gives
        // nextInt(12) and ax 4 to 15, and the +1 neighbour reaches 16. Math.max(1, ...) keeps the
        // bound positive, as nextInt requires, so narrow platforms put the pile at px1 + 1.
        int ax = px1 + 1 + r.nextInt(Math.max(1, px2 - px1 - 2));
        int az = pz1 + 1 + r.nextInt(Math.max(1, pz2 - pz1 - 2));
        // The chosen cell plus its +X and +Z neighbours form an L; the bone block sits on the
        // corner cell.
        int[][] spots = {{ax, az}, {ax + 1, az}, {ax, az + 1}};
        for (int[] s : spots)
            place(world, chunkBox, s[0], y1 + 1, s[1], Blocks.SOUL_SAND.defaultBlockState());
        place(world, chunkBox, ax, y1 + 2, az, Blocks.BONE_BLOCK.defaultBlockState());
    }

    /** Short iron-bar heat vent next to a wall midpoint, topped by a chain. */
    private void placeForgeVent(WorldGenLevel world, BoundingBox chunkBox, RandomSource r,
                                 int x1, int y1, int z1, int x2, int z2) {
        // Pick a random wall-midpoint as the vent column base
        int side = r.nextInt(4);
        // Uses the room box, not the platform, so the column stands one block inside a wall at its
        // midpoint: side 0 west (x1 + 1), 1 east (x2 - 1), 2 north (z1 + 1), 3 south (z2 - 1). The
        // bars are joined north and south only.
        int vx, vz;
        switch (side) {
            case 0 -> { vx = x1 + 1;          vz = (z1+z2)/2; }
            case 1 -> { vx = x2 - 1;          vz = (z1+z2)/2; }
            case 2 -> { vx = (x1+x2)/2;       vz = z1 + 1;    }
            default -> { vx = (x1+x2)/2;      vz = z2 - 1;    }
        }
        BlockState bars = Blocks.IRON_BARS.defaultBlockState()
                .setValue(BlockStateProperties.NORTH, true)
                .setValue(BlockStateProperties.SOUTH, true);
        for (int dy = 1; dy <= 3; dy++)
            place(world, chunkBox, vx, y1 + dy, vz, bars);
        // Heat chain at top
        place(world, chunkBox, vx, y1 + 4, vz, Blocks.CHAIN.defaultBlockState());
    }

    // Boss Forge

    private void generateBossForge(WorldGenLevel world, BoundingBox chunkBox, RandomSource r) {
        // Unlike standard rooms, trim and ceiling detail go in before the floor, and doors are
        // carved last so nothing placed afterwards refills them. The platform and walkways are
        // laid out inline, and no decorations are added.
        final int x1 = boundingBox.minX(), x2 = boundingBox.maxX();
        final int y1 = boundingBox.minY(), y2 = boundingBox.maxY();
        final int z1 = boundingBox.minZ(), z2 = boundingBox.maxZ();
        final int cx = (x1 + x2) / 2;
        final int cz = (z1 + z2) / 2;

        // 1. Deep lava pit
        fillRect(world, chunkBox, x1, y1 - LAVA_PIT_DEPTH, z1, x2, y1 - 1, z2,
                Blocks.LAVA.defaultBlockState());
        enclosePitWalls(world, chunkBox, x1, y1, z1, x2, z2, LAVA_PIT_DEPTH);

        // 2. Enclosing walls + hollow interior (all zones are posHash-driven)
        for (int x = x1; x <= x2; x++)
            for (int z = z1; z <= z2; z++)
                for (int y = y1; y <= y2; y++) {
                    boolean isOuter = x == x1 || x == x2 || z == z1 || z == z2 || y == y2;
                    place(world, chunkBox, x, y, z, isOuter ? forgeBlock(x, y, z)
                                                             : Blocks.AIR.defaultBlockState());
                }

        // 2b. Ceiling depth + wall trim + ceiling ribs (same as standard)
        addCeilingDepth(world, chunkBox, x1, y1, z1, x2, y2, z2);
        addForgeWallTrim(world, chunkBox, x1, y1, z1, x2, y2, z2);
        addForgeCeilingRibs(world, chunkBox, x1, y1, z1, x2, y2, z2);

        // 3. Bridge floor at y1 (wide grid)
        BlockState fullBar = Blocks.IRON_BARS.defaultBlockState()
                .setValue(BlockStateProperties.NORTH, true)
                .setValue(BlockStateProperties.SOUTH, true)
                .setValue(BlockStateProperties.EAST,  true)
                .setValue(BlockStateProperties.WEST,  true);
        for (int x = x1 + 1; x <= x2 - 1; x++)
            for (int z = z1 + 1; z <= z2 - 1; z++)
                place(world, chunkBox, x, y1, z, fullBar);

        // 4. Large forge-floor summon platform — centre area around cx, cz
        final int platHalf = 12; // platform is (2*platHalf+1)² ≈ 25×25
        // Platform spans cx - 12 to cx + 12 on both axes, 25 × 25 cells centred on the room,
        // replacing bars; cells outside chunkBox are skipped like any other write.
        for (int x = cx - platHalf; x <= cx + platHalf; x++)
            for (int z = cz - platHalf; z <= cz + platHalf; z++)
                place(world, chunkBox, x, y1, z, forgeFloorBlock(x, z));

        // 4b. Walkways from each active connection face towards the summon platform
        final int pitW = 3; // walkway length from each wall
        // Walkways have a fixed length of three cells from each connected wall, wherever the
        // platform edge falls.
        BlockState walkBrick = Blocks.NETHER_BRICKS.defaultBlockState();
        if ((connectionMask & NORTH_BIT) != 0)
            for (int x = cx - 1; x <= cx + 1; x++)
                for (int z = z1 + 1; z <= z1 + pitW; z++)
                    place(world, chunkBox, x, y1, z, walkBrick);
        if ((connectionMask & SOUTH_BIT) != 0)
            for (int x = cx - 1; x <= cx + 1; x++)
                for (int z = z2 - pitW; z <= z2 - 1; z++)
                    place(world, chunkBox, x, y1, z, walkBrick);
        if ((connectionMask & EAST_BIT) != 0)
            for (int z = cz - 1; z <= cz + 1; z++)
                for (int x = x2 - pitW; x <= x2 - 1; x++)
                    place(world, chunkBox, x, y1, z, walkBrick);
        if ((connectionMask & WEST_BIT) != 0)
            for (int z = cz - 1; z <= cz + 1; z++)
                for (int x = x1 + 1; x <= x1 + pitW; x++)
                    place(world, chunkBox, x, y1, z, walkBrick);

        // 5. Fence perimeter around the summon platform
        BlockState fence = Blocks.NETHER_BRICK_FENCE.defaultBlockState();
        // Fence ring stands on the platform's outer cells at y1 + 1; the X rows include the
        // corners and the Z columns skip them. Only the north row at cz - 12 has a gap.
        for (int x = cx - platHalf; x <= cx + platHalf; x++) {
            if (Math.abs(x - cx) > 1) // leave a 3-wide gap in the north fence row
                place(world, chunkBox, x, y1 + 1, cz - platHalf, fence);
            place(world, chunkBox, x, y1 + 1, cz + platHalf, fence);
        }
        for (int z = cz - platHalf + 1; z <= cz + platHalf - 1; z++) {
            place(world, chunkBox, cx - platHalf, y1 + 1, z, fence);
            place(world, chunkBox, cx + platHalf, y1 + 1, z, fence);
        }

        // 6. Cannon niches on all four walls
        int cannonY = y2 - 4;
        // Each niche is centred on a wall with its furnace at y2 - 4 facing into the room; the
        // recess reaches down to y2 - 7.
        placeCannonNiche(world, chunkBox, cx, cannonY, z1, Direction.SOUTH);  // north face
        placeCannonNiche(world, chunkBox, cx, cannonY, z2, Direction.NORTH);  // south face
        placeCannonNiche(world, chunkBox, x2, cannonY, cz, Direction.WEST);   // east face
        placeCannonNiche(world, chunkBox, x1, cannonY, cz, Direction.EAST);   // west face

        // 7. Hanging lanterns
        addLanterns(world, chunkBox, x1, y1, z1, x2, y2, z2);

        // 8. Phoenix Trial Spawner
        placeBossTrialSpawner(world, chunkBox, cx, y1 + 1, cz, "trial_guardians:phoenix");

        // 9. Door openings carved last
        carveOpenings(world, chunkBox, x1, y1, z1, x2, z2);
    }

    /**
     * Carves a 3-wide, 4-tall recess into the wall at (wx, wy, wz),
     * then places a blast furnace facing {@code facingIn} at its top.
     */
    private void placeCannonNiche(WorldGenLevel world, BoundingBox chunkBox,
                                   int wx, int wy, int wz, Direction facingIn) {
        // Tells the wall's axis by comparing wz with the box's Z limits: not on minZ or maxZ means
        // an east or west wall, so the three-wide cut runs along Z, otherwise along X. With wz =
        // z1 on the north wall, cells cx - 1 to cx + 1, y2 - 7 to y2 - 4 are cleared, then the
        // furnace fills the top centre cell.
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState cannon = Blocks.BLAST_FURNACE.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facingIn);
        // 1-block-deep, 3-wide, 4-tall recess in the wall
        for (int dy = -3; dy <= 0; dy++)        // carve 4 tall
            for (int t = -1; t <= 1; t++)       // carve 3 wide
                if (wz != boundingBox.minZ() && wz != boundingBox.maxZ())
                    place(world, chunkBox, wx, wy + dy, wz + t, air); // side walls
                else
                    place(world, chunkBox, wx + t, wy + dy, wz, air); // north/south walls
        // Cannon sits at the top of the recess
        place(world, chunkBox, wx, wy, wz, cannon);
    }
}
