/*
 * Builds one decorative ruin inside a Hydra cave structure once terrain exists. postProcess
 * rebuilds a random source from the stored decor seed and hands it to one builder chosen by the
 * ruin kind. Because of this, every chunk the piece overlaps replays the same layout and writes
 * only its own share. The builders work in offsets from the bounding box's minimum corner and map
 * them to world X/Z from the entry orientation. Every write goes through place, which drops blocks
 * outside the piece's box. Kind, palette, seed and floor height round-trip through NBT, so a
 * reloaded piece regenerates identically.
 */
package com.midadex.guardians.worldgen.piece;

import com.midadex.guardians.registry.ModStructurePieceTypes;
import com.midadex.guardians.worldgen.hydra.HydraPalette;
import com.midadex.guardians.worldgen.hydra.RuinKind;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * A decorative Hydra ruin prefab (see {@link RuinKind}). Deep stone comes from the cave's
 * {@link HydraLairPiece.PaletteKind}; blocks are only placed inside this piece's bounding box.
 * Axis-aware off its entry {@link #getOrientation()} so pieces read oriented along the gallery.
 */
public class HydraRuinPiece extends StructurePiece {

    private final RuinKind kind;
    /**
     * Picks the cave stone that stoneAt uses for pillar bases deeper than two blocks below the
     * floor.
     */
    private final HydraLairPiece.PaletteKind paletteKind;
    /**
     * Seeds both the per-call random source and the position hash, so it must be identical in
     * every chunk that builds this piece.
     */
    private final long decorSeed;
    /**
     * Reference height for every builder; the pit floor sits 8 blocks below it.
     */
    private final int floorY;

    public HydraRuinPiece(RuinKind kind, BoundingBox box, Direction facing, HydraLairPiece.PaletteKind paletteKind,
            long decorSeed, int floorY) {
        super(ModStructurePieceTypes.HYDRA_RUIN_PIECE, 0, box);
        // The orientation drives alongX and, for the bridge, which end the deck starts from.
        this.setOrientation(facing);
        this.kind = kind;
        this.paletteKind = paletteKind;
        this.decorSeed = decorSeed;
        this.floorY = floorY;
    }

    private HydraRuinPiece(CompoundTag nbt) {
        super(ModStructurePieceTypes.HYDRA_RUIN_PIECE, nbt);
        this.kind = RuinKind.valueOf(nbt.getString("kind"));
        String ps = nbt.getString("palette");
        // An empty palette string falls back to STANDARD, so tags saved without that key still
        // load; any other value must name a PaletteKind or valueOf throws.
        this.paletteKind = ps.isEmpty() ? HydraLairPiece.PaletteKind.STANDARD : HydraLairPiece.PaletteKind.valueOf(ps);
        this.decorSeed = nbt.getLong("decor_seed");
        this.floorY = nbt.getInt("floor_y");
    }

    public static HydraRuinPiece fromNbt(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        return new HydraRuinPiece(nbt);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        nbt.putString("kind", this.kind.name());
        nbt.putString("palette", this.paletteKind.name());
        nbt.putLong("decor_seed", this.decorSeed);
        nbt.putInt("floor_y", this.floorY);
    }

    @Override
    public void postProcess(WorldGenLevel world, StructureManager structureAccessor, ChunkGenerator chunkGenerator,
            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // A fresh source from the fixed seed, instead of the supplied random, makes each chunk's
        // call draw the same numbers, e.g. the same pillar positions, so the parts built in
        // neighbouring chunks line up.
        RandomSource r = RandomSource.create(this.decorSeed);
        switch (this.kind) {
            case SUNKEN_PILLARS -> sunkenPillars(world, chunkBox, r);
            case BROKEN_BRIDGE -> brokenBridge(world, chunkBox, r);
            case TOPPLED_COLUMN -> toppledColumn(world, chunkBox, r);
            case SERPENT_STATUE -> serpentStatue(world, chunkBox, r);
            case RUBBLE_SHOAL -> rubbleShoal(world, chunkBox, r);
        }
    }

    /** Lowest Y this ruin builds down to (8 below the floor). */
    private int pitBottom() { return this.floorY - HydraLairPiece.WATER_PIT_DEPTH; }

    /** True when the entry axis runs along X (else along Z). */
    private boolean alongX() {
        Direction f = this.getOrientation();
        // A null orientation yields false, so such a piece is laid out along Z.
        return f != null && f.getAxis() == Direction.Axis.X;
    }

    /** A group of half-submerged 2x2 stone pillars, some tops poking above the floor, the rest deep. */
    private void sunkenPillars(WorldGenLevel world, BoundingBox chunkBox, RandomSource r) {
        int x1 = this.boundingBox.minX();
        int z1 = this.boundingBox.minZ();
        // Subtracting 2 keeps a 2x2 pillar starting at most at max-2, so its second column ends at
        // max-1, one block inside the far edge.
        int spanX = this.boundingBox.getXSpan() - 2;
        int spanZ = this.boundingBox.getZSpan() - 2;
        int count = 2 + r.nextInt(3);
        for (int i = 0; i < count; i++) {
            int px = x1 + r.nextInt(spanX);
            int pz = z1 + r.nextInt(spanZ);
            // Tops range from floorY-3 to floorY+5; those below the floor stay buried, matching
            // the sunken look.
            int top = this.floorY - 3 + r.nextInt(9);
            for (int x = px; x <= px + 1; x++) {
                for (int z = pz; z <= pz + 1; z++) {
                    for (int y = pitBottom(); y <= top; y++) {
                        place(world, chunkBox, x, y, z, stoneAt(x, y, z));
                    }
                    // The cap is rolled per column, so a pillar that reaches the floor can end up
                    // with a full, partial or no slab crown.
                    if (top >= this.floorY && r.nextFloat() < 0.5F) {
                        place(world, chunkBox, x, top + 1, z, slab(Blocks.STONE_BRICK_SLAB, false));
                    }
                }
            }
        }
    }

    /** A collapsed bridge: an intact deck from one end, rubble heaps in the pit beyond, one
     *  pillar under the deck near the start, a parapet of walls along the intact edges. */
    private void brokenBridge(WorldGenLevel world, BoundingBox chunkBox, RandomSource r) {
        boolean alongX = alongX();
        Direction f = this.getOrientation();
        // Facing WEST or NORTH maps step 0 to the maximum end of the box, so the intact deck
        // always begins on the side the orientation points from.
        boolean reversed = f == Direction.WEST || f == Direction.NORTH;
        int length = alongX ? this.boundingBox.getXSpan() : this.boundingBox.getZSpan();
        int width = alongX ? this.boundingBox.getZSpan() : this.boundingBox.getXSpan();
        // Length of the always-intact deck, at least 2; e.g. length 12 gives 9, 8 or 7.
        int solid = Math.max(2, length - 3 - r.nextInt(3));
        BlockState parapet = Blocks.STONE_BRICK_WALL.defaultBlockState();
        for (int step = 0; step < length; step++) {
            for (int across = 0; across < width; across++) {
                int along = reversed ? (length - 1 - step) : step;
                int x = alongX ? this.boundingBox.minX() + along : this.boundingBox.minX() + across;
                int z = alongX ? this.boundingBox.minZ() + across : this.boundingBox.minZ() + along;
                boolean edge = across == 0 || across == width - 1;
                // Rows below solid are always deck; the next two rows keep only inner cells whose
                // hash is under 7, giving a ragged break, and edge cells there always fall.
                boolean deck = step < solid || step < solid + 2 && hash(x, 5, z) < 7 && !edge;
                if (deck) {
                    // Intact terrace: an irregular cut at the broken end rather than a ruler-straight one.
                    place(world, chunkBox, x, this.floorY, z, HydraPalette.masonry(this.decorSeed, x, this.floorY, z));
                    // Parapet walls sit only on edge cells short of the last intact row, and hash
                    // values under 5 leave gaps.
                    if (edge && step < solid - 1 && hash(x, 1, z) >= 5) {
                        place(world, chunkBox, x, this.floorY + 1, z, parapet);
                    }
                } else if (hash(x, 6, z) < 6) {
                    // Fallen cells with hash under 6 get a small rubble heap whose top is
                    // pitBottom plus hash mod 3, so one to three blocks when the hash is
                    // non-negative.
                    int heap = pitBottom() + hash(x, 7, z) % 3;
                    for (int y = pitBottom(); y <= heap; y++) {
                        place(world, chunkBox, x, y, z, HydraPalette.rubble(this.decorSeed, x, y, z));
                    }
                }
                // A pillar shoring up the deck two steps in from the start.
                if (step == 2 && !edge) {
                    for (int y = pitBottom(); y <= this.floorY - 1; y++) {
                        place(world, chunkBox, x, y, z, HydraPalette.masonry(this.decorSeed, x, y, z));
                    }
                }
            }
        }
    }

    /** A fallen column: a 3x3 shaft lying along the gallery, broken by a one-block gap, with a
     *  chiseled capital at one end. */
    private void toppledColumn(WorldGenLevel world, BoundingBox chunkBox, RandomSource r) {
        boolean alongX = alongX();
        int length = alongX ? this.boundingBox.getXSpan() : this.boundingBox.getZSpan();
        int width = alongX ? this.boundingBox.getZSpan() : this.boundingBox.getXSpan();
        // Column length is 10 to 14, capped at the gallery length.
        int colLen = Math.min(length, 10 + r.nextInt(5));
        // The start leaves room for the whole column; Math.max keeps the bound positive when the
        // column fills the full length.
        int start = r.nextInt(Math.max(1, length - colLen + 1));
        // Keeps the centre line from 1 to width-2 so the 3-wide shaft (mid-1..mid+1) fits when
        // width is at least 3.
        int mid = 1 + r.nextInt(Math.max(1, width - 2));
        // The break lies at least 3 blocks from the start; e.g. colLen 12 puts it between start+3
        // and start+8.
        int snap = start + 3 + r.nextInt(Math.max(1, colLen - 6)); // fracture point along the shaft
        boolean capAtStart = r.nextBoolean();
        for (int a = start; a < start + colLen; a++) {
            if (a == snap) continue; // the gap where it broke
            // Chiseled capital at one end, dark prismarine bands every fourth block, masonry elsewhere.
            boolean capital = capAtStart ? (a <= start + 1) : (a >= start + colLen - 2);
            for (int c = mid - 1; c <= mid + 1; c++) {
                for (int y = this.floorY - 2; y <= this.floorY; y++) {
                    int x = alongX ? this.boundingBox.minX() + a : this.boundingBox.minX() + c;
                    int z = alongX ? this.boundingBox.minZ() + c : this.boundingBox.minZ() + a;
                    BlockState s;
                    if (capital) {
                        s = Blocks.CHISELED_STONE_BRICKS.defaultBlockState();
                    } else if (Math.floorMod(a - start, 4) == 0) {
                        s = Blocks.DARK_PRISMARINE.defaultBlockState();
                    } else {
                        s = HydraPalette.masonry(this.decorSeed, x, y, z);
                    }
                    place(world, chunkBox, x, y, z, s);
                }
            }
        }
        // Rubble supports under the shaft every third block.
        for (int a = start; a < start + colLen; a += 3) {
            int x = alongX ? this.boundingBox.minX() + a : this.boundingBox.minX() + mid;
            int z = alongX ? this.boundingBox.minZ() + mid : this.boundingBox.minZ() + a;
            for (int y = pitBottom(); y <= this.floorY - 3; y++) {
                place(world, chunkBox, x, y, z, HydraPalette.rubble(this.decorSeed, x, y, z));
            }
        }
    }

    /** Submerged sea-creature statue: a curling dark-prismarine body rearing off the floor in two
     *  coils, then a straight erect neck holding a head with sea-lantern eyes. */
    private void serpentStatue(WorldGenLevel world, BoundingBox chunkBox, RandomSource r) {
        boolean alongX = alongX();
        int length = alongX ? this.boundingBox.getXSpan() : this.boundingBox.getZSpan();
        int width = alongX ? this.boundingBox.getZSpan() : this.boundingBox.getXSpan();
        // Offsets the 2-wide body to width/2-1, width/2 or width/2+1.
        int mid = width / 2 - 1 + r.nextInt(3);
        BlockState body = Blocks.DARK_PRISMARINE.defaultBlockState();
        BlockState scale = Blocks.PRISMARINE_BRICKS.defaultBlockState();
        int coilStart = 1;
        // Two coils, each an arch rising up to 3 blocks and dipping back down.
        for (int coil = 0; coil < 2; coil++) {
            // Coil bases are 1 and 7; with k running 0..6 the first coil's last block and the
            // second's first block share position 7, both at arch 0.
            int base = coilStart + coil * 6;
            for (int k = 0; k <= 6; k++) {
                int a = base + k;
                // Stops a coil early in short boxes so four rows stay free for the neck and head.
                if (a >= length - 4) break;
                // A half-circle of radius 3: k=0..6 gives arch 0,2,3,3,3,2,0, so the
                // two-block-thick body's top climbs from floorY-2 to floorY+1 and back.
                int arch = (int) Math.round(Math.sqrt(Math.max(0, 9 - (k - 3) * (k - 3))));
                int top = this.floorY - 2 + arch;
                for (int c = mid; c <= mid + 1; c++) {
                    for (int y = top - 1; y <= top; y++) {
                        // Java's % keeps a negative sign, but the test is only against 0, so
                        // scales still fall on every third diagonal.
                        placeAxis(world, chunkBox, alongX, a, c, y, (k + y) % 3 == 0 ? scale : body);
                    }
                }
            }
        }
        // The erect neck + head rising from the tail end of the coils.
        int neck = Math.min(length - 3, coilStart + 13);
        for (int y = this.floorY - 2; y <= this.floorY + 6; y++) {
            for (int c = mid; c <= mid + 1; c++) {
                for (int a = neck; a <= neck + 1; a++) {
                    // The neck is a 2x2 column from floorY-2 to floorY+6, alternating body and
                    // scale blocks by height parity.
                    placeAxis(world, chunkBox, alongX, a, c, y, (y & 1) == 0 ? body : scale);
                }
            }
        }
        // Head block + sea-lantern eyes.
        for (int a = neck - 1; a <= neck + 2; a++) {
            for (int c = mid - 1; c <= mid + 2; c++) {
                for (int y = this.floorY + 7; y <= this.floorY + 8; y++) {
                    // The eyes are the two outer columns of the head's upper layer at neck+1.
                    boolean eye = y == this.floorY + 8 && (c == mid - 1 || c == mid + 2) && a == neck + 1;
                    placeAxis(world, chunkBox, alongX, a, c, y,
                            eye ? Blocks.SEA_LANTERN.defaultBlockState() : body);
                }
            }
        }
        // A crest ridge along the top of the head.
        for (int c = mid - 1; c <= mid + 2; c++) {
            placeAxis(world, chunkBox, alongX, neck, c, this.floorY + 9, scale);
        }
    }

    /** A heap of collapsed masonry with sea-life growing over its broken crown. */
    private void rubbleShoal(WorldGenLevel world, BoundingBox chunkBox, RandomSource r) {
        // The centre is jittered by -1, 0 or +1 on each axis, and the radius is 4 to 6.
        int cx = (this.boundingBox.minX() + this.boundingBox.maxX()) / 2 + r.nextInt(3) - 1;
        int cz = (this.boundingBox.minZ() + this.boundingBox.maxZ()) / 2 + r.nextInt(3) - 1;
        int radius = 4 + r.nextInt(3);
        // The loop reaches one block past the radius because the ragged edge can push the boundary
        // outward.
        for (int x = cx - radius - 1; x <= cx + radius + 1; x++) {
            for (int z = cz - radius - 1; z <= cz + radius + 1; z++) {
                double d = Math.sqrt((x - cx) * (x - cx) + (z - cz) * (z - cz));
                // The hash shifts the radius; e.g. a hash of 0 pulls it in by 1 and 15 pushes it
                // out by 1.
                double edge = radius + (hash(x, 0, z) - 7.5) / 7.5; // ragged perimeter
                if (d > edge) continue;
                // Cells more than 2 blocks inside the edge reach the floor; the outer ring stops
                // one block lower.
                int top = d < edge - 2.0 ? this.floorY : this.floorY - 1;
                for (int y = pitBottom(); y <= top; y++) {
                    place(world, chunkBox, x, y, z, HydraPalette.rubble(this.decorSeed, x, y, z));
                }
                // Crown cells take a sea pickle, a dead coral block or a slab for hash 0, 1 or 2,
                // and stay bare otherwise.
                if (top == this.floorY) {
                    int h = hash(x, 2, z);
                    if (h == 0) {
                        place(world, chunkBox, x, this.floorY + 1, z,
                                Blocks.SEA_PICKLE.defaultBlockState().setValue(BlockStateProperties.WATERLOGGED, false));
                    } else if (h == 1) {
                        place(world, chunkBox, x, this.floorY + 1, z, Blocks.DEAD_BRAIN_CORAL_BLOCK.defaultBlockState());
                    } else if (h == 2) {
                        place(world, chunkBox, x, this.floorY + 1, z, slab(Blocks.COBBLESTONE_SLAB, false));
                    }
                } else if (hash(x, 3, z) < 3) {
                    place(world, chunkBox, x, this.floorY, z, slab(Blocks.STONE_BRICK_SLAB, true));
                }
            }
        }
    }

    /** Places at (along entry axis {@code along}, across axis {@code across}, y), mapping by entry axis. */
    private void placeAxis(WorldGenLevel world, BoundingBox chunkBox, boolean alongX, int along, int across, int y,
            BlockState state) {
        int x = alongX ? this.boundingBox.minX() + along : this.boundingBox.minX() + across;
        int z = alongX ? this.boundingBox.minZ() + across : this.boundingBox.minZ() + along;
        place(world, chunkBox, x, y, z, state);
    }

    /** Cave stone more than two blocks below the floor, masonry from there upward. */
    private BlockState stoneAt(int x, int y, int z) {
        // Cave stone more than two blocks below the floor, masonry above.
        return y < this.floorY - 2
                ? HydraPalette.caveBlock(this.paletteKind, this.decorSeed, x, y, z, 0, 0, 0)
                : HydraPalette.masonry(this.decorSeed, x, y, z);
    }

    private static BlockState slab(Block block, boolean waterlogged) {
        return block.defaultBlockState()
                .setValue(SlabBlock.TYPE, SlabType.BOTTOM)
                .setValue(BlockStateProperties.WATERLOGGED, waterlogged);
    }

    private int hash(int x, int y, int z) {
        // Position-based values make choices independent of random draw order; callers pass small
        // fixed numbers as y to get separate values for the same column.
        return HydraPalette.hash(this.decorSeed, x, y, z);
    }

    private void place(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
        // Clips to the piece's own box before PieceBlocks sees the chunk box, so builders may
        // compute coordinates past the edges.
        if (this.boundingBox.isInside(new BlockPos(x, y, z))) {
            PieceBlocks.place(world, chunkBox, x, y, z, state);
        }
    }
}
