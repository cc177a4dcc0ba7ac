/*
 * Builds one wooden deck of a pit structure by working in a local frame: u runs along a radial
 * axis from the pit centre at the piece's angle, and v runs across it. The constructor turns the
 * rotated deck corners into a world bounding box. postProcess visits only the columns shared by
 * that box and the current chunk box, and deckColumn maps each column back to (u, v) to choose
 * planks, posts, fences and dressing. Every value the drawing needs is saved to NBT and read back,
 * and decorSeed feeds ChimeraPalette so block choices stay the same at each position when the
 * piece is reloaded.
 */
package com.midadex.guardians.worldgen.piece;

import com.midadex.guardians.registry.ModStructurePieceTypes;
import com.midadex.guardians.worldgen.chimera.ChimeraPalette;
import com.midadex.guardians.worldgen.chimera.PitLayout;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * A wooden platform laid out along a radial axis from the pit centre, either
 * a champion deck (which also carries the boss slot) or a smaller spectator
 * deck.
 */
public class ChimeraPlatformPiece extends StructurePiece {

    /**
     * Selects the deck dimensions in start, end and half, which dressing method runs, and whether
     * the boss slot is drawn.
     */
    public enum Kind { CHAMPION, SPECTATOR }

    private final Kind kind;
    /**
     * The axis angle in radians, measured from +X toward +Z, since along, across, put, cardinal
     * and rotationFacing all pass it to Math.cos and Math.sin.
     */
    private final double angle;
    private final int centreX;
    private final int centreZ;
    private final int rimY;
    private final long decorSeed;

    public ChimeraPlatformPiece(Kind kind, PitLayout layout, double angle, long decorSeed) {
        // box is static and reads the layout directly because it runs before any field of this
        // piece is assigned.
        super(ModStructurePieceTypes.CHIMERA_PLATFORM_PIECE, 0, box(kind, layout, angle));
        // The placement code computes world coordinates from angle itself and never reads
        // this orientation.
        this.setOrientation(Direction.SOUTH);
        this.kind = kind;
        this.angle = angle;
        this.centreX = layout.centreX();
        this.centreZ = layout.centreZ();
        this.rimY = layout.rimY();
        this.decorSeed = decorSeed;
    }

    private ChimeraPlatformPiece(CompoundTag nbt) {
        super(ModStructurePieceTypes.CHIMERA_PLATFORM_PIECE, nbt);
        // valueOf throws if the stored name matches no constant; these keys must stay identical to
        // the ones written in addAdditionalSaveData.
        this.kind = Kind.valueOf(nbt.getString("kind"));
        this.angle = nbt.getDouble("angle");
        this.centreX = nbt.getInt("cx");
        this.centreZ = nbt.getInt("cz");
        this.rimY = nbt.getInt("rim_y");
        this.decorSeed = nbt.getLong("decor_seed");
    }

    public static ChimeraPlatformPiece fromNbt(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        return new ChimeraPlatformPiece(nbt);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        nbt.putString("kind", this.kind.name());
        nbt.putDouble("angle", this.angle);
        nbt.putInt("cx", this.centreX);
        nbt.putInt("cz", this.centreZ);
        nbt.putInt("rim_y", this.rimY);
        nbt.putLong("decor_seed", this.decorSeed);
    }

    /** Along-axis deck span [start..end] and across-axis half-width. */
    private static double start(Kind k) { return k == Kind.CHAMPION ? PitLayout.CHAMPION_START : PitLayout.PLATFORM_START; }

    /**
     * Champion decks span u from 14 to 28 with |v| up to 6; spectator decks span u from 14.5 to 20
     * with |v| up to 2.5.
     */
    private static double end(Kind k) { return k == Kind.CHAMPION ? PitLayout.CHAMPION_END : PitLayout.PLATFORM_END; }

    private static double half(Kind k) { return k == Kind.CHAMPION ? PitLayout.CHAMPION_HALF_WIDTH : PitLayout.PLATFORM_HALF_WIDTH; }

    private static BoundingBox box(Kind kind, PitLayout layout, double angle) {
        double c = Math.cos(angle), s = Math.sin(angle);
        // The box pads one block before the start, two past the end to take in the stair step that
        // reaches e + 1.5, and one block on each side.
        double u0 = start(kind) - 1.0, u1 = end(kind) + 2.0;
        double h = half(kind) + 1.0;
        int minX = Integer.MAX_VALUE, maxX = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE, maxZ = Integer.MIN_VALUE;
        // The four padded corners are rotated into world space, and floor/ceil widen the box
        // outward. Example: angle 0, champion, centre (0, 0) gives u 13..30 and v ±7, so x 13..30
        // and z -7..7.
        for (double u : new double[] {u0, u1}) {
            for (double v : new double[] {-h, h}) {
                double x = layout.centreX() + u * c - v * s;
                double z = layout.centreZ() + u * s + v * c;
                minX = Math.min(minX, (int) Math.floor(x));
                maxX = Math.max(maxX, (int) Math.ceil(x));
                minZ = Math.min(minZ, (int) Math.floor(z));
                maxZ = Math.max(maxZ, (int) Math.ceil(z));
            }
        }
        // Champion platforms reach down to the pit floor for the boss slot.
        int bottom = kind == Kind.CHAMPION ? layout.floorY() : layout.rimY() - PitLayout.DEPTH;
        // Every deck extends from its bottom up to rimY + 8.
        return new BoundingBox(minX, bottom, minZ, maxX, layout.rimY() + 8, maxZ);
    }

    @Override
    public void postProcess(WorldGenLevel world, StructureManager structureAccessor, ChunkGenerator chunkGenerator, RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // Clips the piece box to the chunk box so each chunk pass only visits its own columns.
        int lx1 = Math.max(this.boundingBox.minX(), chunkBox.minX());
        int lx2 = Math.min(this.boundingBox.maxX(), chunkBox.maxX());
        int lz1 = Math.max(this.boundingBox.minZ(), chunkBox.minZ());
        int lz2 = Math.min(this.boundingBox.maxZ(), chunkBox.maxZ());
        if (lx1 > lx2 || lz1 > lz2) {
            return;
        }

        for (int x = lx1; x <= lx2; x++) {
            for (int z = lz1; z <= lz2; z++) {
                deckColumn(world, chunkBox, x, z);
            }
        }
        if (this.kind == Kind.CHAMPION) {
            // Runs on every chunk pass that overlaps the box; each block goes through place
            // together with chunkBox.
            placeBossSlot(world, chunkBox);
        }
    }

    private void deckColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z) {
        // Inverts the rotation to get deck coordinates. v uses the absolute value because the deck
        // is symmetric across the axis.
        double u = along(x, z);
        double v = Math.abs(across(x, z));
        double s = start(kind), e = end(kind), h = half(kind);
        int deck = rimY + 2;
        // The horizontal direction nearest the axis, pointing outward from the pit centre.
        Direction out = cardinal(angle);

        // A spruce-stair step just past the far end of the deck.
        if (u >= e && u < e + 1.5 && v < (kind == Kind.CHAMPION ? 1.5 : 0.5)) {
            place(world, chunkBox, x, rimY + 1, z,
                    Blocks.SPRUCE_STAIRS.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, out.getOpposite()));
            return;
        }

        if (u < s || u > e || v > h) {
            return;
        }

        // Deck planks.
        place(world, chunkBox, x, deck, z, ChimeraPalette.planks(decorSeed, x, deck, z));

        // Edge flags mark the outer one-block band on the sides, the front (pit end) and the back.
        boolean sideEdge = v > h - 1.0;
        boolean frontEdge = u < s + 1.0;
        boolean backEdge = u > e - 1.0;
        boolean edge = sideEdge || frontEdge || backEdge;
        // Leaves the back fence open in the same width as the stair step, so the step stays
        // reachable.
        boolean backGap = backEdge && v < (kind == Kind.CHAMPION ? 1.5 : 0.5);
        // Posts stand at the side corners and at every u that rounds to a multiple of 4. Example:
        // u 16.2 rounds to 16 and floorMod gives 0, so a post is placed.
        boolean post = sideEdge && (frontEdge || backEdge || Math.floorMod((int) Math.round(u), 4) == 0);

        // Log posts under the deck edge; those close to the pit centre reach further down.
        if (post) {
            double r = Math.sqrt((x - centreX) * (x - centreX) + (z - centreZ) * (z - centreZ));
            // A column closer than 15.5 blocks to the centre, measured horizontally, starts at
            // rimY - 7; all others start at rimY + 1. Both run up to deck - 1.
            int base = r < PitLayout.FLOOR_R ? rimY - PitLayout.DEPTH + 1 : rimY + 1;
            for (int y = base; y < deck; y++) {
                place(world, chunkBox, x, y, z, ChimeraPalette.log(decorSeed, x, y, z));
            }
        }
        if (edge && !backGap) {
            place(world, chunkBox, x, deck + 1, z, Blocks.SPRUCE_FENCE.defaultBlockState());
        }

        if (kind == Kind.CHAMPION) {
            // The signed across value is passed here so the dressing methods can tell the two
            // sides apart.
            championDressing(world, chunkBox, x, z, u, across(x, z), deck, out);
        } else {
            spectatorDressing(world, chunkBox, x, z, u, across(x, z), deck, out);
        }
    }

    private void championDressing(WorldGenLevel world, BoundingBox chunkBox, int x, int z,
                                  double u, double v, int deck, Direction out) {
        double s = PitLayout.CHAMPION_START, h = PitLayout.CHAMPION_HALF_WIDTH;
        // A stair seat on the centre line.
        if (near(u, s + 3.0) && near(v, 0.0)) {
            place(world, chunkBox, x, deck + 1, z,
                    Blocks.SPRUCE_STAIRS.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, out));
        }
        // Fence posts beside it carrying banners.
        if (near(u, s + 4.0) && near(Math.abs(v), 1.5)) {
            place(world, chunkBox, x, deck + 1, z, Blocks.SPRUCE_FENCE.defaultBlockState());
            place(world, chunkBox, x, deck + 2, z, Blocks.SPRUCE_FENCE.defaultBlockState());
            // rotationFacing(-1) points the banner back along the axis, toward the pit centre.
            ChimeraPalette.placeBanner(world, chunkBox, new BlockPos(x, deck + 3, z), rotationFacing(-1), decorSeed);
        }
        // A skull atop each front corner post.
        if (near(u, s + 0.5) && near(Math.abs(v), h - 0.5)) {
            // The corner cells lie at u 14.5 and |v| 5.5; three fence blocks raise the skull to
            // deck + 4.
            for (int y = deck + 1; y <= deck + 3; y++) {
                place(world, chunkBox, x, y, z, Blocks.SPRUCE_FENCE.defaultBlockState());
            }
            place(world, chunkBox, x, deck + 4, z,
                    Blocks.SKELETON_SKULL.defaultBlockState().setValue(SkullBlock.ROTATION, rotationFacing(-1)));
        }
    }

    private void spectatorDressing(WorldGenLevel world, BoundingBox chunkBox, int x, int z,
                                   double u, double v, int deck, Direction out) {
        // A row of stair seats across the deck.
        if (u >= 18.0 && u < 19.0 && Math.abs(v) <= 1.5) {
            place(world, chunkBox, x, deck + 1, z,
                    Blocks.SPRUCE_STAIRS.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, out));
        }
        // A banner on a fence post, depending on the decoration seed.
        if (near(u, 19.5) && near(v, 2.0) && ChimeraPalette.hash(decorSeed, 0, 1, 0) < 9) {
            place(world, chunkBox, x, deck + 2, z, Blocks.SPRUCE_FENCE.defaultBlockState());
            ChimeraPalette.placeBanner(world, chunkBox, new BlockPos(x, deck + 3, z), rotationFacing(-1), decorSeed);
        }
    }

    /** The boss slot below the champion deck: a marker block, chains, bones and a hanging lantern. */
    private void placeBossSlot(WorldGenLevel world, BoundingBox chunkBox) {
        // f is taken from rimY, not from the layout floor, so the slot sits at a fixed depth below
        // the rim.
        int f = rimY - PitLayout.DEPTH;
        int deck = rimY + 2;
        // put rounds after rotating, so fractional u values snap to a block. At angle 0 with
        // centreX 0, 22.25 lands on x 22 and 24.25 on x 24.
        double mid = 22.25;
        // Marker block with chains hanging on either side from the deck.
        put(world, chunkBox, mid, 0.0, f + 1, Blocks.CHISELED_STONE_BRICKS.defaultBlockState());
        for (int side : new int[] {-2, 2}) {
            // The chains run from f + 5 up to the block just below the deck, two blocks to each
            // side of the axis.
            for (int y = f + 5; y < deck; y++) {
                put(world, chunkBox, mid, side, y, Blocks.CHAIN.defaultBlockState());
            }
        }
        // Bone blocks beside the marker.
        put(world, chunkBox, mid + 2.0, -1.0, f + 1, Blocks.BONE_BLOCK.defaultBlockState());
        put(world, chunkBox, mid + 2.0, 1.0, f + 1, Blocks.BONE_BLOCK.defaultBlockState());
        // A lantern hanging under the deck.
        put(world, chunkBox, 19.0, 0.0, deck - 1, Blocks.CHAIN.defaultBlockState());
        put(world, chunkBox, 19.0, 0.0, deck - 2,
                Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, true));
    }

    private double along(int x, int z) {
        // Projects the offset onto the axis unit vector; across projects onto its perpendicular.
        // At angle π/2, along is z - centreZ and across is -(x - centreX).
        return (x - centreX) * Math.cos(angle) + (z - centreZ) * Math.sin(angle);
    }

    private double across(int x, int z) {
        return -(x - centreX) * Math.sin(angle) + (z - centreZ) * Math.cos(angle);
    }

    private static boolean near(double a, double b) {
        // The test is strict: a value exactly half a block away does not count as near.
        return Math.abs(a - b) < 0.5;
    }

    private void put(WorldGenLevel world, BoundingBox chunkBox, double u, double v, int y, BlockState s) {
        // The forward rotation, the inverse of along and across, rounded to the nearest block.
        int x = (int) Math.round(centreX + u * Math.cos(angle) - v * Math.sin(angle));
        int z = (int) Math.round(centreZ + u * Math.sin(angle) + v * Math.cos(angle));
        place(world, chunkBox, x, y, z, s);
    }

    private static Direction cardinal(double a) {
        double c = Math.cos(a), s = Math.sin(a);
        // Ties go to east or west. At angle π/4, cos equals sin, so the result is EAST.
        if (Math.abs(c) >= Math.abs(s)) {
            return c > 0 ? Direction.EAST : Direction.WEST;
        }
        return s > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    /** Banner/skull rotation (0..15) facing along the piece axis in the given sign's direction. */
    private int rotationFacing(int sign) {
        double fx = sign * Math.cos(angle);
        double fz = sign * Math.sin(angle);
        // Converts the facing vector to a yaw and snaps it to one of 16 steps of 22.5°. Example:
        // angle 0 and sign -1 give fx -1 and fz 0, so yaw is 90° and the rotation is 4.
        double yaw = Math.toDegrees(Math.atan2(-fx, fz));
        return Math.floorMod((int) Math.round(yaw / 22.5), 16);
    }

    private void place(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
        // Every block this piece draws goes through this call, with the chunk box passed along.
        PieceBlocks.place(world, chunkBox, x, y, z, state);
    }
}
