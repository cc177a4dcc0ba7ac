/*
 * Generates one surface-to-dungeon entrance as a single structure piece whose postProcess runs
 * three builders in order: the surface gazebo, the walled ladder shaft and the floor-level
 * lectern. Every block write goes through place, which drops positions outside the chunk box
 * passed to postProcess. Each per-chunk call therefore recomputes the whole geometry but paints
 * only its own slice of the 13-wide footprint. The dungeon kind picks a DungeonMaterials palette,
 * the approach stair block, the lectern offset and the lore key. The six constructor values are
 * the piece's whole state; addAdditionalSaveData writes them to NBT and fromNbt reads them back
 * through the private NBT constructor.
 */
package com.midadex.guardians.worldgen.piece;

import com.midadex.guardians.registry.ModStructurePieceTypes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.Filterable;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.WrittenBookContent;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LecternBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Per-dungeon entrance structure piece. Each piece builds:
 *
 * <ul>
 *   <li>A small columned gazebo at the surface, with pediments on the
 *       front and back and an opening in its floor above the shaft.</li>
 *   <li>A walled ladder shaft descending from the surface to the
 *       dungeon floor.</li>
 *   <li>A lectern with a lore book at the dungeon floor.</li>
 * </ul>
 *
 * All visual elements use vanilla blocks only.
 */
public class EntranceShaftPiece extends StructurePiece {

    /** Which of the trial dungeons this shaft leads to. */
    public enum DungeonKind { HYDRA, PHOENIX, MINOTAUR }

    /**
     * Selects the palette, lectern offset and lore key; it is saved by enum name, so a renamed
     * constant makes valueOf throw for saves that hold the old name.
     */
    private final DungeonKind kind;
    /**
     * Centre column of the shaft; every coordinate in the piece is an offset from shaftX and
     * shaftZ.
     */
    private final int shaftX;
    private final int shaftZ;
    /**
     * Lowest Y of the bounding box; the shaft interior, ladder, openings and lectern all start one
     * block above it.
     */
    private final int dungeonFloorY;
    /**
     * Y of the gazebo floor; the shaft stops at surfaceY - 1 and the pediment peak reaches
     * surfaceY + 8.
     */
    private final int surfaceY;
    /** Lowest Y the shaft's stone walls cover (interior is always open
     * from the dungeon floor up). Defaults to {@code dungeonFloorY + 7};
     * callers can pass a lower value to encase part or all of the way
     * down. */
    private final int encaseFromY;

    /** Build a shaft with default behaviour: stone walls start at
     * {@code dungeonFloorY + 7}, leaving an air-column for the lower
     * part of the shaft. */
    public EntranceShaftPiece(DungeonKind kind, int shaftX, int shaftZ,
                              int dungeonFloorY, int surfaceY) {
        // Example: with dungeonFloorY 40, encaseFromY is 47, so interior y 41 to 46 is carved with
        // no wall ring around it and no base openings are cut.
        this(kind, shaftX, shaftZ, dungeonFloorY, surfaceY, dungeonFloorY + 7);
    }

    /** @param encaseFromY lowest Y the stone walls reach; when it is at
     *  or below {@code dungeonFloorY + 1}, three-block-high access
     *  openings are cut into three sides of the shaft's base. */
    public EntranceShaftPiece(DungeonKind kind, int shaftX, int shaftZ,
                              int dungeonFloorY, int surfaceY, int encaseFromY) {
        // The box spans ±6 around the shaft so that it covers the slab layer and the front
        // approach stairs at shaftZ - 6. Its top at surfaceY + 8 matches the pediment peak, and
        // its bottom is the dungeon floor.
        super(ModStructurePieceTypes.ENTRANCE_SHAFT_PIECE, 0,
                new BoundingBox(shaftX - 6, dungeonFloorY, shaftZ - 6,
                        shaftX + 6, surfaceY + 8, shaftZ + 6));
        this.kind = kind;
        this.shaftX = shaftX;
        this.shaftZ = shaftZ;
        this.dungeonFloorY = dungeonFloorY;
        this.surfaceY = surfaceY;
        this.encaseFromY = encaseFromY;
    }

    private EntranceShaftPiece(CompoundTag nbt) {
        super(ModStructurePieceTypes.ENTRANCE_SHAFT_PIECE, nbt);
        // valueOf throws IllegalArgumentException when the stored name matches no constant.
        this.kind = DungeonKind.valueOf(nbt.getString("kind"));
        this.shaftX = nbt.getInt("shaftX");
        this.shaftZ = nbt.getInt("shaftZ");
        this.dungeonFloorY = nbt.getInt("dungeonFloorY");
        this.surfaceY = nbt.getInt("surfaceY");
        // Saves without encaseFromY fall back to the default layout.
        this.encaseFromY = nbt.contains("encaseFromY")
                ? nbt.getInt("encaseFromY") : dungeonFloorY + 7;
    }

    /**
     * The context is not needed because every field is an int or an enum name stored directly in
     * the tag.
     */
    public static EntranceShaftPiece fromNbt(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        return new EntranceShaftPiece(nbt);
    }

    /**
     * Writes exactly the keys the NBT constructor reads; encaseFromY is always written, so only
     * saves that lack it take the default.
     */
    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        nbt.putString("kind", kind.name());
        nbt.putInt("shaftX", shaftX);
        nbt.putInt("shaftZ", shaftZ);
        nbt.putInt("dungeonFloorY", dungeonFloorY);
        nbt.putInt("surfaceY", surfaceY);
        nbt.putInt("encaseFromY", encaseFromY);
    }

    /**
     * The order matters. The shaft runs after the gazebo, so its wall ring replaces the slab layer
     * at surfaceY - 1 on the ring cells, and its interior carve clears the slabs above the 3x3
     * interior.
     */
    @Override
    public void postProcess(WorldGenLevel world, StructureManager sm, ChunkGenerator cg,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        DungeonMaterials mat = buildMaterials();
        placeGazebo(world, chunkBox, mat, random);
        placeShaft(world, chunkBox, mat);
        placeLectern(world, chunkBox);
    }

    /**
     * Place a lectern holding a written book just outside the shaft at
     * the dungeon-floor level. The book text matches each dungeon's lore.
     *
     * Skipped quietly when the chunk-box doesn't cover the lectern
     * tile, matching every other block placement in this piece.
     */
    private void placeLectern(WorldGenLevel world, BoundingBox chunkBox) {
        // Place the lectern on the east side of the shaft, at the
        // dungeon-floor level, facing west.
        int lx = switch (kind) {
            // HYDRA's lectern is one block further east than the others; both spots lie outside
            // the wall ring, whose outer face is at shaftX + 2.
            case HYDRA -> shaftX + 4;
            case PHOENIX -> shaftX + 3;
            case MINOTAUR -> shaftX + 3;
        };
        int ly = dungeonFloorY + 1;
        int lz = shaftZ;
        String textKey = switch (kind) {
            case HYDRA -> "lore.trial_guardians.hydra";
            case PHOENIX -> "lore.trial_guardians.phoenix";
            case MINOTAUR -> "lore.trial_guardians.minotaur";
        };
        BlockPos pos = new BlockPos(lx, ly, lz);
        // The check runs before any write, so only the chunk that owns this tile places the
        // lectern and loads its block entity.
        if (!chunkBox.isInside(pos)) return;

        // HAS_BOOK is set at placement. Flag 2 sends the change to clients without neighbour
        // updates, the same flag place uses.
        world.setBlock(pos, Blocks.LECTERN.defaultBlockState()
                .setValue(LecternBlock.FACING, Direction.WEST)
                .setValue(LecternBlock.HAS_BOOK, true), 2);

        BlockEntity be = world.getBlockEntity(pos);
        // Without a LecternBlockEntity at pos, the method returns and no book is loaded.
        if (!(be instanceof LecternBlockEntity lectern)) return;

        // Componentised written book, with the lore text as a single
        // page.
        ItemStack book = new ItemStack(Items.WRITTEN_BOOK);
        // Generation 0 and a single page holding a translatable component, so the lore text is
        // resolved from the language key when displayed.
        book.set(DataComponents.WRITTEN_BOOK_CONTENT,
                new WrittenBookContent(
                        Filterable.passThrough("Anonymous"),
                        "Anonymous",
                        0,
                        List.of(Filterable.passThrough(Component.translatable(textKey))),
                        true));
        // Hand the book to the block entity through its loadAdditional path.
        CompoundTag nbt = new CompoundTag();
        // The book is encoded with the world's registry access under the Book key, which the
        // lectern reads in loadAdditional.
        nbt.put("Book", book.save(world.registryAccess()));
        lectern.loadAdditional(nbt, world.registryAccess());
        // Marks the block entity changed so the loaded book is saved with the chunk.
        lectern.setChanged();
    }

    /**
     * column and capital build the gazebo, the beams and the shaft walls; floor and floorAccent
     * make the checkered floor; stairS and stairN are the front and back pediment rakes; slab is
     * the layer under the floor.
     */
    private record DungeonMaterials(
            BlockState column, BlockState capital, BlockState floor,
            BlockState floorAccent, BlockState stairS, BlockState stairN,
            BlockState slab
    ) {}

    /**
     * Rebuilt on every postProcess call. HYDRA and MINOTAUR share chiselled stone brick capitals
     * and stone brick stairs, and differ in their column, floor and slab blocks.
     */
    private DungeonMaterials buildMaterials() {
        return switch (kind) {
            case HYDRA -> new DungeonMaterials(
                    Blocks.STONE_BRICKS.defaultBlockState(),
                    Blocks.CHISELED_STONE_BRICKS.defaultBlockState(),
                    Blocks.SMOOTH_STONE.defaultBlockState(),
                    Blocks.POLISHED_ANDESITE.defaultBlockState(),
                    stair(Blocks.STONE_BRICK_STAIRS, Direction.SOUTH),
                    stair(Blocks.STONE_BRICK_STAIRS, Direction.NORTH),
                    slab(Blocks.STONE_BRICK_SLAB)
            );
            case PHOENIX -> new DungeonMaterials(
                    Blocks.BLACKSTONE.defaultBlockState(),
                    Blocks.GILDED_BLACKSTONE.defaultBlockState(),
                    Blocks.POLISHED_BLACKSTONE.defaultBlockState(),
                    Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState(),
                    stair(Blocks.BLACKSTONE_STAIRS, Direction.SOUTH),
                    stair(Blocks.BLACKSTONE_STAIRS, Direction.NORTH),
                    slab(Blocks.POLISHED_BLACKSTONE_SLAB)
            );
            case MINOTAUR -> new DungeonMaterials(
                    Blocks.MOSSY_STONE_BRICKS.defaultBlockState(),
                    Blocks.CHISELED_STONE_BRICKS.defaultBlockState(),
                    Blocks.COBBLESTONE.defaultBlockState(),
                    Blocks.MOSSY_COBBLESTONE.defaultBlockState(),
                    stair(Blocks.STONE_BRICK_STAIRS, Direction.SOUTH),
                    stair(Blocks.STONE_BRICK_STAIRS, Direction.NORTH),
                    slab(Blocks.COBBLESTONE_SLAB)
            );
        };
    }

    /**
     * The block must have HORIZONTAL_FACING and HALF properties, or setValue throws.
     */
    private static BlockState stair(Block block, Direction facing) {
        return block.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, facing)
                .setValue(BlockStateProperties.HALF, Half.BOTTOM);
    }

    /**
     * The block must have a SLAB_TYPE property.
     */
    private static BlockState slab(Block block) {
        return block.defaultBlockState()
                .setValue(BlockStateProperties.SLAB_TYPE, SlabType.BOTTOM);
    }

    // ----- Gazebo -----

    private void placeGazebo(WorldGenLevel world, BoundingBox chunkBox, DungeonMaterials mat, RandomSource random) {
        int sy = surfaceY;

        // Stylobate: slab layer below + floor on top.
        fillRect(world, chunkBox, mat.slab(),
                shaftX - 6, sy - 1, shaftZ - 6, shaftX + 6, sy - 1, shaftZ + 6);
        // The floor covers ±5, one ring smaller than the ±6 slab layer, leaving a one-block slab
        // border.
        fillRect(world, chunkBox, mat.floor(),
                shaftX - 5, sy, shaftZ - 5, shaftX + 5, sy, shaftZ + 5);
        // Checker accent across the floor.
        for (int x = shaftX - 5; x <= shaftX + 5; x++) {
            for (int z = shaftZ - 5; z <= shaftZ + 5; z++) {
                // Even offset sums get the accent. Java's % yields 0 for even negative sums, so
                // the pattern holds on both sides of the centre: offset (-3, 1) sums to -2, giving
                // 0 and an accent, while (-2, 1) gives -1 and keeps the plain floor. This loop
                // must run before the 3x3 opening is cut so it cannot refill the opening.
                if (((x - shaftX) + (z - shaftZ)) % 2 == 0) {
                    place(world, chunkBox, x, sy, z, mat.floorAccent());
                }
            }
        }

        // 3x3 opening in the floor above the shaft.
        fillRect(world, chunkBox, Blocks.AIR.defaultBlockState(),
                shaftX - 1, sy, shaftZ - 1, shaftX + 1, sy, shaftZ + 1);

        // Four columns, three blocks apart, span shaftX - 4 to shaftX + 5. That span centres on
        // the pair shaftX and shaftX + 1, the same pair that holds the two pediment peak blocks.
        int[] colXs = {shaftX - 4, shaftX - 1, shaftX + 2, shaftX + 5};
        int frontZ = shaftZ - 5;
        int backZ = shaftZ + 5;
        int leftX = shaftX - 4;
        int rightX = shaftX + 5;
        // The corners come from the front and back rows, because leftX and rightX equal the first
        // and last entries of colXs; the sides add only z ±2.
        int[] sideZs = {shaftZ - 2, shaftZ + 2};

        for (int cx : colXs) {
            placeColumn(world, chunkBox, mat, random, cx, frontZ, sy);
            placeColumn(world, chunkBox, mat, random, cx, backZ, sy);
        }
        for (int cz : sideZs) {
            placeColumn(world, chunkBox, mat, random, leftX, cz, sy);
            placeColumn(world, chunkBox, mat, random, rightX, cz, sy);
        }

        // Architrave beams along all four sides on top of the columns.
        int roofY = sy + 5;
        // The beams at sy + 5 sit level with a full column's capital. A ruined column tops out at
        // sy + 3, leaving a two-block gap under the beam.
        for (int x = leftX; x <= rightX; x++) {
            place(world, chunkBox, x, roofY, frontZ, mat.capital());
            place(world, chunkBox, x, roofY, backZ, mat.capital());
        }
        // Starts after frontZ and stops before backZ because the front and back loops already set
        // those corner cells.
        for (int z = frontZ + 1; z < backZ; z++) {
            place(world, chunkBox, leftX, roofY, z, mat.capital());
            place(world, chunkBox, rightX, roofY, z, mat.capital());
        }

        // Front + back pediments — gables using stair blocks for the
        // rake of the roof.
        placePediment(world, chunkBox, mat, sy, frontZ, false);
        // The back gable uses stairN where the front uses stairS, mirroring the rake.
        placePediment(world, chunkBox, mat, sy, backZ, true);

        // Stair approach along the front.
        for (int x = leftX; x <= rightX; x++) {
            // This row at sy - 1 overwrites the matching cells of the slab layer's front edge, so
            // it must stay after that fill; the stair comes from approachStairBlock rather than
            // the palette.
            place(world, chunkBox, x, sy - 1, shaftZ - 6,
                    stair(approachStairBlock(), Direction.SOUTH));
        }
    }

    private void placeColumn(WorldGenLevel world, BoundingBox chunkBox, DungeonMaterials mat,
                             RandomSource random, int cx, int cz, int sy) {
        // Each column has a 25% chance to be ruined. A ruined column gets shafts at sy + 1 and + 2
        // with its capital at sy + 3; otherwise the shafts fill sy + 1 to + 4 and the capital sits
        // at sy + 5.
        boolean ruined = random.nextFloat() < 0.25f;
        int topDelta = ruined ? 3 : 5;
        for (int dy = 1; dy < topDelta; dy++) {
            place(world, chunkBox, cx, sy + dy, cz, mat.column());
        }
        place(world, chunkBox, cx, sy + topDelta, cz, mat.capital());
    }

    private void placePediment(WorldGenLevel world, BoundingBox chunkBox, DungeonMaterials mat,
                               int sy, int pz, boolean back) {
        BlockState raking = back ? mat.stairN() : mat.stairS();
        // Three rows of the gable: a wider base, a narrower middle, and
        // two capping blocks at the peak.
        int leftX = shaftX - 4;
        int rightX = shaftX + 5;
        int baseY = sy + 6;
        for (int x = leftX; x <= rightX; x++) {
            place(world, chunkBox, x, baseY, pz, raking);
        }
        int midY = sy + 7;
        // The middle row runs from shaftX - 2 to shaftX + 3. Its two end blocks keep the raking
        // stair and the four between are capitals.
        for (int x = leftX + 2; x <= rightX - 2; x++) {
            boolean edge = (x == leftX + 2 || x == rightX - 2);
            // Keep the rake on the outer ends and use a capital block
            // in the middle of the row.
            place(world, chunkBox, x, midY, pz, edge ? raking : mat.capital());
        }
        // The peak is two blocks wide because the gable span has an even width of ten.
        int peakY = sy + 8;
        place(world, chunkBox, shaftX, peakY, pz, mat.capital());
        place(world, chunkBox, shaftX + 1, peakY, pz, mat.capital());
    }

    /**
     * Only PHOENIX uses blackstone stairs; this always matches the stair block in that kind's
     * palette.
     */
    private Block approachStairBlock() {
        return (kind == DungeonKind.PHOENIX)
                ? Blocks.BLACKSTONE_STAIRS : Blocks.STONE_BRICK_STAIRS;
    }

    // ----- Shaft -----

    /**
     * Build the ladder shaft: a 5x5 wall ring from {@link #encaseFromY}
     * up to just below the surface, a 3x3 interior carved from the
     * dungeon floor up to just below the surface, and a ladder on the
     * interior's +Z side. Every placement is filtered by
     * {@code chunkBox}, so each per-chunk call paints only its slice.
     */
    private void placeShaft(WorldGenLevel world, BoundingBox chunkBox, DungeonMaterials mat) {
        // Wall ring: the outer cells of the 5x5 footprint.
        for (int y = encaseFromY; y <= surfaceY - 1; y++) {
            // The ring is the 16 outer cells of the 5x5 footprint. The loop places nothing when
            // encaseFromY is above surfaceY - 1.
            for (int x = shaftX - 2; x <= shaftX + 2; x++) {
                for (int z = shaftZ - 2; z <= shaftZ + 2; z++) {
                    boolean interior = (x >= shaftX - 1 && x <= shaftX + 1
                            && z >= shaftZ - 1 && z <= shaftZ + 1);
                    if (!interior) {
                        place(world, chunkBox, x, y, z, mat.column());
                    }
                }
            }
        }

        // 3x3 interior from dungeonFloor+1 to surface-1.
        carve(world, chunkBox, shaftX - 1, dungeonFloorY + 1, shaftZ - 1,
                shaftX + 1, surfaceY - 1, shaftZ + 1);

        // Ladder facing NORTH, against the +Z side of the interior.
        BlockState ladder = Blocks.LADDER.defaultBlockState()
                .setValue(BlockStateProperties.HORIZONTAL_FACING, Direction.NORTH);
        // Runs after the interior carve so the ladders aren't erased. Facing NORTH puts each
        // ladder's back toward the wall ring at shaftZ + 2.
        for (int y = dungeonFloorY + 1; y <= surfaceY - 1; y++) {
            place(world, chunkBox, shaftX, y, shaftZ + 1, ladder);
        }

        // When the walls reach the dungeon floor, cut three-block-high
        // openings through the -Z, +X and -X walls at the shaft's base.
        if (encaseFromY <= dungeonFloorY + 1) {
            // Example: with floor 40, the openings cover y 41, 42 and 43.
            int yLow = dungeonFloorY + 1;
            int yHigh = dungeonFloorY + 3;
            // The -Z cut covers the three middle cells of that wall. The +Z wall behind the ladder
            // and the four ring corners are left standing.
            carve(world, chunkBox, shaftX - 1, yLow, shaftZ - 2,
                    shaftX + 1, yHigh, shaftZ - 2);
            // The +X cut opens toward the lectern at shaftX + 3 or + 4.
            carve(world, chunkBox, shaftX + 2, yLow, shaftZ - 1,
                    shaftX + 2, yHigh, shaftZ + 1);
            carve(world, chunkBox, shaftX - 2, yLow, shaftZ - 1,
                    shaftX - 2, yHigh, shaftZ + 1);
        }
    }

    /**
     * An air fill that goes through fillRect, so it also writes only inside chunkBox.
     */
    private void carve(WorldGenLevel world, BoundingBox chunkBox,
                       int x1, int y1, int z1, int x2, int y2, int z2) {
        fillRect(world, chunkBox, Blocks.AIR.defaultBlockState(),
                x1, y1, z1, x2, y2, z2);
    }

    // ----- Helpers -----

    private void fillRect(WorldGenLevel world, BoundingBox chunkBox, BlockState state,
                          int x1, int y1, int z1, int x2, int y2, int z2) {
        // Both corners are inclusive; if any minimum exceeds its maximum, the loops place nothing.
        for (int y = y1; y <= y2; y++) {
            for (int x = x1; x <= x2; x++) {
                for (int z = z1; z <= z2; z++) {
                    place(world, chunkBox, x, y, z, state);
                }
            }
        }
    }

    /**
     * Every write in the piece goes through here. Positions outside chunkBox are skipped without
     * error, which is what lets postProcess rerun the whole layout for each chunk.
     */
    private void place(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
        BlockPos pos = new BlockPos(x, y, z);
        if (chunkBox.isInside(pos)) {
            world.setBlock(pos, state, 2);
        }
    }
}
