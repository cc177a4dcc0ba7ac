/*
 * Builds one room of a flooded cave complex during world generation. postProcess picks the layout
 * from the kind and the open flag: enclosed rooms and an enclosed boss arena over a water pit,
 * open islands, bridges, and an open boss arena ringed by ruined walls and pylons. Each pass
 * re-seeds a RandomSource from decorSeed and hashes positions with the same seed, so repeated
 * passes over the same piece make the same choices. Geometry goes down in a fixed order in which
 * later writes replace earlier ones, and platformBounds supplies the floor rectangle most helpers
 * share. connectionMask decides where doorways, walkways, landings and trim gaps go, and every
 * field round-trips through the NBT tag.
 */
package com.midadex.guardians.worldgen.piece;

import com.midadex.guardians.registry.ModStructurePieceTypes;
import com.midadex.guardians.worldgen.hydra.HydraPalette;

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
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.storage.loot.LootTable;

public class HydraLairPiece extends StructurePiece {

    /**
     * The kind picks the generator in postProcess and the platform shape in platformBounds. It is
     * saved with name() and read back with valueOf, so renaming or removing a constant stops
     * existing saved pieces from loading.
     */
    public enum RoomKind {
        START, CORRIDOR, ARENA, BRANCH_CORRIDOR, BRANCH_CAP, BOSS_ARENA, WAYPOINT, BRIDGE
    }

    /** Cave stone palette handed to HydraPalette. */
    public enum PaletteKind { STANDARD, DEEP, ANCIENT }

    /**
     * Loot tables for containers. The rare table fills the BRANCH_CAP centre chest and the supply
     * table fills the barrels beside the arena pillars.
     */
    private static final ResourceKey<LootTable> LOOT_RARE =
            ResourceKey.create(Registries.LOOT_TABLE,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "chests/hydra_lair_rare"));
    private static final ResourceKey<LootTable> LOOT_SUPPLY =
            ResourceKey.create(Registries.LOOT_TABLE,
                    ResourceLocation.fromNamespaceAndPath("trial_guardians", "chests/hydra_lair_supply"));

    /**
     * Depth of the water or stone layer under every piece. Pits, plinths, bridge piers, ruined
     * walls and pylons all start at y1 - WATER_PIT_DEPTH, and enclosePitWalls lays its floor one
     * block below that.
     */
    public static final int WATER_PIT_DEPTH = 8;

    /**
     * One bit per horizontal side in connectionMask. A mask of NORTH_BIT | EAST_BIT (5) gives
     * doorways, walkways and trim gaps on the north and east sides only.
     */
    public static final int NORTH_BIT = 1, SOUTH_BIT = 2, EAST_BIT = 4, WEST_BIT = 8;
    /** Open boss arena: platform sits this far inside the footprint on every side. */
    public static final int BOSS_PLATFORM_INSET = 4;

    private final RoomKind kind;
    /**
     * Seed for every random and hashed choice in the piece. postProcess rebuilds its RandomSource
     * from it on each call, and HydraPalette.hash mixes it with coordinates.
     */
    private final long decorSeed;
    /**
     * Bitwise OR of the *_BIT constants for the sides that join another piece. Zero means no
     * doorways, walkways or gaps anywhere.
     */
    private final int connectionMask;
    private final PaletteKind paletteKind;
    /** Open-to-the-sky geometry instead of an enclosed room. */
    private final boolean open;
    /** Open boss arena only: coordinate along the connected wall where the entry mouth is centred. */
    private final int entryAlong;

    private static final int ARENA_PIT_W = 2;
    /**
     * Threshold for HydraPalette.hash in the BRANCH_CAP guard check. The guard spawner is placed
     * only when the hash is below 10.
     */
    private static final int GUARDED_LOOT_CHANCE = 10;
    /**
     * Trial-spawner reward tables, written as plain id strings into the spawner config tags rather
     * than as ResourceKeys.
     */
    private static final String LOOT_NORMAL = "minecraft:chests/trial_chambers/reward";
    private static final String LOOT_OMINOUS = "minecraft:chests/trial_chambers/reward_ominous";

    public HydraLairPiece(RoomKind kind, BoundingBox boundingBox, Direction facing,
                          long decorSeed, int connectionMask, PaletteKind paletteKind) {
        // Enclosed pieces get open = false and entryAlong = 0. Only the open boss arena reads
        // entryAlong.
        this(kind, boundingBox, facing, decorSeed, connectionMask, paletteKind, false, 0);
    }

    public HydraLairPiece(RoomKind kind, BoundingBox boundingBox, Direction facing,
                          long decorSeed, int connectionMask, PaletteKind paletteKind,
                          boolean open, int entryAlong) {
        // Gen depth is always 0. setOrientation stores facing, which generateBridge reads to
        // choose its span axis.
        super(ModStructurePieceTypes.HYDRA_LAIR_PIECE, 0, boundingBox);
        this.setOrientation(facing);
        this.kind = kind;
        this.decorSeed = decorSeed;
        this.connectionMask = connectionMask;
        this.paletteKind = paletteKind;
        this.open = open;
        this.entryAlong = entryAlong;
    }

    /**
     * Rebuilds a piece from the tag written by addAdditionalSaveData. Every key name here must
     * stay in step with that method.
     */
    private HydraLairPiece(CompoundTag nbt) {
        super(ModStructurePieceTypes.HYDRA_LAIR_PIECE, nbt);
        // valueOf throws for a name that is not in RoomKind, so a tag with an unknown or missing
        // kind cannot be loaded.
        this.kind = RoomKind.valueOf(nbt.getString("kind"));
        this.decorSeed = nbt.getLong("decor_seed");
        this.connectionMask = nbt.getInt("connections");
        String ps = nbt.getString("palette");
        // A tag with no palette entry reads as an empty string, so it falls back to STANDARD
        // instead of reaching valueOf.
        this.paletteKind = ps.isEmpty() ? PaletteKind.STANDARD : PaletteKind.valueOf(ps);
        // Missing open or entry_along entries read as false and 0, the same values the short
        // constructor uses.
        this.open = nbt.getBoolean("open");
        this.entryAlong = nbt.getInt("entry_along");
    }

    /**
     * Maps a horizontal side to its connectionMask bit. UP and DOWN map to 0, so testing a mask
     * against them is always false.
     */
    public static int bitFor(Direction face) {
        return switch (face) {
            case NORTH -> NORTH_BIT;
            case SOUTH -> SOUTH_BIT;
            case EAST -> EAST_BIT;
            case WEST -> WEST_BIT;
            default -> 0;
        };
    }

    public static HydraLairPiece fromNbt(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        return new HydraLairPiece(nbt);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        // Each final field is written under its own key. A new field needs a key both here and in
        // the tag constructor, or it is lost when the piece is saved and reloaded.
        nbt.putString("kind", kind.name());
        nbt.putLong("decor_seed", decorSeed);
        nbt.putInt("connections", connectionMask);
        nbt.putString("palette", paletteKind.name());
        nbt.putBoolean("open", open);
        nbt.putInt("entry_along", entryAlong);
    }

    @Override
    public void postProcess(WorldGenLevel world, StructureManager structureAccessor, ChunkGenerator chunkGenerator,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // A piece can be post-processed once for each chunk it overlaps, each time with a
        // different chunkBox. A fresh source seeded from decorSeed makes every pass draw the same
        // sequence, so blocks that straddle chunk borders agree. The random passed in is not used.
        RandomSource dr = RandomSource.create(decorSeed);
        // Open pieces skip the enclosed shell entirely. A boss arena and a bridge have their own
        // builders, and every other kind is built as an island.
        if (open) {
            switch (kind) {
                case BOSS_ARENA -> generateOpenBossArena(world, chunkBox, dr);
                case BRIDGE -> generateBridge(world, chunkBox);
                default -> generateOpenIsland(world, chunkBox, dr);
            }
            return;
        }
        // The enclosed boss arena has its own layout. All other enclosed kinds share
        // generateStandardRoom and differ only through platformBounds and the kind checks inside
        // the helpers.
        if (kind == RoomKind.BOSS_ARENA) {
            generateBossArena(world, chunkBox, dr);
        } else {
            generateStandardRoom(world, chunkBox, dr);
        }
    }

    /**
     * Every plain block write in the piece goes through here, with the chunkBox of the current
     * pass. The loot and spawner placers check chunkBox.isInside themselves before touching a
     * block entity.
     */
    private void place(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
        PieceBlocks.place(world, chunkBox, x, y, z, state);
    }

    /**
     * Inclusive at both ends in all three axes, so equal corners write exactly one block. A
     * minimum above its maximum writes nothing.
     */
    private void fillRect(WorldGenLevel world, BoundingBox chunkBox, int x1, int y1, int z1, int x2, int y2, int z2, BlockState state) {
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++)
                    place(world, chunkBox, x, y, z, state);
    }

    /**
     * Lines a pit with cave stone: the four side faces from y1 - pitDepth to y1 - 1, then a solid
     * floor one block lower. Callers run it after the water fill, so the border columns end up as
     * stone, not water.
     */
    private void enclosePitWalls(WorldGenLevel world, BoundingBox chunkBox, int x1, int y1, int z1, int x2, int z2, int pitDepth) {
        for (int y = y1 - pitDepth; y <= y1 - 1; y++) {
            for (int z = z1; z <= z2; z++) {
                place(world, chunkBox, x1, y, z, caveBlock(x1, y, z));
                place(world, chunkBox, x2, y, z, caveBlock(x2, y, z));
            }
            // The x range stops one short of each end because the x1 and x2 faces above already
            // wrote the corners.
            for (int x = x1 + 1; x <= x2 - 1; x++) {
                place(world, chunkBox, x, y, z1, caveBlock(x, y, z1));
                place(world, chunkBox, x, y, z2, caveBlock(x, y, z2));
            }
        }
        // With y1 = 64 and pitDepth 8, the water occupies 56..63 and this floor sits at 55.
        int floorY = y1 - pitDepth - 1;
        for (int x = x1; x <= x2; x++)
            for (int z = z1; z <= z2; z++)
                place(world, chunkBox, x, floorY, z, caveBlock(x, floorY, z));
    }

    /**
     * Chooses the platform tile from 5x5 patches centred on the footprint centre, so every block
     * in a patch gets the same material.
     */
    private BlockState floorBlock(int x, int z) {
        int cx = (boundingBox.minX() + boundingBox.maxX()) / 2;
        int cz = (boundingBox.minZ() + boundingBox.maxZ()) / 2;
        // The +2 offset makes patch 0 span cx - 2..cx + 2. floorDiv keeps negative offsets in the
        // right patch: x - cx = -3 gives floorDiv(-1, 5) = -1.
        int px = Math.floorDiv(x - cx + 2, 5);
        int pz = Math.floorDiv(z - cz + 2, 5);
        // group spreads patches over 0..7, and h adds one hash bit to give 0..15. Groups 0-4 give
        // stone bricks, group 5 and half of group 6 give mossy bricks, the other half of 6 and
        // half of 7 give dark prismarine, and h = 15 gives cracked bricks. Example: px = 0, pz = 1
        // gives group 5 and h = 10 or 11, so mossy.
        int group = Math.floorMod(px * 3 + pz * 5, 8);
        int h = group * 2 + (posHash(px, 0, pz) & 1);
        if (h < 10) return Blocks.STONE_BRICKS.defaultBlockState();
        if (h < 13) return Blocks.MOSSY_STONE_BRICKS.defaultBlockState();
        if (h < 15) return Blocks.DARK_PRISMARINE.defaultBlockState();
        return Blocks.CRACKED_STONE_BRICKS.defaultBlockState();
    }

    /**
     * Position hash seeded by decorSeed. Callers pass coarse cell indices, or a salt in the y
     * slot, so separate features don't share one pattern.
     */
    private int posHash(int cx, int cy, int cz) {
        return HydraPalette.hash(decorSeed, cx, cy, cz);
    }

    /**
     * Passes the bounding-box centre along with the position, seed and palette kind to
     * HydraPalette.caveBlock. The choice can therefore depend on where a block sits relative to
     * this piece, not just on its world position.
     */
    private BlockState caveBlock(int x, int y, int z) {
        int cx = (boundingBox.minX() + boundingBox.maxX()) / 2;
        int cy = (boundingBox.minY() + boundingBox.maxY()) / 2;
        int cz = (boundingBox.minZ() + boundingBox.maxZ()) / 2;
        return HydraPalette.caveBlock(paletteKind, decorSeed, x, y, z, cx, cy, cz);
    }

    /**
     * Pushes hash-zoned patches of the ceiling down a block or two so it reads as an uneven cave
     * interior. Never reaches below y1 + 5 (or deeper than the boss/room limit). Skipped on corridors.
     */
    private void addCeilingDepth(WorldGenLevel world, BoundingBox chunkBox, int x1, int y1, int z1, int x2, int y2, int z2) {
        // Corridors keep a flat ceiling.
        if (kind == RoomKind.CORRIDOR || kind == RoomKind.BRANCH_CORRIDOR) return;
        // Sets the deepest a depression may reach. With y1 = 64 and y2 = 72, a room gets max(71,
        // 69) = 71, so even a two-block zone is cut to one block; the boss arena gets 70 and keeps
        // both blocks. A room with y2 = y1 + 5 gets y2 itself, and the inner loop places nothing.
        int depthFloor = Math.max(y2 - (kind == RoomKind.BOSS_ARENA ? 2 : 1), y1 + 5);
        for (int x = x1 + 1; x <= x2 - 1; x++) {
            for (int z = z1 + 1; z <= z2 - 1; z++) {
                // Zones are 4x4 column cells (x >> 2, z >> 2), so depressions come in patches
                // rather than single spikes. The loop bounds keep the wall columns out.
                int zone = posHash(x >> 2, 0, z >> 2);
                if (zone < 9) continue;                          // most zones stay flat
                int bottom = zone < 14 ? y2 - 1 : y2 - 2;        // 2-block depressions rarer
                bottom = Math.max(bottom, depthFloor);
                for (int y = y2 - 1; y >= bottom; y--)
                    place(world, chunkBox, x, y, z, caveBlock(x, y, z));
            }
        }
    }

    // ==================== Standard rooms ====================

    private void generateStandardRoom(WorldGenLevel world, BoundingBox chunkBox, RandomSource r) {
        int x1 = boundingBox.minX(), x2 = boundingBox.maxX();
        int y1 = boundingBox.minY(), y2 = boundingBox.maxY();
        int z1 = boundingBox.minZ(), z2 = boundingBox.maxZ();

        // 1. Water pit beneath the whole footprint.
        fillRect(world, chunkBox, x1, y1 - WATER_PIT_DEPTH, z1, x2, y1 - 1, z2, Blocks.WATER.defaultBlockState());
        // 2. Solid cave walls around the pit.
        enclosePitWalls(world, chunkBox, x1, y1, z1, x2, z2, WATER_PIT_DEPTH);

        // 3. Carve the interior shell: walls and ceiling in cave stone, interior cleared
        //    (the floor is rebuilt as the platform).
        for (int x = x1; x <= x2; x++) {
            // The shell pass runs after the pit. Because y1 is not part of the shell, it turns the
            // whole interior floor layer to air; only placePlatformFloor and the walkways put
            // solid blocks back there, leaving open water between the platform and the walls.
            for (int z = z1; z <= z2; z++) {
                for (int y = y1; y <= y2; y++) {
                    boolean isShell = x == x1 || x == x2 || z == z1 || z == z2 || y == y2;
                    place(world, chunkBox, x, y, z, isShell ? caveBlock(x, y, z) : Blocks.AIR.defaultBlockState());
                }
            }
        }

        // From here on each step can replace blocks from earlier steps. carveOpenings runs after
        // the walkways and before the trim, and the trim and border skip the 3-wide doorway span
        // so they don't fill it back in.
        addCeilingDepth(world, chunkBox, x1, y1, z1, x2, y2, z2);
        placePlatformFloor(world, chunkBox, x1, y1, z1, x2, z2, r);
        // Only arenas and branch caps leave a gap between platform and wall. START is inset 1, and
        // the corridor strips run wall to wall along their length.
        if (kind == RoomKind.ARENA || kind == RoomKind.BRANCH_CAP) {
            addConnectionWalkways(world, chunkBox, x1, y1, z1, x2, z2);
        }
        carveOpenings(world, chunkBox, x1, y1, z1, x2, z2);
        addHydraFloorBorder(world, chunkBox, x1, y1, z1, x2, z2);
        addHydraWallTrim(world, chunkBox, x1, y1, z1, x2, y2, z2);
        // Ceiling details, ribs and lanterns all write at y2 - 1. Where they land on the same
        // block, the later call wins: ribs replace stalactite bases and cobwebs, and lantern
        // chains replace ribs.
        addCeilingDetails(world, chunkBox, x1, y1, z1, x2, y2, z2, r);
        addHydraCeilingRibs(world, chunkBox, x1, y1, z1, x2, y2, z2);
        addPitDetails(world, chunkBox, x1, y1, z1, x2, z2);
        // Props and decorations draw from the same r as addCeilingDetails. Adding or removing a
        // draw in an earlier step shifts every later random choice in the room.
        addHydraDecorations(world, chunkBox, r, x1, y1, z1, x2, z2);
        addPlatformProps(world, chunkBox, x1, y1, z1, x2, z2, r);
        addLanterns(world, chunkBox, x1, y1, z1, x2, y2, z2);
        placeArenaSpawnersAndChest(world, chunkBox, x1, y1, z1, x2, z2);
    }

    /**
     * Adds three drowned spawners for ARENA and a reward chest for BRANCH_CAP; other kinds get
     * nothing. Both enclosed rooms and open islands call it, with their own platformBounds.
     */
    private void placeArenaSpawnersAndChest(WorldGenLevel world, BoundingBox chunkBox,
                                            int x1, int y1, int z1, int x2, int z2) {
        int[] b;
        if (kind == RoomKind.ARENA) {
            b = platformBounds(x1, z1, x2, z2);
            int pfx1 = b[0], pfz1 = b[1], pfx2 = b[2], pfz2 = b[3];
            int midX = (x1 + x2) / 2;
            // These are the quarter lines of the platform. For a platform spanning 3..27, (27 - 3)
            // / 4 = 6, so qX1 = 9 and qX2 = 21. The spawners form a triangle: one on the centre
            // line at the north quarter, two at the south quarter corners.
            int qX1 = pfx1 + (pfx2 - pfx1) / 4, qX2 = pfx2 - (pfx2 - pfx1) / 4;
            int qZ1 = pfz1 + (pfz2 - pfz1) / 4, qZ2 = pfz2 - (pfz2 - pfz1) / 4;
            placeTrialSpawner(world, chunkBox, midX, y1 + 1, qZ1, "minecraft:drowned");
            placeTrialSpawner(world, chunkBox, qX1, y1 + 1, qZ2, "minecraft:drowned");
            placeTrialSpawner(world, chunkBox, qX2, y1 + 1, qZ2, "minecraft:drowned");
        }
        if (kind == RoomKind.BRANCH_CAP) {
            int cx = (x1 + x2) / 2, cz = (z1 + z2) / 2;
            placeContainerWithLoot(world, chunkBox, cx, y1 + 1, cz, Blocks.CHEST.defaultBlockState(), LOOT_RARE);
            // The hash uses the chest position with a fixed 41 in the y slot, so the guard
            // decision is the same on every chunk pass. A guard spawner, when placed, stands two
            // blocks north of the chest.
            if (HydraPalette.hash(decorSeed, cx, 41, cz) < GUARDED_LOOT_CHANCE) {
                placeTrialSpawner(world, chunkBox, cx, y1 + 1, cz - 2, "minecraft:drowned");
            }
        }
    }

    /** Open island: clears the air above the footprint and fills a stone plinth down through
     *  the pit depth beneath the platform. */
    private void generateOpenIsland(WorldGenLevel world, BoundingBox chunkBox, RandomSource r) {
        int x1 = boundingBox.minX(), x2 = boundingBox.maxX();
        int y1 = boundingBox.minY(), y2 = boundingBox.maxY();
        int z1 = boundingBox.minZ(), z2 = boundingBox.maxZ();
        int[] b = platformBounds(x1, z1, x2, z2);
        // Open to the sky.
        fillRect(world, chunkBox, x1, y1 + 1, z1, x2, y2, z2, Blocks.AIR.defaultBlockState());
        // The plinth fills only under the platform rectangle. Open pieces lay no water pit, so
        // nothing outside the platform is written below y1.
        fillPlinth(world, chunkBox, b[0], y1, b[1], b[2], b[3]);
        // Open kinds other than BOSS_ARENA use a 1-block inset. The platform covers everything
        // except the outermost ring of the footprint, and addOpenRim writes that ring.
        placePlatformFloor(world, chunkBox, x1, y1, z1, x2, z2, r);
        // Waterlogged slab ring around the platform, with stone landings at connected mouths
        // (centre ±1).
        addOpenRim(world, chunkBox, x1, y1, z1, x2, z2, (x1 + x2) / 2, (z1 + z2) / 2);
        // The border trim runs after the rim and uses the same footprint centre, so its ±1 gaps
        // line up with the stone landings.
        addHydraFloorBorder(world, chunkBox, x1, y1, z1, x2, z2);
        addHydraDecorations(world, chunkBox, r, x1, y1, z1, x2, z2);
        addPlatformProps(world, chunkBox, x1, y1, z1, x2, z2, r);
        // Posts start at y1 + 1 on the platform corner cells, so the corner trim under them stays.
        addLampPosts(world, chunkBox, b, y1, kind == RoomKind.WAYPOINT);
        placeArenaSpawnersAndChest(world, chunkBox, x1, y1, z1, x2, z2);
    }

    /**
     * Fills a solid cave-stone block under the given rectangle, from y1 - WATER_PIT_DEPTH up to y1
     * - 1, so an open platform has stone beneath it all the way down.
     */
    private void fillPlinth(WorldGenLevel world, BoundingBox chunkBox,
                            int px1, int y1, int pz1, int px2, int pz2) {
        for (int x = px1; x <= px2; x++) {
            for (int z = pz1; z <= pz2; z++) {
                for (int y = y1 - WATER_PIT_DEPTH; y <= y1 - 1; y++) {
                    place(world, chunkBox, x, y, z, caveBlock(x, y, z));
                }
            }
        }
    }

    /** Waterlogged brick-slab ring one block outside the platform. On connected sides the three
     *  blocks around the door coordinate become solid stone-brick landings. */
    private void addOpenRim(WorldGenLevel world, BoundingBox chunkBox, int x1, int y1, int z1, int x2, int z2, int doorX, int doorZ) {
        int[] b = platformBounds(x1, z1, x2, z2);
        // The ring sits one block outside the platform. For an open island with a 1-block inset
        // that is the footprint edge; for the open boss arena, with its 4-block inset, it is three
        // blocks in.
        int rx1 = b[0] - 1, rz1 = b[1] - 1, rx2 = b[2] + 1, rz2 = b[3] + 1;
        BlockState wetSlab = Blocks.STONE_BRICK_SLAB.defaultBlockState()
                .setValue(SlabBlock.TYPE, SlabType.BOTTOM)
                .setValue(BlockStateProperties.WATERLOGGED, true);
        BlockState landing = Blocks.STONE_BRICKS.defaultBlockState();
        for (int x = rx1; x <= rx2; x++) {
            // The north and south rows include the corner cells, and the z loop below starts and
            // ends one block in so corners aren't written twice. With doorX = 20, cells 19, 20 and
            // 21 become landings on a connected side.
            boolean door = Math.abs(x - doorX) <= 1;
            place(world, chunkBox, x, y1, rz1, door && (connectionMask & NORTH_BIT) != 0 ? landing : wetSlab);
            place(world, chunkBox, x, y1, rz2, door && (connectionMask & SOUTH_BIT) != 0 ? landing : wetSlab);
        }
        for (int z = rz1 + 1; z <= rz2 - 1; z++) {
            boolean door = Math.abs(z - doorZ) <= 1;
            place(world, chunkBox, rx1, y1, z, door && (connectionMask & WEST_BIT) != 0 ? landing : wetSlab);
            place(world, chunkBox, rx2, y1, z, door && (connectionMask & EAST_BIT) != 0 ? landing : wetSlab);
        }
    }

    /** Walls-with-caps signal lanterns at the island corners (two at diagonal corners for a waypoint). */
    private void addLampPosts(WorldGenLevel world, BoundingBox chunkBox, int[] b, int y1, boolean twoOnly) {
        // Waypoints get posts only on the two diagonal corners, (min, min) and (max, max). Every
        // other kind gets all four corners.
        int[][] corners = twoOnly
                ? new int[][]{{b[0], b[1]}, {b[2], b[3]}}
                : new int[][]{{b[0], b[1]}, {b[2], b[1]}, {b[0], b[3]}, {b[2], b[3]}};
        BlockState post = Blocks.STONE_BRICK_WALL.defaultBlockState();
        BlockState lantern = Blocks.SOUL_LANTERN.defaultBlockState()
                .setValue(LanternBlock.HANGING, false);
        for (int[] c : corners) {
            // Each post is two wall blocks at y1 + 1 and y1 + 2, with a standing soul lantern on
            // top at y1 + 3.
            place(world, chunkBox, c[0], y1 + 1, c[1], post);
            place(world, chunkBox, c[0], y1 + 2, c[1], post);
            place(world, chunkBox, c[0], y1 + 3, c[1], lantern);
        }
    }

    /** Bridge: masonry deck along the orientation axis, hash-gapped parapet walls on the two side
     *  edges, a lantern post on each side at mid-span, and masonry piers under the inner deck
     *  every 5 blocks. */
    private void generateBridge(WorldGenLevel world, BoundingBox chunkBox) {
        int x1 = boundingBox.minX(), x2 = boundingBox.maxX();
        int y1 = boundingBox.minY(), y2 = boundingBox.maxY();
        int z1 = boundingBox.minZ(), z2 = boundingBox.maxZ();
        // With no orientation, or a north or south one, the bridge runs along Z; only an east or
        // west facing makes it run along X. along and across are mapped back to x and z below, so
        // one loop serves both axes.
        boolean alongX = getOrientation() != null && getOrientation().getAxis() == Direction.Axis.X;
        int length = alongX ? (x2 - x1 + 1) : (z2 - z1 + 1);
        int width = alongX ? (z2 - z1 + 1) : (x2 - x1 + 1);
        // mid = length / 2, so a 12-block span puts the lantern posts at along = 6 on both side
        // edges.
        int mid = length / 2;
        // Clears the whole footprint above the deck up to y2. The deck is the only layer written
        // at y1.
        fillRect(world, chunkBox, x1, y1 + 1, z1, x2, y2, z2, Blocks.AIR.defaultBlockState());
        BlockState parapet = Blocks.STONE_BRICK_WALL.defaultBlockState();
        BlockState lantern = Blocks.SOUL_LANTERN.defaultBlockState()
                .setValue(LanternBlock.HANGING, false);
        for (int along = 0; along < length; along++) {
            for (int across = 0; across < width; across++) {
                int x = alongX ? x1 + along : x1 + across;
                int z = alongX ? z1 + across : z1 + along;
                // Only the two side edges, across 0 and width - 1, get parapets. The first and
                // last along rows stay open so the bridge meets its neighbours.
                boolean edge = across == 0 || across == width - 1;
                // The deck is masonry across the full width, edges included, before any parapet
                // goes on top.
                place(world, chunkBox, x, y1, z, HydraPalette.masonry(decorSeed, x, y1, z));
                if (edge) {
                    // Side edges only; the ends stay open.
                    boolean lanternPost = along == mid;
                    // Parapet gaps come from a per-column hash with 1 in the y slot: a column
                    // stands when the hash is at least 4. The mid-span lantern columns always
                    // stand.
                    if (lanternPost || posHash(x, 1, z) >= 4) place(world, chunkBox, x, y1 + 1, z, parapet);
                    if (lanternPost) {
                        place(world, chunkBox, x, y1 + 2, z, parapet);
                        place(world, chunkBox, x, y1 + 3, z, lantern);
                    }
                }
                // Piers stand at along = 2, 7, 12, ... on columns that aren't edges, each masonry
                // from the pit depth to y1 - 1. A 12-block span gets piers at 2 and 7; spans under
                // 5 get none.
                boolean pier = length >= 5 && along % 5 == 2 && !edge;
                if (pier) {
                    for (int y = y1 - WATER_PIT_DEPTH; y <= y1 - 1; y++) {
                        place(world, chunkBox, x, y, z, HydraPalette.masonry(decorSeed, x, y, z));
                    }
                }
            }
        }
    }

    /** Open boss arena: plinth-backed platform inset from the footprint, a ruined cave-stone
     *  wall ring with gaps at the entry, four corner pylons holding dispensers, corner lamp
     *  posts and the hydra boss spawner in the middle. */
    private void generateOpenBossArena(WorldGenLevel world, BoundingBox chunkBox, RandomSource r) {
        int x1 = boundingBox.minX(), x2 = boundingBox.maxX();
        int y1 = boundingBox.minY(), y2 = boundingBox.maxY();
        int z1 = boundingBox.minZ(), z2 = boundingBox.maxZ();
        int[] b = platformBounds(x1, z1, x2, z2);
        // This is the platform centre. entryAlong replaces one of its coordinates to locate the
        // door.
        int cx = (b[0] + b[2]) / 2, cz = (b[1] + b[3]) / 2;
        // A north or south connection puts the door at x = entryAlong, with doorZ left at the
        // centre. Otherwise the door is taken to be at z = entryAlong, with doorX at the centre.
        // Only one entry axis is modelled.
        boolean entryNS = (connectionMask & (NORTH_BIT | SOUTH_BIT)) != 0;
        int doorX = entryNS ? entryAlong : cx;
        int doorZ = entryNS ? cz : entryAlong;

        fillPlinth(world, chunkBox, b[0], y1, b[1], b[2], b[3]);
        // Platform floor + 7-block clear volume above it.
        for (int x = b[0]; x <= b[2]; x++) {
            for (int z = b[1]; z <= b[3]; z++) {
                place(world, chunkBox, x, y1, z, floorBlock(x, z));
                // Clears y1 + 1 to y1 + 7 above each platform cell. The lamp posts and the spawner
                // are placed into this space later.
                for (int y = y1 + 1; y <= y1 + 7; y++) {
                    place(world, chunkBox, x, y, z, Blocks.AIR.defaultBlockState());
                }
            }
        }
        // The rim and the border take the same doorX and doorZ, so the landings and the border
        // gaps line up on the connected side.
        addOpenRim(world, chunkBox, x1, y1, z1, x2, z2, doorX, doorZ);
        addBossPlatformBorder(world, chunkBox, b, y1, doorX, doorZ);

        // Two-block-thick ruined wall ring outside the pylon corners: hash-noised crown height,
        // submerged where the entry mouth cuts through; air above any standing part up to y1 + 10.
        for (int x = x1; x <= x2; x++) {
            for (int z = z1; z <= z2; z++) {
                // The ring is the two outermost rows of the footprint. The row between the ring
                // and the rim (x1 + 2 and its counterparts) is not written by this loop.
                boolean ring = x <= x1 + 1 || x >= x2 - 1 || z <= z1 + 1 || z >= z2 - 1;
                // The 3x3 corner columns are skipped here. placePylon runs after this loop and
                // fills them.
                if (!ring || isPylonColumn(x, z, x1, z1, x2, z2)) continue;
                int top = ruinedWallTop(x, z, x1, z1, x2, z2, y1);
                for (int y = y1 - WATER_PIT_DEPTH; y <= top; y++) {
                    place(world, chunkBox, x, y, z, caveBlock(x, y, z));
                }
                // Columns sunk to y1 - 2 get no clearing above them. Standing columns get air from
                // just above their crown up to y1 + 10.
                if (top >= y1) {
                    for (int y = top + 1; y <= y1 + 10; y++) {
                        place(world, chunkBox, x, y, z, Blocks.AIR.defaultBlockState());
                    }
                }
            }
        }
        // Pylons fill the four 3x3 footprint corners and rise to y2. The facing passed in is the
        // dispenser direction, pointing along the wall toward the next corner: south from the
        // north-west pylon, west from the north-east, north from the south-east and east from the
        // south-west.
        placePylon(world, chunkBox, x1, z1, y1, y2, Direction.SOUTH);
        placePylon(world, chunkBox, x2 - 2, z1, y1, y2, Direction.WEST);
        placePylon(world, chunkBox, x2 - 2, z2 - 2, y1, y2, Direction.NORTH);
        placePylon(world, chunkBox, x1, z2 - 2, y1, y2, Direction.EAST);
        addLampPosts(world, chunkBox, b, y1, false);
        // The boss spawner stands at the platform centre, one block above the floor.
        placeBossTrialSpawner(world, chunkBox, cx, y1 + 1, cz, "trial_guardians:hydra");
    }

    /** Dark-prismarine trim on the four platform edges, left open ±1 around the door on
     *  connected sides. */
    private void addBossPlatformBorder(WorldGenLevel world, BoundingBox chunkBox,
                                       int[] b, int y1, int doorX, int doorZ) {
        BlockState trim = Blocks.DARK_PRISMARINE.defaultBlockState();
        boolean hasN = (connectionMask & NORTH_BIT) != 0;
        boolean hasS = (connectionMask & SOUTH_BIT) != 0;
        boolean hasE = (connectionMask & EAST_BIT) != 0;
        boolean hasW = (connectionMask & WEST_BIT) != 0;
        // Uses the same edge-and-gap scheme as addHydraFloorBorder, but the gaps are centred on
        // doorX and doorZ instead of the footprint centre. North and south edges take the corners.
        for (int x = b[0]; x <= b[2]; x++) {
            if (!hasN || Math.abs(x - doorX) > 1) place(world, chunkBox, x, y1, b[1], trim);
            if (!hasS || Math.abs(x - doorX) > 1) place(world, chunkBox, x, y1, b[3], trim);
        }
        for (int z = b[1] + 1; z <= b[3] - 1; z++) {
            if (!hasW || Math.abs(z - doorZ) > 1) place(world, chunkBox, b[0], y1, z, trim);
            if (!hasE || Math.abs(z - doorZ) > 1) place(world, chunkBox, b[2], y1, z, trim);
        }
    }

    /** True for the 3x3 corner columns of the footprint — pylons own those, the ruin skips them. */
    private static boolean isPylonColumn(int x, int z, int x1, int z1, int x2, int z2) {
        // Example for a 0..30 footprint: a cell is a pylon column when x is in 0..2 or 28..30 and
        // z is in 0..2 or 28..30. These match the squares placePylon fills starting at x1, x2 - 2,
        // z1 and z2 - 2.
        boolean nearX = x <= x1 + 2 || x >= x2 - 2;
        boolean nearZ = z <= z1 + 2 || z >= z2 - 2;
        return nearX && nearZ;
    }

    /** Top Y of one ruined-wall column: interpolated hash noise every 4 blocks along its face,
     *  one lower on the inner row, and sunk below the platform within ±3 of the entry mouth. */
    private int ruinedWallTop(int x, int z, int x1, int z1, int x2, int z2, int y1) {
        Direction face;
        int along;
        boolean inner; // second row in from the footprint edge, kept one block lower
        // North and south rows are tested first. The cells where a row and a column would both
        // match are pylon columns, which the caller skips before calling this.
        if (z <= z1 + 1) { face = Direction.NORTH; along = x; inner = z == z1 + 1; }
        else if (z >= z2 - 1) { face = Direction.SOUTH; along = x; inner = z == z2 - 1; }
        else if (x <= x1 + 1) { face = Direction.WEST; along = z; inner = x == x1 + 1; }
        else { face = Direction.EAST; along = z; inner = x == x2 - 1; }
        int submerged = y1 - 2; // just below platform level
        // The mouth gap on the connected face is 7 wide (entryAlong ± 3), wider than the 3-block
        // gaps in the border and rim.
        if ((connectionMask & bitFor(face)) != 0 && Math.abs(along - entryAlong) <= 3) {
            return submerged; // gap for the entry mouth
        }
        // Control points sit every 4 blocks along the face. along = 10 gives g = 2 and f = 0.5,
        // halfway between the heights at g = 2 and g = 3. Neighbouring segments share their end
        // point, so crown heights change without jumps.
        int g = Math.floorDiv(along, 4);
        double f = (along - g * 4) / 4.0;
        int salt = face.ordinal() * 31;
        // A hash of 0 maps to -2 and a hash of 15 maps to 9. The face ordinal times 31 goes in the
        // y slot so each face gets its own pattern. With h0 = 3 and h1 = 7 at f = 0.5, the outer
        // row tops out at y1 + 5 and the inner row at y1 + 4.
        double h0 = posHash(g, salt, 17) * 11.0 / 15.0 - 2;
        double h1 = posHash(g + 1, salt, 17) * 11.0 / 15.0 - 2;
        int h = (int) Math.round(h0 + (h1 - h0) * f) - (inner ? 1 : 0);
        // A height of 0 or less sinks the column to y1 - 2, so no crown ever ends at or just below
        // the platform level.
        return h <= 0 ? submerged : y1 + h;
    }

    /** 3x3 pylon from the pit bottom to topY: cave stone below the platform, masonry above,
     *  dark-prismarine bands every 6 blocks, sea lanterns on the face centres at y1 + 12, and a
     *  dispenser on the inner corner at y1 + 10. */
    private void placePylon(WorldGenLevel world, BoundingBox chunkBox,
                            int px, int pz, int y1, int topY, Direction cannonFacing) {
        for (int x = px; x <= px + 2; x++) {
            for (int z = pz; z <= pz + 2; z++) {
                // True for the four edge-middle cells of the 3x3, where exactly one coordinate is
                // the middle. The centre and the corners are excluded, and only these four cells
                // get the sea lanterns.
                boolean faceCentre = (x == px + 1) != (z == pz + 1);
                for (int y = y1 - WATER_PIT_DEPTH; y <= topY; y++) {
                    BlockState s;
                    if (y == y1 + 12 && faceCentre) {
                        s = Blocks.SEA_LANTERN.defaultBlockState();
                    } else if (Math.floorMod(y - y1, 6) == 0) {
                        s = Blocks.DARK_PRISMARINE.defaultBlockState();
                    } else if (y <= y1) {
                        s = caveBlock(x, y, z);
                    } else {
                        s = HydraPalette.masonry(decorSeed, x, y, z);
                    }
                    place(world, chunkBox, x, y, z, s);
                }
            }
        }
        // Dispenser on the corner nearest the arena, facing the given direction.
        int innerX = (cannonFacing == Direction.SOUTH || cannonFacing == Direction.EAST) ? px + 2 : px;
        // Picks the pylon corner nearest the arena. A SOUTH dispenser on the north-west pylon goes
        // at (px + 2, pz + 2). It is placed after the column loop, so it replaces the pylon block
        // there.
        int innerZ = (cannonFacing == Direction.SOUTH || cannonFacing == Direction.WEST) ? pz + 2 : pz;
        place(world, chunkBox, innerX, y1 + 10, innerZ,
                Blocks.DISPENSER.defaultBlockState()
                        .setValue(DispenserBlock.FACING, cannonFacing));
    }

    /** Usable platform footprint (inset 1 = wall face, +2 for the standard ring). */
    private int[] platformBounds(int x1, int z1, int x2, int z2) {
        // Open pieces are inset from the raw footprint: 4 for the boss arena, 1 for everything
        // else. For a 0..30 footprint the open boss platform spans 4..26.
        if (open) { // open pieces: inset from the raw footprint edges, not the wall face
            int inset = kind == RoomKind.BOSS_ARENA ? BOSS_PLATFORM_INSET : 1;
            return new int[]{x1 + inset, z1 + inset, x2 - inset, z2 - inset};
        }
        // Enclosed insets count the 1-block wall first. START fills the interior, CORRIDOR is a
        // 3-wide strip along Z through the centre, BRANCH_CORRIDOR is a 3-wide strip along X,
        // BOSS_ARENA is 4 in, and every other kind is 3 in (3..27 for a 0..30 footprint).
        // generateBossArena lays its own square and uses this rectangle only through
        // addPitDetails.
        int cx = (x1 + x2) / 2;
        int cz = (z1 + z2) / 2;
        return switch (kind) {
            case START -> new int[]{x1 + 1, z1 + 1, x2 - 1, z2 - 1};
            case CORRIDOR -> new int[]{cx - 1, z1 + 1, cx + 1, z2 - 1};
            case BRANCH_CORRIDOR -> new int[]{x1 + 1, cz - 1, x2 - 1, cz + 1};
            case BOSS_ARENA -> new int[]{x1 + 1 + 3, z1 + 1 + 3, x2 - 1 - 3, z2 - 1 - 3};
            default -> new int[]{x1 + 1 + 2, z1 + 1 + 2, x2 - 1 - 2, z2 - 1 - 2};
        };
    }

    /** Lays the patterned floor over the whole platform. */
    private void placePlatformFloor(WorldGenLevel world, BoundingBox chunkBox, int x1, int y1, int z1, int x2, int z2, RandomSource r) {
        // Tiles come from floorBlock, so they depend only on position and decorSeed, not on r.
        int[] b = platformBounds(x1, z1, x2, z2);
        for (int x = b[0]; x <= b[2]; x++) {
            for (int z = b[1]; z <= b[3]; z++) {
                place(world, chunkBox, x, y1, z, floorBlock(x, z));
            }
        }
    }

    /** 3-wide stone walkways from each connected wall's centre doorway across the pit edge. */
    private void addConnectionWalkways(WorldGenLevel world, BoundingBox chunkBox, int x1, int y1, int z1, int x2, int z2) {
        // Walkways fill the two floor rows between the wall and a platform inset 3, three wide on
        // the wall centre, matching carveOpenings. For a 0..30 room connected to the north they
        // cover x 14..16, z 1..2.
        int cx = (x1 + x2) / 2, cz = (z1 + z2) / 2;
        BlockState stone = Blocks.STONE_BRICKS.defaultBlockState();
        if ((connectionMask & NORTH_BIT) != 0)
            for (int x = cx - 1; x <= cx + 1; x++)
                for (int z = z1 + 1; z <= z1 + 2; z++) place(world, chunkBox, x, y1, z, stone);
        if ((connectionMask & SOUTH_BIT) != 0)
            for (int x = cx - 1; x <= cx + 1; x++)
                for (int z = z2 - 2; z <= z2 - 1; z++) place(world, chunkBox, x, y1, z, stone);
        if ((connectionMask & EAST_BIT) != 0)
            for (int z = cz - 1; z <= cz + 1; z++)
                for (int x = x2 - 2; x <= x2 - 1; x++) place(world, chunkBox, x, y1, z, stone);
        if ((connectionMask & WEST_BIT) != 0)
            for (int z = cz - 1; z <= cz + 1; z++)
                for (int x = x1 + 1; x <= x1 + 2; x++) place(world, chunkBox, x, y1, z, stone);
    }

    /** Column of pointed-dripstone drawn manually: tip at bottom, base growing upward. */
    private void placeStalactite(WorldGenLevel world, BoundingBox chunkBox, int x, int topY, int z, int length) {
        // Blocks go downward from topY: i = 0 is BASE, the last is TIP and the rest are MIDDLE.
        // Length 3 gives BASE, MIDDLE, TIP; length 1 gives a lone TIP.
        for (int i = 0; i < length; i++) {
            DripstoneThickness thickness;
            if (length == 1 || i == length - 1) thickness = DripstoneThickness.TIP;
            else if (i == 0) thickness = DripstoneThickness.BASE;
            else thickness = DripstoneThickness.MIDDLE;
            place(world, chunkBox, x, topY - i, z, Blocks.POINTED_DRIPSTONE.defaultBlockState()
                    .setValue(PointedDripstoneBlock.TIP_DIRECTION, Direction.DOWN)
                    .setValue(PointedDripstoneBlock.THICKNESS, thickness));
        }
    }

    /** Cave-dressing ceiling detail: stalactites, corner cobwebs, hanging lanterns/chains. */
    private void addCeilingDetails(WorldGenLevel world, BoundingBox chunkBox, int x1, int y1, int z1, int x2, int y2, int z2, RandomSource r) {
        // A stalactite of length L hangs down to y2 - L, and L is at most y2 - y1 - 3, so the tip
        // stays at or above y1 + 3. With y1 = 64 and y2 = 72 the cap is min(3, 5) = 3. When the
        // ceiling is three or fewer blocks above y1, maxLen drops below 1 and no stalactites are
        // placed.
        int maxLen = Math.min(3, (y2 - 1) - (y1 + 2));
        if (maxLen >= 1) {
            for (int gx = x1 + 2; gx <= x2 - 2; gx += 5) {
                for (int gz = z1 + 2; gz <= z2 - 2; gz += 5) {
                    // Grid points sit every 5 blocks from two in, jittered by -1..1. A jittered
                    // point on or past a wall is dropped. Its two jitter draws have already been
                    // taken, but its 28% roll is skipped.
                    int jx = gx + r.nextInt(3) - 1;
                    int jz = gz + r.nextInt(3) - 1;
                    if (jx <= x1 || jx >= x2 || jz <= z1 || jz >= z2) continue;
                    if (r.nextFloat() < 0.28f) placeStalactite(world, chunkBox, jx, y2 - 1, jz, 1 + r.nextInt(maxLen));
                }
            }
        }
        // Three cells in an L at each inner corner, one block below the ceiling. Each gets a
        // cobweb on a 55% roll.
        int[][] corners = {{x1 + 1, z1 + 1}, {x1 + 1, z1 + 2}, {x1 + 2, z1 + 1},
                {x2 - 1, z1 + 1}, {x2 - 1, z1 + 2}, {x2 - 2, z1 + 1},
                {x1 + 1, z2 - 1}, {x1 + 1, z2 - 2}, {x1 + 2, z2 - 1},
                {x2 - 1, z2 - 1}, {x2 - 1, z2 - 2}, {x2 - 2, z2 - 1}};
        for (int[] c : corners) {
            if (r.nextFloat() < 0.55f) place(world, chunkBox, c[0], y2 - 1, c[1], Blocks.COBWEB.defaultBlockState());
        }
        BlockState chain = Blocks.CHAIN.defaultBlockState();
        BlockState soulLantern = Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);
        // Corridors hang a chain and a soul lantern against both long walls every 8 blocks from z1
        // + 4. Branch corridors do the same along X against the north and south walls.
        if (kind == RoomKind.CORRIDOR) {
            for (int z = z1 + 4; z <= z2 - 2; z += 8) {
                place(world, chunkBox, x1 + 1, y2 - 1, z, chain);
                place(world, chunkBox, x1 + 1, y2 - 2, z, soulLantern);
                place(world, chunkBox, x2 - 1, y2 - 1, z, chain);
                place(world, chunkBox, x2 - 1, y2 - 2, z, soulLantern);
            }
        } else if (kind == RoomKind.BRANCH_CORRIDOR) {
            for (int x = x1 + 4; x <= x2 - 2; x += 8) {
                place(world, chunkBox, x, y2 - 1, z1 + 1, chain);
                place(world, chunkBox, x, y2 - 2, z1 + 1, soulLantern);
                place(world, chunkBox, x, y2 - 1, z2 - 1, chain);
                place(world, chunkBox, x, y2 - 2, z2 - 1, soulLantern);
            }
        }
    }

    private void addPitDetails(WorldGenLevel world, BoundingBox chunkBox, int x1, int y1, int z1, int x2, int z2) {
        // Only kinds that leave water between the platform and the wall get the slab ring.
        if (kind != RoomKind.ARENA && kind != RoomKind.BRANCH_CAP && kind != RoomKind.BOSS_ARENA) return;
        int[] b = platformBounds(x1, z1, x2, z2);
        int px1 = b[0], pz1 = b[1], px2 = b[2], pz2 = b[3];
        BlockState wetSlab = Blocks.STONE_BRICK_SLAB.defaultBlockState()
                .setValue(SlabBlock.TYPE, SlabType.BOTTOM)
                .setValue(BlockStateProperties.WATERLOGGED, true);
        // The ring sits one block outside the platform at floor level and covers only the
        // platform's own span on each side, so its four diagonal corner cells are not written.
        for (int x = px1; x <= px2; x++) {
            place(world, chunkBox, x, y1, pz1 - 1, wetSlab);
            place(world, chunkBox, x, y1, pz2 + 1, wetSlab);
        }
        for (int z = pz1; z <= pz2; z++) {
            place(world, chunkBox, px1 - 1, y1, z, wetSlab);
            place(world, chunkBox, px2 + 1, y1, z, wetSlab);
        }
    }

    /** Supply storage: prismarine-capped dark-prismarine pillars in the four inner corners, barrels beside them. */
    private void addPlatformProps(WorldGenLevel world, BoundingBox chunkBox, int x1, int y1, int z1, int x2, int z2, RandomSource r) {
        if (kind != RoomKind.ARENA && kind != RoomKind.BRANCH_CAP) return;
        int[] b = platformBounds(x1, z1, x2, z2);
        int px1 = b[0], pz1 = b[1], px2 = b[2], pz2 = b[3];
        int midX = (x1 + x2) / 2;
        // Needs a platform at least 11 blocks across in X; smaller platforms get no pillars or
        // barrels.
        if (px2 - px1 < 10) return;
        // Pillars stand two in from each platform corner. Each gets a barrel, on a 50% roll, on
        // the neighbouring cell toward midX. For a 3..27 platform with midX 15, pillars are at x 5
        // and 25 and barrels at 6 and 24.
        int[][] pillarCorners = {{px1 + 2, pz1 + 2}, {px2 - 2, pz1 + 2}, {px1 + 2, pz2 - 2}, {px2 - 2, pz2 - 2}};
        BlockState pillarShaft = Blocks.DARK_PRISMARINE.defaultBlockState();
        BlockState pillarCap = Blocks.PRISMARINE.defaultBlockState();
        for (int[] c : pillarCorners) {
            int px = c[0], pz = c[1];
            place(world, chunkBox, px, y1 + 1, pz, pillarShaft);
            place(world, chunkBox, px, y1 + 2, pz, pillarShaft);
            place(world, chunkBox, px, y1 + 3, pz, pillarCap);
            if (r.nextFloat() < 0.5f) {
                int bx = px + (px < midX ? 1 : -1);
                placeContainerWithLoot(world, chunkBox, bx, y1 + 1, pz, Blocks.BARREL.defaultBlockState(), LOOT_SUPPLY);
            }
        }
    }

    // ==================== Signature cave detail pass ====================

    /** Dark-prismarine trim along every platform edge, left open ±1 around connected mouths. */
    private void addHydraFloorBorder(WorldGenLevel world, BoundingBox chunkBox, int x1, int y1, int z1, int x2, int z2) {
        // Corridors get no border because their platform runs to the walls.
        if (kind == RoomKind.CORRIDOR || kind == RoomKind.BRANCH_CORRIDOR) return;
        int[] b = platformBounds(x1, z1, x2, z2);
        int px1 = b[0], pz1 = b[1], px2 = b[2], pz2 = b[3];
        // The gaps are centred on the footprint centre, the same centre carveOpenings and
        // addOpenRim use, so each gap lines up with a doorway or landing. ±1 makes the gap 3
        // blocks wide.
        int cx = (x1 + x2) / 2, cz = (z1 + z2) / 2;
        boolean hasN = (connectionMask & NORTH_BIT) != 0;
        boolean hasS = (connectionMask & SOUTH_BIT) != 0;
        boolean hasE = (connectionMask & EAST_BIT) != 0;
        boolean hasW = (connectionMask & WEST_BIT) != 0;
        BlockState trim = Blocks.DARK_PRISMARINE.defaultBlockState();
        for (int x = px1; x <= px2; x++) {
            if (!hasN || Math.abs(x - cx) > 1) place(world, chunkBox, x, y1, pz1, trim);
            if (!hasS || Math.abs(x - cx) > 1) place(world, chunkBox, x, y1, pz2, trim);
        }
        for (int z = pz1 + 1; z <= pz2 - 1; z++) {
            if (!hasW || Math.abs(z - cz) > 1) place(world, chunkBox, px1, y1, z, trim);
            if (!hasE || Math.abs(z - cz) > 1) place(world, chunkBox, px2, y1, z, trim);
        }
    }

    /** Dark-prismarine wall bands at two levels (the lower one skips connected doorways),
     *  plus prismarine pilasters along corridor walls. */
    private void addHydraWallTrim(WorldGenLevel world, BoundingBox chunkBox, int x1, int y1, int z1, int x2, int y2, int z2) {
        BlockState trim = Blocks.DARK_PRISMARINE.defaultBlockState();
        int midX = (x1 + x2) / 2, midZ = (z1 + z2) / 2;
        boolean hasN = (connectionMask & NORTH_BIT) != 0;
        boolean hasS = (connectionMask & SOUTH_BIT) != 0;
        boolean hasE = (connectionMask & EAST_BIT) != 0;
        boolean hasW = (connectionMask & WEST_BIT) != 0;
        for (int x = x1; x <= x2; x++) {
            // The lower band at y1 + 1 runs on the wall face and skips the three doorway columns
            // on connected walls, which carveOpenings has already cleared.
            if (!hasN || Math.abs(x - midX) > 1) place(world, chunkBox, x, y1 + 1, z1, trim);     // lower band
            if (!hasS || Math.abs(x - midX) > 1) place(world, chunkBox, x, y1 + 1, z2, trim);
        }
        for (int z = z1 + 1; z <= z2 - 1; z++) {
            if (!hasW || Math.abs(z - midZ) > 1) place(world, chunkBox, x1, y1 + 1, z, trim);
            if (!hasE || Math.abs(z - midZ) > 1) place(world, chunkBox, x2, y1 + 1, z, trim);
        }
        // The upper band at y2 - 1 has no gaps. Doorways end at y1 + 5, so the band stays above
        // them whenever y2 - 1 > y1 + 5.
        for (int x = x1; x <= x2; x++) {                                    // upper band, full ring
            place(world, chunkBox, x, y2 - 1, z1, trim);
            place(world, chunkBox, x, y2 - 1, z2, trim);
        }
        for (int z = z1 + 1; z <= z2 - 1; z++) {
            place(world, chunkBox, x1, y2 - 1, z, trim);
            place(world, chunkBox, x2, y2 - 1, z, trim);
        }
        // Corridors: prismarine pilasters every 6 blocks along the long walls.
        if (kind == RoomKind.CORRIDOR) {
            BlockState pilaster = Blocks.PRISMARINE.defaultBlockState();
            // Pilasters run from y1 + 2 to y2 - 2 on both long walls, every 6 blocks starting 4
            // in: z = 4, 10 and 16 for a 0..20 corridor. The lower band at y1 + 1 stays beneath
            // them.
            for (int z = z1 + 4; z <= z2 - 2; z += 6) {
                for (int y = y1 + 2; y <= y2 - 2; y++) {
                    place(world, chunkBox, x1, y, z, pilaster);
                    place(world, chunkBox, x2, y, z, pilaster);
                }
            }
        } else if (kind == RoomKind.BRANCH_CORRIDOR) {
            BlockState pilaster = Blocks.PRISMARINE.defaultBlockState();
            for (int x = x1 + 4; x <= x2 - 2; x += 6) {
                for (int y = y1 + 2; y <= y2 - 2; y++) {
                    place(world, chunkBox, x, y, z1, pilaster);
                    place(world, chunkBox, x, y, z2, pilaster);
                }
            }
        }
    }

    /** Dark-prismarine ribs in the ceiling running across the room's SHORT axis, every 5 blocks. */
    private void addHydraCeilingRibs(WorldGenLevel world, BoundingBox chunkBox, int x1, int y1, int z1, int x2, int y2, int z2) {
        // Rooms with fewer than 4 blocks between floor and ceiling get no ribs.
        if (y2 - y1 < 4) return;
        BlockState rib = Blocks.DARK_PRISMARINE.defaultBlockState();
        // A tie counts as longer in Z. For a room 0..30 in X by 0..20 in Z, which is longer in X,
        // ribs run along Z at x = 4, 9, 14, 19 and 24.
        boolean longerZ = (z2 - z1) >= (x2 - x1);
        if (longerZ) {
            for (int z = z1 + 4; z <= z2 - 2; z += 5)
                for (int x = x1 + 1; x <= x2 - 1; x++)
                    place(world, chunkBox, x, y2 - 1, z, rib);
        } else {
            for (int x = x1 + 4; x <= x2 - 2; x += 5)
                for (int z = z1 + 1; z <= z2 - 1; z++)
                    place(world, chunkBox, x, y2 - 1, z, rib);
        }
    }

    /** Connection carve: 3-wide, 5-high doorways centred on each connected wall. */
    private void carveOpenings(WorldGenLevel world, BoundingBox chunkBox, int x1, int y1, int z1, int x2, int z2) {
        // Doorways are cut only in the one-block wall, three wide around its centre and from y1 +
        // 1 to y1 + 5. The wall block at y1 stays as the threshold.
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

    /** Chain-hung soul lanterns on an 8-block grid, each spot switched on or off by a seeded roll. */
    private void addLanterns(WorldGenLevel world, BoundingBox chunkBox, int x1, int y1, int z1, int x2, int y2, int z2) {
        BlockState chain = Blocks.CHAIN.defaultBlockState();
        BlockState soulLantern = Blocks.SOUL_LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true);
        // A separate source, seeded from decorSeed with a fixed mask. The lantern pattern doesn't
        // depend on how many draws r has made, and drawing here doesn't shift r.
        RandomSource seeded = RandomSource.create(decorSeed ^ 0xABCDEF123L);
        // Grid points every 8 blocks from 3 in, each on a 50% roll. A 0..30 room checks x and z at
        // 3, 11, 19 and 27.
        for (int x = x1 + 3; x <= x2 - 2; x += 8) {
            for (int z = z1 + 3; z <= z2 - 2; z += 8) {
                if (seeded.nextBoolean()) {
                    place(world, chunkBox, x, y2 - 1, z, chain);
                    place(world, chunkBox, x, y2 - 2, z, soulLantern);
                }
            }
        }
    }

    // ==================== Hydra-themed platform decorations ====================

    private void addHydraDecorations(WorldGenLevel world, BoundingBox chunkBox, RandomSource r,
                                     int x1, int y1, int z1, int x2, int z2) {
        if (kind == RoomKind.CORRIDOR || kind == RoomKind.BRANCH_CORRIDOR || kind == RoomKind.BOSS_ARENA) return;
        int[] b = platformBounds(x1, z1, x2, z2);
        int px1 = b[0], pz1 = b[1], px2 = b[2], pz2 = b[3];
        // Exactly one of three features per platform, then a separate 55% roll for sea pickles.
        // Both draw from r before the props, which are placed over them.
        int pick = r.nextInt(3);
        switch (pick) {
            case 0 -> placeWaterBasin(world, chunkBox, r, px1, y1, pz1, px2, pz2);
            case 1 -> placeCoralAlcove(world, chunkBox, r, px1, y1, pz1, px2, pz2);
            case 2 -> placeSerpentTotem(world, chunkBox, r, px1, y1, pz1, px2, pz2);
        }
        if (r.nextFloat() < 0.55f) placeSeaPickleScatter(world, chunkBox, r, px1, y1, pz1, px2, pz2);
    }

    private void placeWaterBasin(WorldGenLevel world, BoundingBox chunkBox, RandomSource r,
                                 int px1, int y1, int pz1, int px2, int pz2) {
        // Skipped when the platform spans fewer than 4 in either axis, so there is room for the
        // rim around a basin placed one in from an edge.
        if (px2 - px1 < 4 || pz2 - pz1 < 4) return;
        // The basin centre is one in from a randomly chosen platform corner. Water goes at y1 + 1,
        // with rim blocks on its four sides and the diagonals left open.
        int bx = r.nextBoolean() ? px1 + 1 : px2 - 1;
        int bz = r.nextBoolean() ? pz1 + 1 : pz2 - 1;
        BlockState rim = Blocks.DARK_PRISMARINE.defaultBlockState();
        int[][] cardinals = {{bx + 1, bz}, {bx - 1, bz}, {bx, bz + 1}, {bx, bz - 1}};
        for (int[] c : cardinals) place(world, chunkBox, c[0], y1 + 1, c[1], rim);
        place(world, chunkBox, bx, y1 + 1, bz, Blocks.WATER.defaultBlockState());
    }

    private void placeCoralAlcove(WorldGenLevel world, BoundingBox chunkBox, RandomSource r,
                                  int px1, int y1, int pz1, int px2, int pz2) {
        // max(1, ...) keeps the bound positive on narrow platforms. For px1 = 3 and px2 = 27 the
        // draw is nextInt(22), so ax falls in 4..25.
        int ax = px1 + 1 + r.nextInt(Math.max(1, (px2 - px1) - 2));
        int az = pz1 + 1 + r.nextInt(Math.max(1, (pz2 - pz1) - 2));
        place(world, chunkBox, ax, y1 + 1, az, Blocks.PRISMARINE_BRICKS.defaultBlockState());
        place(world, chunkBox, ax, y1 + 2, az, Blocks.DEAD_BRAIN_CORAL_BLOCK.defaultBlockState());
        int[][] adj = {{ax + 1, az}, {ax - 1, az}, {ax, az + 1}, {ax, az - 1}};
        for (int[] a : adj) {
            if (r.nextBoolean()) {
                place(world, chunkBox, a[0], y1 + 1, a[1],
                        Blocks.SEA_PICKLE.defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, false));
            }
        }
    }

    private void placeSerpentTotem(WorldGenLevel world, BoundingBox chunkBox, RandomSource r,
                                   int px1, int y1, int pz1, int px2, int pz2) {
        int tx = r.nextBoolean() ? px1 + 1 : px2 - 1;
        int tz = r.nextBoolean() ? pz1 + 1 : pz2 - 1;
        // The column is 3 or 4 blocks of dark prismarine from y1 + 1 with a prismarine cap, so the
        // totem stands 4 or 5 blocks tall.
        int height = 3 + r.nextInt(2);
        for (int i = 1; i <= height; i++) {
            place(world, chunkBox, tx, y1 + i, tz, Blocks.DARK_PRISMARINE.defaultBlockState());
        }
        place(world, chunkBox, tx, y1 + height + 1, tz, Blocks.PRISMARINE.defaultBlockState());
    }

    private void placeSeaPickleScatter(WorldGenLevel world, BoundingBox chunkBox, RandomSource r,
                                       int px1, int y1, int pz1, int px2, int pz2) {
        // Places 3 to 6 pickles on random platform cells. Positions may repeat, and the range
        // px1..px2 - 1 never reaches the last column or row.
        int count = 3 + r.nextInt(4);
        for (int i = 0; i < count; i++) {
            int sx = px1 + r.nextInt(Math.max(1, px2 - px1));
            int sz = pz1 + r.nextInt(Math.max(1, pz2 - pz1));
            place(world, chunkBox, sx, y1 + 1, sz,
                    Blocks.SEA_PICKLE.defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, false));
        }
    }

    // ==================== Mob spawns / loot ====================

    private void placeContainerWithLoot(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z,
                                        BlockState containerState,
                                        ResourceKey<LootTable> lootTable) {
        BlockPos pos = new BlockPos(x, y, z);
        // The block and its block entity are written only on the chunk pass whose box contains the
        // position; every other pass returns here.
        if (!chunkBox.isInside(pos)) return;
        // UPDATE_CLIENTS sends the change to clients without triggering neighbour updates.
        world.setBlock(pos, containerState, Block.UPDATE_CLIENTS);
        if (world.getBlockEntity(pos) instanceof RandomizableContainerBlockEntity container) {
            // Every container in the piece gets decorSeed as its loot seed.
            container.setLootTable(lootTable, decorSeed);
        }
    }

    private void placeTrialSpawner(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z, String... entityIds) {
        BlockPos pos = new BlockPos(x, y, z);
        if (!chunkBox.isInside(pos)) return;
        world.setBlock(pos, Blocks.TRIAL_SPAWNER.defaultBlockState(), Block.UPDATE_CLIENTS);
        // Any block entity at the position passes this check, and the tag built below is loaded
        // into it.
        if (world.getBlockEntity(pos) instanceof BlockEntity tsBE) {
            CompoundTag nbt = new CompoundTag();
            // The normal config has 40 ticks between spawns, 6 total mobs and 2 at once, plus 2
            // and 1 under the added-per-player keys. The ominous config halves the interval to
            // 20 ticks, doubles the total to 12 and raises the other three. Each ejects the reward
            // table for its mode.
            nbt.put("normal_config", buildTrialConfig(entityIds, new String[] {LOOT_NORMAL}, 40, 6f, 2f, 2f, 1f));
            nbt.put("ominous_config", buildTrialConfig(entityIds, new String[] {LOOT_OMINOUS}, 20, 12f, 3f, 4f, 2f));
            tsBE.loadAdditional(nbt, world.registryAccess());
        }
    }

    /**
     * Each entity id becomes a spawn potential of weight 1 with an empty custom_spawn_rules tag,
     * and each loot id becomes an entry of weight 1, so several ids are picked evenly. An empty
     * entityIds array gives an empty spawn_potentials list.
     */
    private CompoundTag buildTrialConfig(String[] entityIds, String[] lootTableIds, int ticksBetweenSpawn,
                                         float totalMobs, float simultaneousMobs, float totalPerPlayer, float simultaneousPerPlayer) {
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

    /** Boss trial spawner: one-tick spawn interval, a small fixed total (2 normal, 4 ominous)
     *  and no extra mobs per player. */
    private void placeBossTrialSpawner(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z, String... entityIds) {
        BlockPos pos = new BlockPos(x, y, z);
        if (!chunkBox.isInside(pos)) return;
        world.setBlock(pos, Blocks.TRIAL_SPAWNER.defaultBlockState(), Block.UPDATE_CLIENTS);
        if (world.getBlockEntity(pos) instanceof BlockEntity tsBE) {
            CompoundTag nbt = new CompoundTag();
            // Same tag layout as placeTrialSpawner, filled with the boss values. Both arena
            // builders pass only the hydra id.
            nbt.put("normal_config", buildTrialConfig(entityIds, new String[] {LOOT_NORMAL},
                    1, 2f, 2f, 0f, 0f));
            nbt.put("ominous_config", buildTrialConfig(entityIds, new String[] {LOOT_OMINOUS},
                    1, 4f, 2f, 0f, 0f));
            tsBE.loadAdditional(nbt, world.registryAccess());
        }
    }

    // ==================== Boss arena ====================

    private void generateBossArena(WorldGenLevel world, BoundingBox chunkBox, RandomSource r) {
        int x1 = boundingBox.minX(), x2 = boundingBox.maxX();
        int y1 = boundingBox.minY(), y2 = boundingBox.maxY();
        int z1 = boundingBox.minZ(), z2 = boundingBox.maxZ();
        int cx = (x1 + x2) / 2, cz = (z1 + z2) / 2;

        // Same pit, wall and shell sequence as generateStandardRoom, including the cleared floor
        // layer at y1.
        fillRect(world, chunkBox, x1, y1 - WATER_PIT_DEPTH, z1, x2, y1 - 1, z2, Blocks.WATER.defaultBlockState());
        enclosePitWalls(world, chunkBox, x1, y1, z1, x2, z2, WATER_PIT_DEPTH);
        for (int x = x1; x <= x2; x++) {
            for (int z = z1; z <= z2; z++) {
                for (int y = y1; y <= y2; y++) {
                    boolean isOuter = x == x1 || x == x2 || z == z1 || z == z2 || y == y2;
                    place(world, chunkBox, x, y, z, isOuter ? caveBlock(x, y, z) : Blocks.AIR.defaultBlockState());
                }
            }
        }
        addCeilingDepth(world, chunkBox, x1, y1, z1, x2, y2, z2);

        // The platform is a fixed 25x25 square (cx ± 12) whatever the footprint size. Walkways
        // reach pitW = 3 rows in from each connected wall, along its centre.
        int pitW = 3;
        int platHalf = 12;
        int platY = y1;
        for (int x = cx - platHalf; x <= cx + platHalf; x++)
            for (int z = cz - platHalf; z <= cz + platHalf; z++)
                place(world, chunkBox, x, platY, z, floorBlock(x, z));

        BlockState walkStone = Blocks.STONE_BRICKS.defaultBlockState();
        if ((connectionMask & NORTH_BIT) != 0)
            for (int x = cx - 1; x <= cx + 1; x++)
                for (int z = z1 + 1; z <= z1 + pitW; z++) place(world, chunkBox, x, platY, z, walkStone);
        if ((connectionMask & SOUTH_BIT) != 0)
            for (int x = cx - 1; x <= cx + 1; x++)
                for (int z = z2 - pitW; z <= z2 - 1; z++) place(world, chunkBox, x, platY, z, walkStone);
        if ((connectionMask & EAST_BIT) != 0)
            for (int z = cz - 1; z <= cz + 1; z++)
                for (int x = x2 - pitW; x <= x2 - 1; x++) place(world, chunkBox, x, platY, z, walkStone);
        if ((connectionMask & WEST_BIT) != 0)
            for (int z = cz - 1; z <= cz + 1; z++)
                for (int x = x1 + 1; x <= x1 + pitW; x++) place(world, chunkBox, x, platY, z, walkStone);

        // Niches sit four blocks below the ceiling. Each one cuts a 3-wide, 4-tall opening from
        // cannonY - 3 to cannonY in the wall, with the dispenser at its top centre.
        int cannonY = y2 - 4;
        // One dispenser niche in the middle of each wall, facing into the room.
        placeCannonNiche(world, chunkBox, cx, cannonY, z1, Direction.SOUTH, r);
        placeCannonNiche(world, chunkBox, cx, cannonY, z2, Direction.NORTH, r);
        placeCannonNiche(world, chunkBox, x2, cannonY, cz, Direction.WEST, r);
        placeCannonNiche(world, chunkBox, x1, cannonY, cz, Direction.EAST, r);

        addCeilingDetails(world, chunkBox, x1, y1, z1, x2, y2, z2, r);
        addHydraWallTrim(world, chunkBox, x1, y1, z1, x2, y2, z2);
        addHydraCeilingRibs(world, chunkBox, x1, y1, z1, x2, y2, z2);
        // Sea lanterns set into the ceiling every 5 blocks in both axes.
        for (int x = x1 + 3; x <= x2 - 2; x += 5)
            for (int z = z1 + 3; z <= z2 - 2; z += 5)
                place(world, chunkBox, x, y2 - 1, z, Blocks.SEA_LANTERN.defaultBlockState());

        // Runs after the sea lanterns. Its slab ring is based on platformBounds, which puts an
        // enclosed BOSS_ARENA at inset 4.
        addPitDetails(world, chunkBox, x1, y1, z1, x2, z2);
        placeBossTrialSpawner(world, chunkBox, cx, y1 + 1, cz, "trial_guardians:hydra");

        // Doorways are cut last, so anything an earlier pass wrote into the doorway span is
        // cleared.
        carveOpenings(world, chunkBox, x1, y1, z1, x2, z2);
    }

    /**
     * When wz lies on the north or south face, the 3-wide span runs along X; otherwise it runs
     * along Z. The dispenser then replaces the top centre block, facing into the room.
     */
    private void placeCannonNiche(WorldGenLevel world, BoundingBox chunkBox, int wx, int wy, int wz, Direction facingIn, RandomSource r) {
        BlockState air = Blocks.AIR.defaultBlockState();
        BlockState cannon = Blocks.DISPENSER.defaultBlockState()
                .setValue(DispenserBlock.FACING, facingIn);
        for (int dy = -3; dy <= 0; dy++) {
            for (int t = -1; t <= 1; t++) {
                if (wz == boundingBox.minZ() || wz == boundingBox.maxZ()) {
                    place(world, chunkBox, wx + t, wy + dy, wz, air);
                } else {
                    place(world, chunkBox, wx, wy + dy, wz + t, air);
                }
            }
        }
        place(world, chunkBox, wx, wy, wz, cannon);
    }
}
