/*
 * Places one camp feature (a hut, pen, fire pit, trophy pole or banner pole) at a fixed base
 * height, with every block choice drawn from ChimeraPalette using the stored seed and a block
 * position. The public constructor sets up a fresh piece, and the private one rebuilds it from the
 * tag that addAdditionalSaveData writes, so both paths must use the same keys. postProcess runs
 * once for each chunk the piece overlaps and picks a builder by feature kind. Each builder sends
 * every write through place together with the chunk box.
 */
package com.midadex.guardians.worldgen.piece;

import com.midadex.guardians.registry.ModStructurePieceTypes;
import com.midadex.guardians.worldgen.chimera.ChimeraPalette;
import com.midadex.guardians.worldgen.chimera.PitLayout;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Builds one decorative piece of the chimera camp (hut, pen, fire pit, trophy pole,
 * banner pole) into the bounds of its {@link PitLayout.CampFeature}. Decoration is
 * deterministic from {@code decorSeed} + block position.
 */
public class ChimeraCampPiece extends StructurePiece {
    /**
     * Indexed by the feature's facing value, which is also saved as a raw int; this N, E, S, W
     * order must stay fixed, because saved pieces and the facing*4 skull and banner rotation math
     * both depend on it.
     */
    private static final Direction[] FACINGS = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    private final PitLayout.CampFeature feature;
    /**
     * Base layer of the piece: floors and pole bases sit at rimY, and everything else is built up
     * to rimY+5.
     */
    private final int rimY;
    /**
     * Fed into every ChimeraPalette call along with a block position, and saved in the tag, so a
     * reloaded piece decorates exactly as before.
     */
    private final long decorSeed;

    public ChimeraCampPiece(PitLayout.CampFeature feature, int rimY, long decorSeed) {
        // The box spans one cell past the footprint on each horizontal side to hold the hut roof
        // overhang, and runs from rimY to rimY+7, which covers the ridge slab at rimY+5.
        super(ModStructurePieceTypes.CHIMERA_CAMP_PIECE, 0,
                new BoundingBox(feature.minX() - 1, rimY, feature.minZ() - 1,
                        feature.maxX() + 1, rimY + 7, feature.maxZ() + 1));
        this.setOrientation(Direction.SOUTH);
        this.feature = feature;
        this.rimY = rimY;
        this.decorSeed = decorSeed;
    }

    private ChimeraCampPiece(CompoundTag nbt) {
        super(ModStructurePieceTypes.CHIMERA_CAMP_PIECE, nbt);
        // Reads back the keys written in addAdditionalSaveData; an unknown kind name makes valueOf
        // throw.
        this.feature = new PitLayout.CampFeature(
                PitLayout.FeatureKind.valueOf(nbt.getString("kind")),
                nbt.getInt("min_x"), nbt.getInt("min_z"),
                nbt.getInt("size_x"), nbt.getInt("size_z"), nbt.getInt("facing"));
        this.rimY = nbt.getInt("rim_y");
        this.decorSeed = nbt.getLong("decor_seed");
    }

    public static ChimeraCampPiece fromNbt(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        return new ChimeraCampPiece(nbt);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        nbt.putString("kind", this.feature.kind().name());
        nbt.putInt("min_x", this.feature.minX());
        nbt.putInt("min_z", this.feature.minZ());
        nbt.putInt("size_x", this.feature.sizeX());
        nbt.putInt("size_z", this.feature.sizeZ());
        nbt.putInt("facing", this.feature.facing());
        nbt.putInt("rim_y", this.rimY);
        nbt.putLong("decor_seed", this.decorSeed);
    }

    @Override
    public void postProcess(WorldGenLevel world, StructureManager structureAccessor, ChunkGenerator chunkGenerator,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // Builders share no state; each one relies only on the feature, rimY and decorSeed, so
        // re-running it for another chunk gives the same blocks.
        switch (this.feature.kind()) {
            case HUT_SMALL, HUT_MEDIUM, HUT_LARGE -> this.hut(world, chunkBox);
            case PEN -> this.pen(world, chunkBox);
            case FIRE_PIT -> this.firePit(world, chunkBox);
            case TROPHY_POLE -> this.trophyPole(world, chunkBox);
            case BANNER_POLE -> this.bannerPole(world, chunkBox);
        }
    }

    private Direction facing() {
        // A facing value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        return FACINGS[this.feature.facing()];
    }

    /** The doorway/gate cell on the side the feature faces. */
    private BlockPos doorway() {
        // Midpoint by integer division, so on an even width the lower middle cell is used, e.g.
        // minX 10 and maxX 13 give 11.
        int cx = (this.feature.minX() + this.feature.maxX()) / 2;
        int cz = (this.feature.minZ() + this.feature.maxZ()) / 2;
        return switch (this.facing()) {
            case NORTH -> new BlockPos(cx, this.rimY, this.feature.minZ());
            case SOUTH -> new BlockPos(cx, this.rimY, this.feature.maxZ());
            case WEST -> new BlockPos(this.feature.minX(), this.rimY, cz);
            // EAST falls through to default and uses maxX.
            default -> new BlockPos(this.feature.maxX(), this.rimY, cz);
        };
    }

    private void hut(WorldGenLevel world, BoundingBox chunkBox) {
        int x1 = this.feature.minX(), x2 = this.feature.maxX();
        int z1 = this.feature.minZ(), z2 = this.feature.maxZ();
        BlockPos door = this.doorway();

        // Shell: packed-mud floor, corner logs, mud walls, air interior.
        for (int x = x1; x <= x2; x++) {
            for (int z = z1; z <= z2; z++) {
                // A cell is a wall when it lies on either edge row and a corner when it lies on
                // both.
                boolean edgeX = x == x1 || x == x2, edgeZ = z == z1 || z == z2, corner = edgeX && edgeZ, wall = edgeX || edgeZ;
                this.place(world, chunkBox, x, this.rimY, z,
                        wall ? ChimeraPalette.hutWall(this.decorSeed, x, this.rimY, z) : Blocks.PACKED_MUD.defaultBlockState());
                for (int y = this.rimY + 1; y <= this.rimY + 3; y++) {
                    BlockState w;
                    if (corner) {
                        w = ChimeraPalette.log(this.decorSeed, x, y, z);
                    } else if (wall) {
                        w = ChimeraPalette.hutWall(this.decorSeed, x, y, z);
                    } else {
                        w = Blocks.AIR.defaultBlockState();
                    }
                    this.place(world, chunkBox, x, y, z, w);
                }
            }
        }
        // Doorway: open the facing wall's two lower cells.
        this.place(world, chunkBox, door.getX(), this.rimY + 1, door.getZ(), Blocks.AIR.defaultBlockState());
        this.place(world, chunkBox, door.getX(), this.rimY + 2, door.getZ(), Blocks.AIR.defaultBlockState());
        // Flat bottom-slab roof with a one-block plank ridge along the long axis.
        int midX = (x1 + x2) / 2, midZ = (z1 + z2) / 2;
        // On a square hut the tie goes to X, so the ridge runs along X at z == midZ.
        boolean alongX = this.feature.sizeX() >= this.feature.sizeZ();
        BlockState slab = Blocks.SPRUCE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.BOTTOM);
        for (int x = x1 - 1; x <= x2 + 1; x++) {
            for (int z = z1 - 1; z <= z2 + 1; z++) {
                boolean ridge = alongX ? z == midZ : x == midX;
                // The ridge gets planks plus a slab above only inside the footprint; the one-cell
                // overhang ring is always a single slab layer at rimY+4.
                if (ridge && x >= x1 && x <= x2 && z >= z1 && z <= z2) {
                    this.place(world, chunkBox, x, this.rimY + 4, z, ChimeraPalette.planks(this.decorSeed, x, this.rimY + 4, z));
                    this.place(world, chunkBox, x, this.rimY + 5, z, slab);
                } else {
                    this.place(world, chunkBox, x, this.rimY + 4, z, slab);
                }
            }
        }
        // Interior furnishings: a brown-carpet bedroll against the back wall, work station + barrel storage.
        Direction in = this.facing().getOpposite(); // into the hut
        // Steps from the door toward the back by the depth minus 2; for a depth of 5 on a
        // north-facing hut the door is at minZ and back lands at minZ+3.
        BlockPos back = door.relative(in, (in.getAxis() == Direction.Axis.X ? this.feature.sizeX() : this.feature.sizeZ()) - 2);
        Direction side = in.getClockWise();
        this.place(world, chunkBox, back.getX(), this.rimY + 1, back.getZ(), Blocks.BROWN_CARPET.defaultBlockState());
        BlockPos bed2 = back.relative(side);
        this.place(world, chunkBox, bed2.getX(), this.rimY + 1, bed2.getZ(), Blocks.BROWN_CARPET.defaultBlockState());
        // Work station at the back corner opposite the bedroll.
        int interiorHalf = ((in.getAxis() == Direction.Axis.X ? this.feature.sizeZ() : this.feature.sizeX()) - 3) / 2; // inset of the corner cell
        BlockPos workCorner = back.relative(side.getOpposite(), interiorHalf);
        // Hash positions are fixed here rather than taken from the hut, so with the same seed
        // every hut gets the same station choice; the smoker faces the doorway side.
        BlockState work = ChimeraPalette.hash(this.decorSeed, 0, 2, 0) < 8
                ? Blocks.CRAFTING_TABLE.defaultBlockState()
                : Blocks.SMOKER.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, this.facing());
        this.place(world, chunkBox, workCorner.getX(), this.rimY + 1, workCorner.getZ(), work);
        if (ChimeraPalette.hash(this.decorSeed, 0, 3, 0) < 8 || this.feature.kind() == PitLayout.FeatureKind.HUT_LARGE) {
            // Mirrors the work station across back, then moves one cell toward the door, so with
            // interiorHalf 1 it stands just in front of the second carpet.
            BlockPos barrel = back.relative(side, interiorHalf).relative(this.facing());
            ChimeraPalette.placeBarrel(world, chunkBox, new BlockPos(barrel.getX(), this.rimY + 1, barrel.getZ()), this.decorSeed);
        }
        // A hanging lantern below the ridge.
        if (this.feature.kind() != PitLayout.FeatureKind.HUT_SMALL) {
            // The centre cell lies on the ridge line, so the lantern at rimY+3 hangs directly
            // under a ridge plank at rimY+4.
            int cx = (x1 + x2) / 2, cz = (z1 + z2) / 2;
            this.place(world, chunkBox, cx, this.rimY + 3, cz, Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
        }
        // Large huts get a wall banner on the back wall above the bedroll.
        if (this.feature.kind() == PitLayout.FeatureKind.HUT_LARGE) {
            // The banner goes into the back cell at rimY+2 and faces the doorway direction.
            ChimeraPalette.placeWallBanner(world, chunkBox, new BlockPos(back.getX(), this.rimY + 2, back.getZ()), this.facing(), this.decorSeed);
        }
    }

    private void pen(WorldGenLevel world, BoundingBox chunkBox) {
        int x1 = this.feature.minX(), x2 = this.feature.maxX();
        int z1 = this.feature.minZ(), z2 = this.feature.maxZ();
        BlockPos gate = this.doorway();
        for (int x = x1; x <= x2; x++) {
            for (int z = z1; z <= z2; z++) {
                boolean edge = x == x1 || x == x2 || z == z1 || z == z2;
                // Only interior cells get a new floor; edge cells keep their ground and receive
                // just a fence or gate one block up.
                if (!edge) {
                    this.place(world, chunkBox, x, this.rimY, z,
                            ChimeraPalette.hash(this.decorSeed, x, 0, z) < 6 ? Blocks.COARSE_DIRT.defaultBlockState() : Blocks.GRASS_BLOCK.defaultBlockState());
                    continue;
                }
                // The single edge cell that matches doorway() becomes a gate facing the same way
                // as the pen.
                BlockState s = (x == gate.getX() && z == gate.getZ())
                        ? Blocks.SPRUCE_FENCE_GATE.defaultBlockState().setValue(FenceGateBlock.FACING, this.facing())
                        : Blocks.SPRUCE_FENCE.defaultBlockState();
                this.place(world, chunkBox, x, this.rimY + 1, z, s);
            }
        }
        // Hay bale and a water trough opposite the gate.
        Direction in = this.facing().getOpposite();
        BlockPos back = gate.relative(in, (in.getAxis() == Direction.Axis.X ? this.feature.sizeX() : this.feature.sizeZ()) - 2);
        Direction side = in.getClockWise();
        // Hay sits two cells to one side of back, two blocks high, with one more bale a cell
        // nearer the middle; the full cauldron sits two cells to the other side.
        BlockPos hay = back.relative(side, 2);
        this.place(world, chunkBox, hay.getX(), this.rimY + 1, hay.getZ(), Blocks.HAY_BLOCK.defaultBlockState());
        this.place(world, chunkBox, hay.getX(), this.rimY + 2, hay.getZ(), Blocks.HAY_BLOCK.defaultBlockState());
        BlockPos hay2 = hay.relative(side.getOpposite());
        this.place(world, chunkBox, hay2.getX(), this.rimY + 1, hay2.getZ(), Blocks.HAY_BLOCK.defaultBlockState());
        BlockPos trough = back.relative(side.getOpposite(), 2);
        this.place(world, chunkBox, trough.getX(), this.rimY + 1, trough.getZ(), Blocks.WATER_CAULDRON.defaultBlockState().setValue(LayeredCauldronBlock.LEVEL, 3));
        // A deterministic 2-3 animals: goats, pigs, or sheep. Only the chunk holding the pen
        // center spawns them, so they are not spawned once per chunk.
        int cx = (x1 + x2) / 2, cz = (z1 + z2) / 2;
        // Returning here skips only the spawning, because every block of the pen has already been
        // placed for this chunk.
        if (!chunkBox.isInside(new BlockPos(cx, this.rimY + 1, cz))) {
            return;
        }
        // The type and count hash at the pen centre with fixed y values, so any chunk that reaches
        // this point picks the same animals.
        EntityType<? extends Mob> animalType = switch (ChimeraPalette.hash(this.decorSeed, cx, 1, cz) % 3) {
            case 0 -> EntityType.GOAT;
            case 1 -> EntityType.PIG;
            default -> EntityType.SHEEP;
        };
        int count = 2 + ChimeraPalette.hash(this.decorSeed, cx, 2, cz) % 2;
        for (int i = 0; i < count; i++) {
            Mob mob = animalType.create(world.getLevel());
            if (mob != null) {
                // Offsets (i - 1) put the mobs at cx-0.5, cx+0.5 and cx+1.5, with yaw 0, 90 and
                // 180.
                mob.moveTo(cx + 0.5 + (i - 1), this.rimY + 1, cz + 0.5, i * 90f, 0f);
                mob.finalizeSpawn(world, world.getCurrentDifficultyAt(new BlockPos(cx, this.rimY + 1, cz)), MobSpawnType.STRUCTURE, null);
                // Marks the mobs as persistent so the game does not despawn them once players move
                // away.
                mob.setPersistenceRequired();
                world.addFreshEntityWithPassengers(mob);
            }
        }
    }

    private void firePit(WorldGenLevel world, BoundingBox chunkBox) {
        // Assumes a 3x3 footprint measured from the min corner; the eight cells around the centre
        // get bottom cobblestone slabs at rimY+1, and the ground under them is left as it is.
        int cx = this.feature.minX() + 1, cz = this.feature.minZ() + 1; // center of the pit, holds the lit campfire
        BlockState slab = Blocks.COBBLESTONE_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.BOTTOM);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (dx == 0 && dz == 0) {
                    this.place(world, chunkBox, cx, this.rimY, cz, Blocks.COARSE_DIRT.defaultBlockState());
                    this.place(world, chunkBox, cx, this.rimY + 1, cz, Blocks.CAMPFIRE.defaultBlockState().setValue(CampfireBlock.LIT, true));
                } else {
                    this.place(world, chunkBox, cx + dx, this.rimY + 1, cz + dz, slab);
                }
            }
        }
    }

    private void trophyPole(WorldGenLevel world, BoundingBox chunkBox) {
        int x = this.feature.minX(), z = this.feature.minZ();
        this.place(world, chunkBox, x, this.rimY, z, Blocks.COBBLESTONE.defaultBlockState());
        for (int y = this.rimY + 1; y <= this.rimY + 3; y++) {
            this.place(world, chunkBox, x, y, z, Blocks.SPRUCE_FENCE.defaultBlockState());
        }
        // Turns the 0 to 3 facing into a 16-step rotation: index 0 gives 8, 1 gives 12, 2 gives 0
        // and 3 gives 4.
        int rot = Math.floorMod(this.feature.facing() * 4 + 8, 16);
        // Values 2 and 3 both fall to default, so the skull covers two of the four outcomes.
        BlockState top = switch (ChimeraPalette.hash(this.decorSeed, x, 0, z) % 4) {
            case 0 -> Blocks.BONE_BLOCK.defaultBlockState();
            case 1 -> Blocks.CARVED_PUMPKIN.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, this.facing());
            default -> Blocks.SKELETON_SKULL.defaultBlockState().setValue(SkullBlock.ROTATION, rot);
        };
        this.place(world, chunkBox, x, this.rimY + 4, z, top);
    }

    private void bannerPole(WorldGenLevel world, BoundingBox chunkBox) {
        int x = this.feature.minX(), z = this.feature.minZ();
        // Unlike the trophy pole, the ground cell at rimY is left alone, so the fence stands on
        // whatever terrain is there.
        for (int y = this.rimY + 1; y <= this.rimY + 3; y++) {
            this.place(world, chunkBox, x, y, z, Blocks.SPRUCE_FENCE.defaultBlockState());
        }
        int rot = Math.floorMod(this.feature.facing() * 4 + 8, 16);
        ChimeraPalette.placeBanner(world, chunkBox, new BlockPos(x, this.rimY + 4, z), rot, this.decorSeed);
    }

    /**
     * The single path for every block write in this piece, each one passed together with the
     * current chunk box.
     */
    private void place(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
        PieceBlocks.place(world, chunkBox, x, y, z, state);
    }
}
