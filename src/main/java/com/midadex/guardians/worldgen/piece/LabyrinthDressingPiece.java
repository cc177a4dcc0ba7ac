/*
 * Places one Labyrinth reward after terrain generation, centred in a 3x3 by 4-tall box that starts
 * at the floor. postProcess recovers the centre from the box, puts the reward one block above the
 * floor, and dispatches on the reward kind. Chests and the trial spawner come from
 * MinotaurMazePiece helpers, while plinths, lantern and bones are placed here. All variation comes
 * from MinotaurPalette.hash on the saved seed, never from the supplied random, so every chunk that
 * overlaps the piece places the same blocks.
 */
package com.midadex.guardians.worldgen.piece;

import com.midadex.guardians.registry.ModStructurePieceTypes;
import com.midadex.guardians.worldgen.minotaur.LabyrinthLayout;
import com.midadex.guardians.worldgen.minotaur.MinotaurPalette;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * A Labyrinth reward spot (see {@link LabyrinthLayout.RewardKind}). Spans a 3x3 floor patch with a
 * fixed orientation; after terrain exists it places the reward and a sparse scatter of bone blocks.
 */
public class LabyrinthDressingPiece extends StructurePiece {

    private final LabyrinthLayout.RewardKind kind;
    private final long decorSeed;

    public LabyrinthDressingPiece(LabyrinthLayout.RewardKind kind, int x, int floorY, int z,
            long decorSeed) {
        super(ModStructurePieceTypes.LABYRINTH_DRESSING_PIECE, 0,
                new BoundingBox(x - 1, floorY, z - 1, x + 1, floorY + 3, z + 1));
        // A fixed orientation, since the reward layout has no facing of its own.
        this.setOrientation(net.minecraft.core.Direction.SOUTH);
        this.kind = kind;
        this.decorSeed = decorSeed;
    }

    private LabyrinthDressingPiece(CompoundTag nbt) {
        super(ModStructurePieceTypes.LABYRINTH_DRESSING_PIECE, nbt);
        // The saved name must match a RewardKind or valueOf throws.
        this.kind = LabyrinthLayout.RewardKind.valueOf(nbt.getString("kind"));
        this.decorSeed = nbt.getLong("decor_seed");
    }

    public static LabyrinthDressingPiece fromNbt(StructurePieceSerializationContext ctx,
            CompoundTag nbt) {
        return new LabyrinthDressingPiece(nbt);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        nbt.putString("kind", this.kind.name());
        nbt.putLong("decor_seed", this.decorSeed);
    }

    @Override
    public void postProcess(WorldGenLevel world, StructureManager structureAccessor,
            ChunkGenerator chunkGenerator, RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos,
            BlockPos pivot) {
        // The midpoint of the box returns the constructor's x; e.g. x=100 gives a box from 99 to
        // 101, and (99+101)/2 is 100.
        int x = (this.boundingBox.minX() + this.boundingBox.maxX()) / 2;
        int z = (this.boundingBox.minZ() + this.boundingBox.maxZ()) / 2;
        // One block above the floor, i.e. floorY+1.
        int y = this.boundingBox.minY() + 1;
        switch (this.kind) {
            case CHEST -> {
                // Passes false here and true for the rare chest.
                MinotaurMazePiece.placeMazeChest(world, chunkBox, x, y, z, false, this.decorSeed);
                scatterBones(world, chunkBox, x, y, z);
            }
            case RARE_CHEST -> {
                // A chiseled plinth with the rare chest on top and a soul lantern beside it.
                place(world, chunkBox, x, y, z, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                MinotaurMazePiece.placeMazeChest(world, chunkBox, x, y + 1, z, true, this.decorSeed);
                place(world, chunkBox, x + 1, y, z + 1,
                        Blocks.SOUL_LANTERN.defaultBlockState()
                                .setValue(net.minecraft.world.level.block.LanternBlock.HANGING, false));
            }
            case SPAWNER -> {
                // Passes two entity ids, a zombie and a skeleton.
                MinotaurMazePiece.placeTrialSpawner(world, chunkBox, x, y, z,
                        "minecraft:zombie", "minecraft:skeleton");
                scatterBones(world, chunkBox, x, y, z);
            }
            case SHRINE -> {
                // A chiseled plinth topped by a bone block or a potted dead bush.
                place(world, chunkBox, x, y, z, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
                // A hash below 8 selects the bone block, anything else the potted dead bush.
                place(world, chunkBox, x, y + 1, z,
                        MinotaurPalette.hash(this.decorSeed, x, y, z) < 8
                                ? Blocks.BONE_BLOCK.defaultBlockState()
                                : Blocks.POTTED_DEAD_BUSH.defaultBlockState());
                scatterBones(world, chunkBox, x, y, z);
            }
        }
    }

    /** A sparse bone-block scatter on the diagonal neighbours of a room's center voxel. */
    private void scatterBones(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z) {
        int[][] spots = {{-1, -1}, {1, -1}, {-1, 1}, {1, 1}};
        for (int[] s : spots) {
            // Uses a fixed 9 instead of y, so the choice depends only on the corner's column and
            // the seed.
            if (MinotaurPalette.hash(this.decorSeed, x + s[0], 9, z + s[1]) < 5) {
                BlockPos below = new BlockPos(x + s[0], y - 1, z + s[1]);
                // A bone is skipped over air so it never floats.
                if (!world.getBlockState(below).isAir()) {
                    place(world, chunkBox, x + s[0], y, z + s[1],
                            Blocks.BONE_BLOCK.defaultBlockState());
                }
            }
        }
    }

    private void place(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
        // No piece-box test here; every offset used (±1 on x and z, y up to floorY+2) already
        // falls inside the box.
        PieceBlocks.place(world, chunkBox, x, y, z, state);
    }
}
