package com.midadex.guardians.worldgen.piece;

import com.midadex.guardians.registry.ModStructurePieceTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.loot.LootTable;

/**
 * One room of the minotaur maze. The room kind decides how the bounding box is carved and decorated.
 */
public class MinotaurMazePiece extends StructurePiece {

    public enum RoomKind { ENTRY, BURROW, DEAD_END, TORUS, EW_CONNECTOR }

    /** Geological region determines which palette the room uses. */
    public enum PaletteKind { STANDARD, FLOODED, ANCIENT }

    // ── Loot tables ───────────────────────────────────────────────────────────
    private static final ResourceKey<LootTable> LOOT_RARE   = ResourceKey.create(
            Registries.LOOT_TABLE, ResourceLocation.fromNamespaceAndPath("trial_guardians", "chests/minotaur_maze_rare"));
    private static final ResourceKey<LootTable> LOOT_COMMON = ResourceKey.create(
            Registries.LOOT_TABLE, ResourceLocation.fromNamespaceAndPath("trial_guardians", "chests/minotaur_maze_common"));

    // ── Geometry constants ────────────────────────────────────────────────────
    /** How many blocks the vertical shaft drops below the burrow floor level. */
    public static final int ABYSS_DEPTH = 20;

    public static final int NORTH_BIT  = 1;
    public static final int SOUTH_BIT  = 2;
    public static final int EAST_BIT   = 4;
    public static final int WEST_BIT   = 8;
    public static final int WEST_2_BIT = 16;
    public static final int WEST_3_BIT = 32;

    public static final int WALL_W  = 3;   // pillar width between cells
    public static final int PATH_W  = 4;   // width of the burrow's walkable path
    public static final int ABYSS_W = 4;   // abyss strip width
    public static final int BURROW_W = 11;
    public static final int BURROW_H = 6 + 2;      // 8
    /** Entry room dimensions. */
    private static final int ENTRY_W = 2 + WALL_W * 3;  // 11
    private static final int ENTRY_H = 4 + 3;               // 7
    private static final int ENTRY_D = 2 + WALL_W * 3;  // 11
    /** Dead-end room dimensions. */
    private static final int DEAD_END_H = 4 + 3;         // 7
    private static final int DEAD_END_W = 9;

    /** Torus (arena) dimensions — large enclosed ring. */
    public static final int TORUS_H = 10 + 2;
    /** Outer radius of the torus ring. */
    public static final int R_OUTER = 16;
    /** Inner void radius (the center hole). */
    public static final int R_INNER = 7;
    public static final int TORUS_SIZE = 2 * R_OUTER + 3;

    private final RoomKind    kind;
    private final long        decorSeed;
    private final int         connectionMask;
    private final PaletteKind paletteKind;

    private static final String LOOT_NORMAL  = "minecraft:chests/trial_chambers/reward";
    private static final String LOOT_OMINOUS = "minecraft:chests/trial_chambers/reward_ominous";

    public MinotaurMazePiece(RoomKind kind, BoundingBox bb, Direction facing, long decorSeed, int connectionMask, PaletteKind paletteKind) {
        super(ModStructurePieceTypes.MINOTAUR_MAZE_PIECE, 0, bb);
        this.setOrientation(facing);
        this.kind           = kind;
        this.decorSeed      = decorSeed;
        this.connectionMask = connectionMask;
        this.paletteKind    = paletteKind;
    }

    private MinotaurMazePiece(CompoundTag nbt) {
        super(ModStructurePieceTypes.MINOTAUR_MAZE_PIECE, nbt);
        this.kind           = RoomKind.valueOf(nbt.getString("kind"));
        this.decorSeed      = nbt.getLong("decor_seed");
        this.connectionMask = nbt.getInt("connections");
        String ps = nbt.getString("palette");
        this.paletteKind = ps.isEmpty() ? PaletteKind.STANDARD : PaletteKind.valueOf(ps);
    }

    public static MinotaurMazePiece fromNbt(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        return new MinotaurMazePiece(nbt);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        nbt.putString("kind", this.kind.name());
        nbt.putLong("decor_seed", this.decorSeed);
        nbt.putInt("connections", this.connectionMask);
        nbt.putString("palette", this.paletteKind.name());
    }

    @Override
    public void postProcess(WorldGenLevel world, StructureManager structureAccessor, ChunkGenerator chunkGenerator,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        RandomSource dr = RandomSource.create(decorSeed);
        switch (kind) {
            case ENTRY         -> generateEntry(world, chunkBox, dr);
            case BURROW        -> generateBurrow(world, chunkBox, dr);
            case DEAD_END      -> generateDeadEnd(world, chunkBox, dr);
            case TORUS         -> generateTorus(world, chunkBox, dr);
            case EW_CONNECTOR  -> generateEwConnector(world, chunkBox, dr);
        }
    }

    // ── Low-level helpers ─────────────────────────────────────────────────────

    private void place(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
        BlockPos pos = new BlockPos(x, y, z);
        if (chunkBox.isInside(pos)) world.setBlock(pos, state, 2);
    }

    private void fillRect(WorldGenLevel world, BoundingBox chunkBox,
                          int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++)
                    place(world, chunkBox, x, y, z, state);
    }

    /** Deterministic 0–15 hash for a 3-D position, used by multiple block selectors. */
    private int posHash(int cx, int cy, int cz) {
        long h = decorSeed ^ (long)cx * 1234567891L ^ (long)cy * 9876543217L ^ (long)cz * 4567891237L;
        h ^= h >>> 33; h *= 0xff51afd7ed558ccdL; h ^= h >>> 33;
        return (int)(h & 0xF);
    }

    /**
     * Cave block for walls and ceilings. Positions are grouped into 5-block cells around the
     * room centre; each cell gets one of 16 zones, and a per-cell accent value picks variants
     * within the zone. The zone and accent are then mapped through the room's palette.
     */
    private BlockState caveBlock(int x, int y, int z) {
        // Ore veins: hashing at half-block scale groups adjacent blocks into the same pocket,
        // producing small clusters; pockets that hash to 15 become ore.
        if (posHash(x >> 1, y >> 1, z >> 1) == 15) return oreVeinBlock(y, posHash(x, y, z) & 3);

        int cx = (boundingBox.minX() + boundingBox.maxX()) / 2;
        int cy = (boundingBox.minY() + boundingBox.maxY()) / 2;
        int cz = (boundingBox.minZ() + boundingBox.maxZ()) / 2;

        // 5-block cells centred on the room
        int px = Math.floorDiv(x - cx + 2, 5);
        int py = Math.floorDiv(y - cy + 2, 5);
        int pz = Math.floorDiv(z - cz + 2, 5);

        // Zone: mod 8 of a linear combination, doubled and split by a hash bit → 16 zones.
        int group = Math.floorMod(px * 3 + py * 5 + pz * 3, 8);
        int zone  = group * 2 + (posHash(px, py, pz) & 1);

        // Per-cell accent value (0–3).
        int fine = posHash(px ^ 7, py ^ 13, pz ^ 3) & 3;

        return switch (paletteKind) {
            case STANDARD -> standardCaveBlock(zone, fine);
            case FLOODED  -> floodedCaveBlock(zone, fine);
            case ANCIENT  -> ancientCaveBlock(zone, fine);
        };
    }

    /** Ore block for a vein; gold only appears below Y -24. */
    private BlockState oreVeinBlock(int worldY, int hash) {
        return switch (hash) {
            case 2  -> Blocks.COPPER_ORE.defaultBlockState();
            case 0, 1 -> Blocks.IRON_ORE.defaultBlockState();
            default -> worldY < -24 ? Blocks.GOLD_ORE.defaultBlockState()
                                    : Blocks.IRON_ORE.defaultBlockState();
        };
    }

    /**
     * Standard mixed palette: stone bricks, cracked and chiseled stone bricks, tuff bricks,
     * polished basalt, deepslate bricks and cobbled deepslate.
     */
    private BlockState standardCaveBlock(int zone, int fine) {
        return switch (zone) {
            case 0,1,2,3,4,5 -> fine == 0 ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState()
                    : Blocks.STONE_BRICKS.defaultBlockState();
            case 6,7         -> Blocks.TUFF_BRICKS.defaultBlockState();
            case 8,9         -> Blocks.POLISHED_BASALT.defaultBlockState();
            case 10,11       -> fine <= 1 ? Blocks.DEEPSLATE_BRICKS.defaultBlockState()
                    : Blocks.COBBLED_DEEPSLATE.defaultBlockState();
            default -> fine == 0 ? Blocks.CHISELED_STONE_BRICKS.defaultBlockState()
                    : Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        };
    }

    /**
     * Mossy / worn palette: mossy, plain and cracked stone bricks, clay, dripstone
     * and cobbled deepslate.
     */
    private BlockState floodedCaveBlock(int zone, int fine) {
        return switch (zone) {
            case 0,1,2,3,4,5 -> fine <= 1 ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState()
                    : Blocks.STONE_BRICKS.defaultBlockState();
            case 6,7         -> fine == 0 ? Blocks.CLAY.defaultBlockState()
                    : Blocks.COBBLED_DEEPSLATE.defaultBlockState();
            case 8,9         -> Blocks.DRIPSTONE_BLOCK.defaultBlockState();
            case 10,11       -> fine <= 1 ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState()
                    : Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
            default -> fine == 0 ? Blocks.MOSSY_STONE_BRICKS.defaultBlockState()
                    : Blocks.COBBLED_DEEPSLATE.defaultBlockState();
        };
    }

    /**
     * Deep/ancient palette: deepslate in its plain, cobbled, brick and tile forms, plus tuff.
     */
    private BlockState ancientCaveBlock(int zone, int fine) {
        return switch (zone) {
            case 0,1,2,3,4,5 -> fine <= 1 ? Blocks.DEEPSLATE.defaultBlockState()
                    : Blocks.COBBLED_DEEPSLATE.defaultBlockState();
            case 6,7     -> switch (fine) {
                case 0  -> Blocks.DEEPSLATE_BRICKS.defaultBlockState();
                case 1  -> Blocks.CRACKED_DEEPSLATE_BRICKS.defaultBlockState();
                    default -> Blocks.COBBLED_DEEPSLATE.defaultBlockState();
                };
            case 8,9         -> Blocks.TUFF.defaultBlockState();  // plain, not tuff_bricks
            case 10,11       -> fine <= 1 ? Blocks.DEEPSLATE_TILES.defaultBlockState()
                    : Blocks.CRACKED_DEEPSLATE_TILES.defaultBlockState();
            default -> fine == 0 ? Blocks.COBBLED_DEEPSLATE.defaultBlockState()
                    : Blocks.DEEPSLATE.defaultBlockState();
        };
    }

    /** Floor block chosen per 5-block cell: mostly stone bricks, some cracked, tuff bricks or cobbled deepslate. */
    private BlockState floorBlock(int x, int z) {
        int cx  = (boundingBox.minX() + boundingBox.maxX()) / 2;
        int cz  = (boundingBox.minZ() + boundingBox.maxZ()) / 2;
        int px  = Math.floorDiv(x - cx + 2, 5);
        int pz  = Math.floorDiv(z - cz + 2, 5);
        int group = Math.floorMod(px * 3 + pz * 5, 8);
        int h   = group * 2 + (posHash(px, 0, pz) & 1);
        if (h <  9) return Blocks.STONE_BRICKS.defaultBlockState();
        if (h < 12) return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
        if (h < 14) return Blocks.TUFF_BRICKS.defaultBlockState();
        return Blocks.COBBLED_DEEPSLATE.defaultBlockState();
    }

    // ── ENTRY room ────────────────────────────────────────────────────────────

    private void generateEntry(WorldGenLevel world, BoundingBox b, RandomSource r) {
        int x1 = boundingBox.minX(), x2 = boundingBox.maxX();
        int y1 = boundingBox.minY(), y2 = boundingBox.maxY();
        int z1 = boundingBox.minZ(), z2 = boundingBox.maxZ();

        // Shell: shared cave-block parity so walls and ceiling read as one material
        for (int x = x1; x <= x2; x++)
            for (int z = z1; z <= z2; z++)
                for (int y = y1; y <= y2; y++) {
                    boolean shell = (x == x1 || x == x2 || z == z1 || z == z2 || y == y2);
                    place(world, b, x, y, z, shell ? caveBlock(x, y, z) : Blocks.AIR.defaultBlockState());
                }

        // Varied floor — interior only
        for (int x = x1 + 1; x <= x2 - 1; x++)
            for (int z = z1 + 1; z <= z2 - 1; z++)
                place(world, b, x, y1, z, floorBlock(x, z));

        // Baseboard border: tuff-brick trim along the walls
        addFloorBorder(world, b, x1, y1, z1, x2, z2);

        // N/S doorway openings, shifted 2 blocks east of the room centre
        int doorMidX = (x1 + x2) / 2 + 2;
        if ((connectionMask & NORTH_BIT) != 0) {
            for (int x = doorMidX - 1; x <= doorMidX + 1; x++)
                for (int y = y1 + 1; y <= y1 + 5; y++)
                    place(world, b, x, y, z1, Blocks.AIR.defaultBlockState());
        }
        if ((connectionMask & SOUTH_BIT) != 0) {
            for (int x = doorMidX - 1; x <= doorMidX + 1; x++)
                for (int y = y1 + 1; y <= y1 + 5; y++)
                    place(world, b, x, y, z2, Blocks.AIR.defaultBlockState());
        }

        addWallPilasters(world, b, x1, y1, z1, x2, y2, z2);
        addCeilingRibs(world, b, x1, y1, z1, x2, y2, z2);
        addMinotaurDecorations(world, b, r, x1, y1, z1, x2, y2, z2);
        addLanterns(world, b, x1, y1, z1, x2, y2, z2);
    }

    // ── BURROW room (with abyss tunnel) ──────────────────────────────────────

    private void generateBurrow(WorldGenLevel world, BoundingBox b, RandomSource r) {
        int x1 = boundingBox.minX(), x2 = boundingBox.maxX();
        int y1 = boundingBox.minY(), y2 = boundingBox.maxY();
        int z1 = boundingBox.minZ(), z2 = boundingBox.maxZ();

        // Zone boundaries
        int abyssStart = x1 + WALL_W + PATH_W;         // first X of abyss strip
        int pathEnd    = abyssStart - 1;                 // last  X of main path

        // ── Vertical shaft (from ABYSS_DEPTH below y1 up to y1-1) ──
        fillRect(world, b, abyssStart, y1 - ABYSS_DEPTH, z1, x2, y1 - 1, z2, Blocks.AIR.defaultBlockState());
        for (int y = y1 - ABYSS_DEPTH; y <= y1 - 1; y++) {
            for (int z = z1; z <= z2; z++) place(world, b, x2, y, z, caveBlock(x2, y, z));  // east wall
            for (int x = abyssStart; x < x2; x++) {
                place(world, b, x, y, z1, caveBlock(x, y, z1));   // north rim
                place(world, b, x, y, z2, caveBlock(x, y, z2));   // south rim
            }
        }
        // Floor at the shaft bottom
        int abyssBottom = y1 - ABYSS_DEPTH - 1;
        for (int x = abyssStart; x <= x2; x++)
            for (int z = z1; z <= z2; z++)
                place(world, b, x, abyssBottom, z, caveBlock(x, abyssBottom, z));

        // ── Walls and ceiling for all cells ──────────────────────────────────
        BlockState air = Blocks.AIR.defaultBlockState();
        for (int x = x1; x <= x2; x++) {
            boolean inWall = x < x1 + WALL_W;
            boolean inAbyss = x >= abyssStart;
            for (int z = z1; z <= z2; z++) {
                boolean endWall = z == z1 || z == z2;
                for (int y = y1; y <= y2; y++) {
                    BlockState bs;
                    if (inWall) {
                        bs = caveBlock(x, y, z);                              // pillar between cells
                    } else if (inAbyss) {
                        bs = (y == y2 || endWall) ? caveBlock(x, y, z) : air; // abyss: open down to the shaft
                    } else {
                        bs = (endWall || y == y2) ? caveBlock(x, y, z) : air; // main path
                    }
                    place(world, b, x, y, z, bs);
                }
            }
        }

        // ── Varied floor (main path only) ─────────────────────────────────────
        for (int x = x1 + WALL_W; x <= pathEnd; x++)
            for (int z = z1 + 1; z <= z2 - 1; z++)
                place(world, b, x, y1, z, floorBlock(x, z));

        // ── Iron bar divider on the abyss edge ────────────────────────────────
        for (int z = z1 + 1; z <= z2 - 1; z++) {
            // Bars run along Z — connect to adjacent bar positions
            BlockState bar = Blocks.IRON_BARS.defaultBlockState()
                    .setValue(BlockStateProperties.NORTH, z > z1 + 1)
                    .setValue(BlockStateProperties.SOUTH, z < z2 - 1);
            place(world, b, pathEnd, y1 + 1, z, bar);
            place(world, b, pathEnd, y1 + 2, z, bar);
        }

        // ── Doorway openings at walls where rooms connect ──────────────────────
        int pathMidX = x1 + WALL_W + PATH_W / 2;
        // NORTH (z1) opening
        if ((connectionMask & NORTH_BIT) != 0) {
            for (int x = pathMidX - 1; x <= pathMidX + 1; x++)
                for (int y = y1 + 1; y <= y1 + 5; y++)
                    place(world, b, x, y, z1, air);
        }
        // SOUTH (z2) opening
        if ((connectionMask & SOUTH_BIT) != 0) {
            for (int x = pathMidX - 1; x <= pathMidX + 1; x++)
                for (int y = y1 + 1; y <= y1 + 5; y++)
                    place(world, b, x, y, z2, air);
        }
        // WEST (x1) main opening + two additional west openings at the quarter points
        carveWestOpening(world, b, x1, y1, (z1 + z2) / 2, WEST_BIT);
        carveWestOpening(world, b, x1, y1, z1 + (z2 - z1) / 4, WEST_2_BIT);
        carveWestOpening(world, b, x1, y1, z2 - (z2 - z1) / 4, WEST_3_BIT);

        // ── Decorative frame on divider columns ───────────────────────────────
        // Tuff-brick columns at both ends of the main path
        BlockState decorStone = Blocks.TUFF_BRICKS.defaultBlockState();
        for (int y = y1 + 1; y <= y2 - 1; y++) {
            place(world, b, x1 + WALL_W, y, z1, decorStone);
            place(world, b, x1 + WALL_W, y, z2, decorStone);
            place(world, b, pathEnd,     y, z1, decorStone);
            place(world, b, pathEnd,     y, z2, decorStone);
        }

        // ── Ceiling: ribs + lanterns ──────────────────────────────────────────
        addCeilingRibs(world, b, x1, y1, z1, x2, y2, z2);
        addLanterns(world, b, x1, y1, z1, pathEnd, y2, z2);
    }

    /** Clears a 3-wide, 5-high opening through the west pillar at the given Z midpoint if {@code bit} is set. */
    private void carveWestOpening(WorldGenLevel world, BoundingBox b,
                                  int x1, int y1, int midZ, int bit) {
        if ((connectionMask & bit) == 0) return;
        BlockState air = Blocks.AIR.defaultBlockState();
        for (int x = x1; x < x1 + WALL_W; x++)
            for (int z = midZ - 1; z <= midZ + 1; z++)
                for (int y = y1 + 1; y <= y1 + 5; y++)
                    place(world, b, x, y, z, air);
    }

    // ── Mine supports (oak fence pillars + stripped oak log beams) ───────────

    /**
     * Places oak fence posts along each long wall and connects them with stripped oak
     * log beams running across the room, mimicking timber mine props.
     * The beam sits at the same Y as the ceiling ribs.
     */
    private void addMineSupports(WorldGenLevel world, BoundingBox b,
                                 int x1, int y1, int z1, int x2, int y2, int z2) {
        BlockState post = Blocks.OAK_FENCE.defaultBlockState();
        // Beams sit one block under the ceiling
        int beamY = y2 - 1;
        int postTop = beamY - 1;
        // Determine which axis to space support frames along (the longer horizontal axis)
        boolean longerInZ = (z2 - z1) >= (x2 - x1);
        if (longerInZ) {
            // Fence posts at each Z-strip along the west/east walls
            // Beams run along X — use stripped oak log with axis=X
            BlockState beam = Blocks.STRIPPED_OAK_LOG.defaultBlockState()
                    .setValue(BlockStateProperties.AXIS, Direction.Axis.X);
            for (int z = z1 + 4; z <= z2 - 2; z += 6) {
                // Posts at x1+1 and x2-1
                for (int y = y1 + 1; y <= postTop; y++) {
                    place(world, b, x1 + 1, y, z, post);
                    place(world, b, x2 - 1, y, z, post);
                }
                // Beam top connecting the two posts
                for (int x = x1 + 1; x <= x2 - 1; x++)
                    place(world, b, x, beamY, z, beam);
            }
        } else {
            // Fence posts at z1+1 / z2-1, beams run along Z
            BlockState beam = Blocks.STRIPPED_OAK_LOG.defaultBlockState()
                    .setValue(BlockStateProperties.AXIS, Direction.Axis.Z);
            for (int x = x1 + 4; x <= x2 - 2; x += 6) {
                for (int y = y1 + 1; y <= postTop; y++) {
                    place(world, b, x, y, z1 + 1, post);
                    place(world, b, x, y, z2 - 1, post);
                }
                for (int z = z1 + 1; z <= z2 - 1; z++)
                    place(world, b, x, beamY, z, beam);
            }
        }
    }

    // ── DEAD_END room ────────────────────────────────────────────────────────

    private void generateDeadEnd(WorldGenLevel world, BoundingBox b, RandomSource r) {
        int x1 = boundingBox.minX(), x2 = boundingBox.maxX();
        int y1 = boundingBox.minY(), y2 = boundingBox.maxY();
        int z1 = boundingBox.minZ(), z2 = boundingBox.maxZ();
        int midX = (x1 + x2) / 2;
        int midZ = (z1 + z2) / 2;
        BlockState air   = Blocks.AIR.defaultBlockState();

        // Full hollow room: shared cave-block parity across all faces
        for (int x = x1; x <= x2; x++)
            for (int z = z1; z <= z2; z++)
                for (int y = y1; y <= y2; y++) {
                    boolean shell = (x == x1 || x == x2 || z == z1 || z == z2 || y == y2);
                    place(world, b, x, y, z, shell ? caveBlock(x, y, z) : Blocks.AIR.defaultBlockState());
                }

        // Varied floor
        for (int x = x1 + 1; x <= x2 - 1; x++)
            for (int z = z1 + 1; z <= z2 - 1; z++)
                place(world, b, x, y1, z, floorBlock(x, z));

        // Baseboard border
        addFloorBorder(world, b, x1, y1, z1, x2, z2);

        // Carve an opening for each connected side
        if ((connectionMask & EAST_BIT) != 0) {
            for (int z = midZ - 1; z <= midZ + 1; z++)
                for (int y = y1 + 1; y <= y1 + 5; y++)
                    place(world, b, x2, y, z, air);
        }
        if ((connectionMask & WEST_BIT) != 0) {
            for (int z = midZ - 1; z <= midZ + 1; z++)
                for (int y = y1 + 1; y <= y1 + 5; y++)
                    place(world, b, x1, y, z, air);
        }
        if ((connectionMask & NORTH_BIT) != 0) {
            for (int x = midX - 1; x <= midX + 1; x++)
                for (int y = y1 + 1; y <= y1 + 5; y++)
                    place(world, b, x, y, z1, air);
        }
        if ((connectionMask & SOUTH_BIT) != 0) {
            for (int x = midX - 1; x <= midX + 1; x++)
                for (int y = y1 + 1; y <= y1 + 5; y++)
                    place(world, b, x, y, z2, air);
        }

        addWallPilasters(world, b, x1, y1, z1, x2, y2, z2);
        addCeilingRibs(world, b, x1, y1, z1, x2, y2, z2);
        addMineSupports(world, b, x1, y1, z1, x2, y2, z2);

        // At most one connection = terminal dead-end → rare chest; two or more → two common barrels
        boolean isTerminal = Integer.bitCount(connectionMask & 0xF) <= 1;
        if (isTerminal) {
            placeContainerWithLoot(world, b, x1 + 2, y1 + 1, midZ, Blocks.CHEST.defaultBlockState(), LOOT_RARE, decorSeed);
        } else {
            placeContainerWithLoot(world, b, x1 + 2, y1 + 1, midZ - 1, Blocks.BARREL.defaultBlockState(), LOOT_COMMON, decorSeed);
            placeContainerWithLoot(world, b, x1 + 2, y1 + 1, midZ + 1, Blocks.BARREL.defaultBlockState(), LOOT_COMMON, decorSeed);
        }
        placeTrialSpawner(world, b, midX, y1 + 1, midZ, "minecraft:zombie", "minecraft:skeleton");

        addMinotaurDecorations(world, b, r, x1, y1, z1, x2, y2, z2);
        addLanterns(world, b, x1, y1, z1, x2, y2, z2);
    }

    // ── TORUS room (arena / combat room) ─────────────────────────────────────

    private void generateTorus(WorldGenLevel world, BoundingBox b, RandomSource r) {
        int x1 = boundingBox.minX(), x2 = boundingBox.maxX();
        int y1 = boundingBox.minY(), y2 = boundingBox.maxY();
        int z1 = boundingBox.minZ(), z2 = boundingBox.maxZ();
        int cx = (x1 + x2) / 2, cz = (z1 + z2) / 2;
        BlockState air = Blocks.AIR.defaultBlockState();

        // Build the ring around the room centre; only blocks inside this chunk are placed.
        double R = R_OUTER, hR = R_INNER;
        for (int x = x1; x <= x2; x++) {
            for (int z = z1; z <= z2; z++) {
                double dx = x - cx, dz = z - cz;
                double dist = Math.sqrt(dx*dx + dz*dz);

                // Outside outer ring boundary → solid column
                boolean outsideRing = dist > R;
                // Inside inner exclusion → center void (always air)
                boolean inVoid = dist < hR;
                // Wall bands (walkway edges)
                boolean outerWall = dist > R - WALL_W / 2.0 && dist <= R;
                boolean innerWall = dist >= hR          && dist < hR + WALL_W / 2.0;

                for (int y = y1; y <= y2; y++) {
                    BlockState bs;
                    if (outsideRing) {
                        bs = caveBlock(x, y, z);
                    } else if (inVoid) {
                        bs = air;
                    } else if (y == y1) {
                        bs = floorBlock(x, z);
                    } else if (y == y2) {
                        bs = caveBlock(x, y, z);
                    } else if (outerWall || innerWall) {
                        bs = caveBlock(x, y, z);
                    } else {
                        bs = air;
                    }
                    place(world, b, x, y, z, bs);
                }
            }
        }

        placeBossTrialSpawner(world, b, cx, y1 + 1, cz + R_INNER + 2, "trial_guardians:minotaur");

        // ── Connection openings ───────────────────────────────────────────────
        if ((connectionMask & NORTH_BIT) != 0) {
            for (int x = cx - 1; x <= cx + 1; x++)
                for (int y = y1 + 1; y <= y1 + 5; y++)
                    for (int z = z1; z <= z1 + WALL_W; z++)
                        place(world, b, x, y, z, air);
        }
        if ((connectionMask & SOUTH_BIT) != 0) {
            for (int x = cx - 1; x <= cx + 1; x++)
                for (int y = y1 + 1; y <= y1 + 5; y++)
                    for (int z = z2 - WALL_W; z <= z2; z++)
                        place(world, b, x, y, z, air);
        }
        // W connection
        if ((connectionMask & WEST_BIT) != 0) {
            for (int z = cz - 1; z <= cz + 1; z++)
                for (int y = y1 + 1; y <= y1 + 5; y++)
                    for (int x = x1; x <= x1 + WALL_W; x++)
                        place(world, b, x, y, z, air);
        }
        // E connection
        if ((connectionMask & EAST_BIT) != 0) {
            for (int z = cz - 1; z <= cz + 1; z++)
                for (int y = y1 + 1; y <= y1 + 5; y++)
                    for (int x = x2 - WALL_W; x <= x2; x++)
                        place(world, b, x, y, z, air);
        }

        // ── Ceiling: hanging lanterns on chains around the ring ──────────────
        BlockState chain = Blocks.CHAIN.defaultBlockState();
        BlockState soulLantern = Blocks.SOUL_LANTERN.defaultBlockState()
                .setValue(LanternBlock.HANGING, true);
        for (int x = x1 + 2; x <= x2 - 2; x += 5) {
            for (int z = z1 + 2; z <= z2 - 2; z += 5) {
                double dist = Math.sqrt((x-cx)*(x-cx) + (z-cz)*(z-cz));
                if (dist >= hR + WALL_W / 2.0 && dist <= R - WALL_W / 2.0) {
                    place(world, b, x, y2 - 1, z, chain);
                    place(world, b, x, y2 - 2, z, soulLantern);
                }
            }
        }
    }

    // ── EW_CONNECTOR room (mining path, no spawner/chest) ────────────────────

    private void generateEwConnector(WorldGenLevel world, BoundingBox b, RandomSource r) {
        int x1 = boundingBox.minX(), x2 = boundingBox.maxX();
        int y1 = boundingBox.minY(), y2 = boundingBox.maxY();
        int z1 = boundingBox.minZ(), z2 = boundingBox.maxZ();
        BlockState air = Blocks.AIR.defaultBlockState();

        // Hollow shell: shared cave-block parity for all interior faces
        for (int x = x1; x <= x2; x++)
            for (int z = z1; z <= z2; z++)
                for (int y = y1; y <= y2; y++) {
                    boolean shell = (x == x1 || x == x2 || z == z1 || z == z2 || y == y2);
                    place(world, b, x, y, z, shell ? caveBlock(x, y, z) : Blocks.AIR.defaultBlockState());
                }

        // Varied floor
        for (int x = x1 + 1; x <= x2 - 1; x++)
            for (int z = z1 + 1; z <= z2 - 1; z++)
                place(world, b, x, y1, z, floorBlock(x, z));

        // Baseboard border
        addFloorBorder(world, b, x1, y1, z1, x2, z2);

        // 3-wide openings: north near the west end, south near the east end
        if ((connectionMask & NORTH_BIT) != 0)
            for (int x = x1 + 1; x <= x1 + 3; x++)
                for (int y = y1 + 1; y <= y1 + 5; y++)
                    place(world, b, x, y, z1, air);
        if ((connectionMask & SOUTH_BIT) != 0)
            for (int x = x2 - 3; x <= x2 - 1; x++)
                for (int y = y1 + 1; y <= y1 + 5; y++)
                    place(world, b, x, y, z2, air);

        addMineSupports(world, b, x1, y1, z1, x2, y2, z2);
        addCeilingRibs(world, b, x1, y1, z1, x2, y2, z2);
        addLanterns(world, b, x1, y1, z1, x2, y2, z2);
    }

    // ── Floor border ──────────────────────────────────────────────────────────

    /**
     * Baseboard border on all four walls: trim blocks in the floor row directly inside each wall.
     * Doorways are left clear.
     */
    private void addFloorBorder(WorldGenLevel world, BoundingBox b,
                                int x1, int y1, int z1, int x2, int z2) {
        BlockState trim = Blocks.TUFF_BRICKS.defaultBlockState();
        int midX = (x1 + x2) / 2, midZ = (z1 + z2) / 2;
        // Entry room N/S openings are offset 2 blocks east of the centre
        boolean isEntry = kind == RoomKind.ENTRY;
        int nsDoorMidX = isEntry ? midX + 2 : midX;
        boolean hasN = (connectionMask & NORTH_BIT) != 0;
        boolean hasS = (connectionMask & SOUTH_BIT) != 0;
        boolean hasE = (connectionMask & EAST_BIT)  != 0;
        boolean hasW = (connectionMask & WEST_BIT)   != 0;
        // North row (z1+1) and south row (z2-1)
        for (int x = x1 + 1; x <= x2 - 1; x++) {
            if (!( hasN && Math.abs(x - nsDoorMidX) <= 1 )) place(world, b, x, y1, z1 + 1, trim);
            if (!( hasS && Math.abs(x - nsDoorMidX) <= 1 )) place(world, b, x, y1, z2 - 1, trim);
        }
        // West column (x1+1) and east column (x2-1) — skip rows at/near the z-doorway
        for (int z = z1 + 2; z <= z2 - 2; z++) {
            if (!( hasW && Math.abs(z - midZ) <= 1 )) place(world, b, x1 + 1, y1, z, trim);
            if (!( hasE && Math.abs(z - midZ) <= 1 )) place(world, b, x2 - 1, y1, z, trim);
        }
    }

    // ── Wall decorations ──────────────────────────────────────────────────────

    /**
     * Places polished basalt corner pillars and periodic tuff-brick pilasters on all walls,
     * skipping pilasters that would block a doorway.
     */
    private void addWallPilasters(WorldGenLevel world, BoundingBox b,
                                  int x1, int y1, int z1, int x2, int y2, int z2) {
        BlockState corner = Blocks.POLISHED_BASALT.defaultBlockState();
        BlockState mid    = Blocks.TUFF_BRICKS.defaultBlockState();
        int midX = (x1 + x2) / 2, midZ = (z1 + z2) / 2;
        // Entry room N/S openings are offset 2 blocks east of the centre
        boolean isEntry  = kind == RoomKind.ENTRY;
        int nsDoorMidX   = isEntry ? midX + 2 : midX;
        boolean hasNorth = (connectionMask & NORTH_BIT)  != 0;
        boolean hasSouth = (connectionMask & SOUTH_BIT)  != 0;
        boolean hasEast  = (connectionMask & EAST_BIT)   != 0;
        boolean hasWest  = (connectionMask & WEST_BIT)   != 0;
        int doorHalfZ = 1;

        // Corner pillars (1 block inset from corner)
        for (int y = y1 + 1; y <= y2 - 1; y++) {
            place(world, b, x1 + 1, y, z1,     corner);
            place(world, b, x2 - 1, y, z1,     corner);
            place(world, b, x1 + 1, y, z2,     corner);
            place(world, b, x2 - 1, y, z2,     corner);
            place(world, b, x1,     y, z1 + 1, corner);
            place(world, b, x1,     y, z2 - 1, corner);
            place(world, b, x2,     y, z1 + 1, corner);
            place(world, b, x2,     y, z2 - 1, corner);
        }

        // Mid-wall pilasters every 4 blocks — skipped when that position coincides with a doorway
        int doorHalfX = 1;
        for (int x = x1 + WALL_W; x <= x2 - WALL_W; x += WALL_W + 1) {
            boolean atDoor = Math.abs(x - nsDoorMidX) <= doorHalfX;
            for (int y = y1 + 1; y <= y2 - 1; y++) {
                if (!hasNorth || !atDoor) place(world, b, x, y, z1, mid);
                if (!hasSouth || !atDoor) place(world, b, x, y, z2, mid);
            }
        }
        for (int z = z1 + WALL_W; z <= z2 - WALL_W; z += WALL_W + 1) {
            boolean atDoor = Math.abs(z - midZ) <= doorHalfZ;
            for (int y = y1 + 1; y <= y2 - 1; y++) {
                if (!hasEast || !atDoor) place(world, b, x2, y, z, mid);
                if (!hasWest || !atDoor) place(world, b, x1, y, z, mid);
            }
        }
    }

    // ── Ceiling ───────────────────────────────────────────────────────────────

    /**
     * Adds a row of deepslate-brick beams running perpendicular to the longer axis.
     */
    private void addCeilingRibs(WorldGenLevel world, BoundingBox b,
                                int x1, int y1, int z1, int x2, int y2, int z2) {
        if (y2 - y1 < 4) return;

        BlockState rib = Blocks.DEEPSLATE_BRICKS.defaultBlockState();
        boolean longerZ = (z2 - z1) >= (x2 - x1);
        if (longerZ) {
            for (int z = z1 + 4; z <= z2 - 2; z += 5)
                for (int x = x1 + 1; x <= x2 - 1; x++)
                    place(world, b, x, y2 - 1, z, rib);
        } else {
            for (int x = x1 + 4; x <= x2 - 2; x += 5)
                for (int z = z1 + 1; z <= z2 - 1; z++)
                    place(world, b, x, y2 - 1, z, rib);
        }
    }

    // ── Lanterns ──────────────────────────────────────────────────────────────

    /** Places hanging soul lanterns on chains at a regular grid across the room ceiling. */
    private void addLanterns(WorldGenLevel world, BoundingBox b,
                             int x1, int y1, int z1, int x2, int y2, int z2) {
        BlockState chain = Blocks.CHAIN.defaultBlockState();
        BlockState soulLantern = Blocks.SOUL_LANTERN.defaultBlockState()
                .setValue(LanternBlock.HANGING, true);

        for (int x = x1 + 4; x <= x2 - 2; x += 8) {
            for (int z = z1 + 4; z <= z2 - 2; z += 8) {
                place(world, b, x, y2 - 1, z, chain);
                place(world, b, x, y2 - 2, z, soulLantern);
            }
        }
    }

    // ── Minotaur-thematic decorations ─────────────────────────────────────────

    private void addMinotaurDecorations(WorldGenLevel world, BoundingBox b, RandomSource r,
                                        int x1, int y1, int z1, int x2, int y2, int z2) {
        // Burrow, torus and connector rooms get no minotaur decorations
        if (kind == RoomKind.BURROW || kind == RoomKind.TORUS || kind == RoomKind.EW_CONNECTOR) return;
        switch (r.nextInt(3)) {
            case 0 -> placeOfferingTable(world, b, r, x1, y1, z1, x2, y2, z2);
            case 1 -> placeBonePile(world, b, r, x1, y1, z1, x2, z2);
            case 2 -> placeFloorCrack(world, b, r, x1, y1, z1, x2, z2);
        }
        if (r.nextFloat() < 0.35f) placeCeilingTrophy(world, b, r, x1, y1, z1, x2, y2, z2);
    }

    private void placeOfferingTable(WorldGenLevel world, BoundingBox b, RandomSource r,
                                    int x1, int y1, int z1, int x2, int y2, int z2) {
        int midX = (x1 + x2) / 2, midZ = (z1 + z2) / 2;
        int[] xs = {x1 + 2, x2 - 2};
        int[] zs = {z1 + 2, z2 - 2};
        for (int tx : xs) for (int tz : zs) {
            if (Math.abs(tx - midX) > 1 && Math.abs(tz - midZ) > 1) {
                place(world, b, tx, y1 + 1, tz, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                BlockState top = r.nextBoolean() ? Blocks.BONE_BLOCK.defaultBlockState()
                        : Blocks.POTTED_DEAD_BUSH.defaultBlockState();
                place(world, b, tx, y1 + 2, tz, top);
                return;
            }
        }
    }

    private void placeBonePile(WorldGenLevel world, BoundingBox b, RandomSource r,
                               int x1, int y1, int z1, int x2, int z2) {
        int count = 2 + r.nextInt(3);
        for (int i = 0; i < count; i++) {
            int bx = x1 + 2 + r.nextInt(Math.max(1, x2 - x1 - 3));
            int bz = z1 + 2 + r.nextInt(Math.max(1, z2 - z1 - 3));
            place(world, b, bx, y1 + 1, bz, Blocks.BONE_BLOCK.defaultBlockState());
        }
    }

    private void placeFloorCrack(WorldGenLevel world, BoundingBox b, RandomSource r,
                                 int x1, int y1, int z1, int x2, int z2) {
        int len = 3 + r.nextInt(3);
        int midX = (x1 + x2) / 2, midZ = (z1 + z2) / 2;
        boolean alongX = r.nextBoolean();
        for (int i = 0; i < len; i++) {
            int cx = alongX ? midX - len / 2 + i : midX;
            int cz = alongX ? midZ : midZ - len / 2 + i;
            BlockState bs = (i % 2 == 0) ? Blocks.CRACKED_STONE_BRICKS.defaultBlockState()
                    : Blocks.DEEPSLATE_TILES.defaultBlockState();
            place(world, b, cx, y1, cz, bs);
        }
    }

    private void placeCeilingTrophy(WorldGenLevel world, BoundingBox b, RandomSource r,
                                    int x1, int y1, int z1, int x2, int y2, int z2) {
        if (y2 - y1 < 6) return;
        int tx = x1 + 2 + r.nextInt(Math.max(1, x2 - x1 - 3));
        int tz = z1 + 2 + r.nextInt(Math.max(1, z2 - z1 - 3));
        BlockState chain = Blocks.CHAIN.defaultBlockState();
        place(world, b, tx, y2 - 1, tz, chain);
        place(world, b, tx, y2 - 2, tz, chain);
        place(world, b, tx, y2 - 3, tz, Blocks.BONE_BLOCK.defaultBlockState());
    }

    // ── Block placers ─────────────────────────────────────────────────────────

    /** Places a chest with the rare or the common maze loot table and the given seed. */
    static void placeMazeChest(WorldGenLevel world, BoundingBox b, int x, int y, int z, boolean rare, long seed) {
        placeContainerWithLoot(world, b, x, y, z, Blocks.CHEST.defaultBlockState(), rare ? LOOT_RARE : LOOT_COMMON, seed);
    }

    /** Places a container block and immediately assigns its loot table and seed. */
    private static void placeContainerWithLoot(WorldGenLevel world, BoundingBox b,
                                        int x, int y, int z,
                                        BlockState state, ResourceKey<LootTable> lootTable, long seed) {
        BlockPos pos = new BlockPos(x, y, z);
        if (!b.isInside(pos)) return;
        world.setBlock(pos, state, 2);
        if (world.getBlockEntity(pos) instanceof RandomizableContainerBlockEntity rc) {
            rc.setLootTable(lootTable, seed);
        }
    }

    /** Places a Trial Spawner with mob entries for the given entity ids. */
    @SuppressWarnings("deprecation")
    static void placeTrialSpawner(WorldGenLevel world, BoundingBox b,
                                   int x, int y, int z, String... entityIds) {
        BlockPos pos = new BlockPos(x, y, z);
        if (!b.isInside(pos)) return;
        world.setBlock(pos, Blocks.TRIAL_SPAWNER.defaultBlockState(), 2);
        if (!(world.getBlockEntity(pos) instanceof BlockEntity tsBE)) return;

        CompoundTag nbt = new CompoundTag();
        // Normal config: 6 mobs total, 2 simultaneous
        nbt.put("normal_config", buildTrialConfig(entityIds, new String[]{LOOT_NORMAL},
                40, 6f, 2f, 2f, 1f));
        // Ominous config: 12 mobs total, 3 simultaneous, ominous reward table
        nbt.put("ominous_config", buildTrialConfig(entityIds, new String[]{LOOT_OMINOUS},
                20, 12f, 3f, 4f, 2f));
        tsBE.loadAdditional(nbt, world.registryAccess());
    }

    /** Builds one trial spawner config CompoundTag (normal or ominous). */
    private static CompoundTag buildTrialConfig(String[] entityIds, String[] lootTableIds,
                                         int ticksBetweenSpawn, float totalMobs, float simultaneousMobs,
                                         float totalPerPlayer, float simultaneousPerPlayer) {
        ListTag potentials = new ListTag();
        for (String id : entityIds) {
            CompoundTag entity = new CompoundTag();
            entity.putString("id", id);
            CompoundTag data = new CompoundTag();
            data.put("entity", entity);
            data.put("custom_spawn_rules", new CompoundTag());
            CompoundTag entry = new CompoundTag();
            entry.putInt("weight", 1);
            entry.put("data", data);
            potentials.add(entry);
        }

        ListTag lootTables = new ListTag();
        for (String lootId : lootTableIds) {
            CompoundTag entry = new CompoundTag();
            entry.putString("data", lootId);
            entry.putInt("weight", 1);
            lootTables.add(entry);
        }

        CompoundTag config = new CompoundTag();
        config.put("spawn_potentials", potentials);
        config.put("loot_tables_to_eject", lootTables);
        config.putInt("ticks_between_spawn", ticksBetweenSpawn);
        config.putFloat("total_mobs", totalMobs);
        config.putFloat("simultaneous_mobs", simultaneousMobs);
        config.putFloat("total_mobs_added_per_player", totalPerPlayer);
        config.putFloat("simultaneous_mobs_added_per_player", simultaneousPerPlayer);
        return config;
    }

    /**
     * Places the Minotaur boss Trial Spawner in the torus arena.
     * Both normal and ominous configs spawn the same entities; the ominous config allows two.
     */
    @SuppressWarnings("deprecation")
    private void placeBossTrialSpawner(WorldGenLevel world, BoundingBox b,
                                       int x, int y, int z, String... entityIds) {
        BlockPos pos = new BlockPos(x, y, z);
        if (!b.isInside(pos)) return;
        world.setBlock(pos, Blocks.TRIAL_SPAWNER.defaultBlockState(), 2);
        if (!(world.getBlockEntity(pos) instanceof BlockEntity tsBE)) return;

        CompoundTag nbt = new CompoundTag();
        // Same entity for both configs so ominous does not change which boss spawns.
        // Normal: 1 mob total; ominous: 2 mobs total; no per-player scaling.
        nbt.put("normal_config",  buildTrialConfig(entityIds, new String[]{LOOT_NORMAL},  1, 1f, 1f, 0f, 0f));
        nbt.put("ominous_config", buildTrialConfig(entityIds, new String[]{LOOT_OMINOUS}, 1, 2f, 2f, 0f, 0f));
        tsBE.loadAdditional(nbt, world.registryAccess());
    }
}
