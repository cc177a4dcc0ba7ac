/*
 * Renders one decorative feature of a ring-shaped shaft into the world: a roost, lava channel,
 * broken deck stub, hanging crucible or slag spill, chosen by kind for a single sector and tier of
 * a ShaftGrid. postProcess clips the piece's box to the chunk being generated and walks its
 * columns. Each column is kept only if the grid assigns it to this piece's sector; its radial
 * distance and its distance from the sector's spoke line are then handed to the kind's column
 * method. Every column method writes through place, which limits writes to the chunk box. All
 * state is fixed at construction and round-trips through NBT under the keys written in
 * addAdditionalSaveData.
 */
package com.midadex.guardians.worldgen.piece;

import com.midadex.guardians.registry.ModStructurePieceTypes;
import com.midadex.guardians.worldgen.phoenix.PhoenixPalette;
import com.midadex.guardians.worldgen.phoenix.ShaftGrid;
import com.midadex.guardians.worldgen.phoenix.ShaftLayout;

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
 * One dressing of a {@link ShaftLayout} (a {@link ShaftLayout.DressingKind}), placed along a
 * {@link ShaftGrid}'s spokes and rendered per column - the shared machinery under the roost,
 * lava channel, broken stub, crucible and slag spill. Every column decides on its own whether
 * it is inside the piece, then runs its kind's profile; the shapes are derived from the plan
 * and the decor seed only, never from blocks already in the world.
 */
public class PhoenixDressingPiece extends StructurePiece {
    private final ShaftLayout.DressingKind kind;
    private final PhoenixForgePiece.PaletteKind paletteKind;
    private final long decorSeed;
    private final ShaftGrid grid;
    /**
     * Held in wrapped form from the main constructor on, and saved that way, so the sectorOf
     * comparison in postProcess and the angle lookups all see the same normalized index.
     */
    private final int sector;
    private final int tier;
    private final int anchorDir;

    /** {@code anchorDir} - its sign picks the anchored side of the sector; 0 = none (a broken stub then places nothing). */
    public PhoenixDressingPiece(ShaftLayout.DressingKind kind, ShaftGrid grid, int sector, int tier, int anchorDir,
                                PhoenixForgePiece.PaletteKind paletteKind, long decorSeed) {
        // The box must be computed by the static helper because super has to run before any field
        // is assigned.
        super(ModStructurePieceTypes.PHOENIX_DRESSING_PIECE, 0, box(grid, sector, tier));
        this.setOrientation(grid.cardinal(sector));
        this.kind = kind;
        this.grid = grid;
        this.sector = grid.wrap(sector);
        this.tier = tier;
        this.anchorDir = anchorDir;
        this.paletteKind = paletteKind;
        this.decorSeed = decorSeed;
    }

    private PhoenixDressingPiece(CompoundTag nbt) {
        super(ModStructurePieceTypes.PHOENIX_DRESSING_PIECE, nbt);
        // valueOf throws on a name that no longer matches a DressingKind constant, so renaming an
        // enum constant breaks loading of already saved pieces.
        this.kind = ShaftLayout.DressingKind.valueOf(nbt.getString("kind"));
        String ps = nbt.getString("palette");
        // A tag without a palette key reads as an empty string, which falls back to STANDARD
        // instead of throwing in valueOf.
        this.paletteKind = ps.isEmpty() ? PhoenixForgePiece.PaletteKind.STANDARD : PhoenixForgePiece.PaletteKind.valueOf(ps);
        this.decorSeed = nbt.getLong("decor_seed");
        // The grid shares this tag with the keys below, so readGrid and writeGrid must use keys
        // that differ from kind, palette, decor_seed, sector, tier and anchor_dir.
        this.grid = PhoenixShaftPiece.readGrid(nbt);
        this.sector = nbt.getInt("sector");
        this.tier = nbt.getInt("tier");
        this.anchorDir = nbt.getInt("anchor_dir");
    }

    public static PhoenixDressingPiece fromNbt(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        return new PhoenixDressingPiece(nbt);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        nbt.putString("kind", kind.name());
        nbt.putString("palette", paletteKind.name());
        nbt.putLong("decor_seed", decorSeed);
        PhoenixShaftPiece.writeGrid(grid, nbt);
        nbt.putInt("sector", sector);
        nbt.putInt("tier", tier);
        nbt.putInt("anchor_dir", anchorDir);
    }

    private static BoundingBox box(ShaftGrid grid, int sector, int tier) {
        int y = grid.tierY(tier);
        // Spans radius-8 to radius+4 across the sector's arc and y-3 to y+6 around the tier
        // height; the vertical span matches the channel's h loop from -3 to 6.
        return grid.arcBox(sector, grid.radius() - 8, grid.radius() + 4, y - 3, y + 6);
    }

    @Override
    public void postProcess(WorldGenLevel world, StructureManager structureAccessor, ChunkGenerator chunkGenerator,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // Intersects the piece box with the chunk box horizontally only, e.g. piece x 100..130 and
        // chunk x 112..127 give 112..127; height is left to place.
        int lx1 = Math.max(this.boundingBox.minX(), chunkBox.minX());
        int lx2 = Math.min(this.boundingBox.maxX(), chunkBox.maxX());
        int lz1 = Math.max(this.boundingBox.minZ(), chunkBox.minZ());
        int lz2 = Math.min(this.boundingBox.maxZ(), chunkBox.maxZ());
        if (lx1 > lx2 || lz1 > lz2) return;

        for (int x = lx1; x <= lx2; x++) {
            for (int z = lz1; z <= lz2; z++) {
                // The arc box is a rectangle, so it also covers columns of neighbouring sectors;
                // without this test a dressing would spill into them.
                if (grid.sectorOf(x, z) != this.sector) continue;
                double d = grid.distance(x, z);
                // d is the grid's radial distance for the column and p its sideways offset from
                // the spoke, so every kind below picks its cells by comparing against these two
                // values.
                double p = this.perpendicular(x, z);
                switch (this.kind) {
                    case ROOST -> roostColumn(world, chunkBox, x, z, d, p);
                    case LAVA_CHANNEL -> channelColumn(world, chunkBox, x, z, d, p);
                    case BROKEN_STUB -> stubColumn(world, chunkBox, x, z, d);
                    case CRUCIBLE -> crucibleColumn(world, chunkBox, x, z, d, p);
                    case SPILL -> spillColumn(world, chunkBox, x, z, d, p);
                }
            }
        }
    }

    /**
     * Roost: a rim course just inside the radius, and outside it a cleared ledge under a
     * chiseled cap, with a central pillar and iron bars beside it.
     */
    private void roostColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z, double d, double p) {
        int r = grid.radius();
        int y = grid.tierY(this.tier);
        // Only columns within 1.5 of the spoke are kept, a band about three blocks wide.
        if (p > 1.5) return;

        if (d >= r - 1 && d < r) {
            // the rim course at the inner edge
            place(world, chunkBox, x, y, z, Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
            return;
        }
        if (d < r || d >= r + 3) return;

        // the ledge: floor, four blocks of headroom, capped above
        for (int h = 1; h <= 4; h++) {
            place(world, chunkBox, x, y + h, z, Blocks.AIR.defaultBlockState());
        }
        place(world, chunkBox, x, y, z, Blocks.POLISHED_BLACKSTONE.defaultBlockState());
        place(world, chunkBox, x, y + 5, z, Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState());
        // The pillar stands at d in [r, r+2) on the spoke line; the column at r+2 stays open, and
        // side columns in the same range get iron bars instead.
        boolean middle = p < 0.5 && d < r + 2;
        if (middle) {
            // the central pillar: wall, chiseled block, gilded block, chain up to the cap
            place(world, chunkBox, x, y + 1, z, Blocks.POLISHED_BLACKSTONE_BRICK_WALL.defaultBlockState());
            place(world, chunkBox, x, y + 2, z, Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState());
            place(world, chunkBox, x, y + 3, z, Blocks.GILDED_BLACKSTONE.defaultBlockState());
            place(world, chunkBox, x, y + 4, z, Blocks.CHAIN.defaultBlockState());
        } else if (d < r + 2) {
            place(world, chunkBox, x, y + 2, z, Blocks.IRON_BARS.defaultBlockState());
        }
    }

    /**
     * The lava channel: a vertical lava groove on the spoke line just outside the radius, iron
     * bars in front of it, and forge wall around it.
     */
    private void channelColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z, double d, double p) {
        int r = grid.radius();
        int y = grid.tierY(this.tier);
        if (p > 1.5) return;
        if (d < r - 1 || d >= r + 3) return;

        // The groove covers d in [r, r+1.5) and the bars the ring just inside, [r-1, r), both only
        // on the spoke line.
        boolean groove = p < 0.5 && d >= r && d < r + 1.5;
        boolean bars = p < 0.5 && d >= r - 1 && d < r;

        // the groove and bars run from y-2 to y+5; everything else at or beyond the radius is forge wall
        for (int h = -3; h <= 6; h++) {
            int py = y + h;
            boolean inRun = h >= -2 && h <= 5;
            BlockState s;
            if (groove && inRun) {
                s = Blocks.LAVA.defaultBlockState();
            } else if (bars && inRun) {
                s = Blocks.IRON_BARS.defaultBlockState();
            } else if (d >= r) {
                s = this.forgeBlock(x, py, z);
            } else {
                // Columns inside the radius that are neither groove nor bars are left untouched,
                // so wall only ever appears at d >= r.
                continue;
            }
            place(world, chunkBox, x, py, z, s);
        }
    }

    /**
     * The broken stub: a deck fragment reaching part way across the sector from its anchored
     * side, with a ragged cut end and a fence along the inner edge and the cut.
     */
    private void stubColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z, double d) {
        int r = grid.radius();
        if (d < r - ShaftGrid.DECK_WIDTH || d >= r || this.anchorDir == 0) return;

        int y = grid.tierY(this.tier);
        double step = 2 * Math.PI / grid.sectors();
        double angle = Math.atan2(z - grid.centreZ(), x - grid.centreX());
        // Measures the column's angle from the sector's angle as a fraction of one sector's width,
        // e.g. with 8 sectors step is pi/4 and an offset of -pi/8 gives rel 0.
        double rel = wrapAngle(angle - grid.sectorAngle(this.sector)) / step + 0.5; // 0 .. 1 across the sector
        // A negative anchorDir measures from the rel = 0 side, a positive one from the rel = 1
        // side.
        double fromAnchor = this.anchorDir < 0 ? rel : 1 - rel;
        // the reach is seeded per piece; near the cut, columns are dropped by hash to make it ragged
        double reach = 0.35 + PhoenixPalette.hash(this.decorSeed, 0, 0, 0) / 15.0 * 0.3;
        if (fromAnchor > reach) return;
        // 1.5/(step*d) turns 1.5 blocks of arc at distance d into a sector fraction, e.g. step
        // 0.785 and d 20 give about 0.095, so the last 1.5 blocks of the cut are ragged.
        boolean ragged = fromAnchor > reach - 1.5 / (step * d);
        if (ragged && PhoenixPalette.hash(this.decorSeed, x, 2, z) < 6) return;

        // the deck, with a brick course under its outer part
        place(world, chunkBox, x, y, z, PhoenixPalette.deck(this.decorSeed, x, y, z));
        if (d >= r - 2) {
            place(world, chunkBox, x, y - 1, z, Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
        }
        // a fence along the inner edge and along the cut end
        boolean innerRail = d < r - ShaftGrid.DECK_WIDTH + 1;
        // Uses a one-block arc band, narrower than the ragged band, so the fence follows the
        // surviving cut edge.
        boolean endRail = fromAnchor > reach - 1.0 / (step * d);
        if (innerRail || endRail) {
            place(world, chunkBox, x, y + 1, z, Blocks.NETHER_BRICK_FENCE.defaultBlockState());
        }
    }

    /**
     * The crucible: a brick beam along the spoke line from the radius inward, and hanging from
     * it on chains, a small basin holding lava at its centre.
     */
    private void crucibleColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z, double d, double p) {
        int r = grid.radius();
        int y = grid.tierY(this.tier);
        // The basin hangs seven blocks inside the radius; the beam at y+5 runs from there out to
        // r, and the chains at y+3 and y+4 bridge down to the basin rim at y+2.
        double hangAt = r - 7;

        if (p < 0.5 && d >= hangAt - 0.5 && d < r) {
            place(world, chunkBox, x, y + 5, z, Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
        }
        if (p < 0.5 && Math.abs(d - hangAt) < 0.5) {
            place(world, chunkBox, x, y + 4, z, Blocks.CHAIN.defaultBlockState());
            place(world, chunkBox, x, y + 3, z, Blocks.CHAIN.defaultBlockState());
        }
        // Cells within 1.5 of the hang point both radially and sideways form the basin: a floor at
        // y+1 and a rim at y+2, with lava only in the centre cell.
        if (p < 1.5 && Math.abs(d - hangAt) < 1.5) {
            boolean centre = p < 0.5 && Math.abs(d - hangAt) < 0.5;
            place(world, chunkBox, x, y + 1, z, Blocks.POLISHED_BLACKSTONE.defaultBlockState());
            place(world, chunkBox, x, y + 2, z,
                    centre ? Blocks.LAVA.defaultBlockState() : Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
        }
    }

    /**
     * The slag spill: a lobe of crying obsidian, magma, blackstone and obsidian just inside the
     * radius, widest around the middle of its height. The inner bulge keeps only a narrow,
     * hash-thinned core.
     */
    private void spillColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z, double d, double p) {
        int r = grid.radius();
        int y = grid.tierY(this.tier);
        // Only the two rings just inside the radius are touched, at most 3.5 from the spoke.
        if (d < r - 2 || d >= r || p > 3.5) return;

        // The inner ring, d in [r-2, r-1), is the bulge that gets thinned.
        boolean bulge = d < r - 1;
        for (int h = -2; h <= 5; h++) {
            int py = y + h;
            // Hashed per block, so one value both thins the bulge and picks the material.
            int keep = PhoenixPalette.hash(this.decorSeed, x, py, z);
            // Widest at h 1 and 2 with 3.5 - 0.5*0.4 = 3.3, narrowing to 3.5 - 3.5*0.4 = 2.1 at h
            // -2 and h 5.
            double width = 3.5 - Math.abs(h - 1.5) * 0.4;
            if (p > width || (bulge && (keep < 11 || p > 1.5))) continue;
            // Residues 3 and 4 both give obsidian, so it takes two of the five residues.
            BlockState s = switch (keep % 5) {
                case 0 -> Blocks.CRYING_OBSIDIAN.defaultBlockState();
                case 1 -> Blocks.MAGMA_BLOCK.defaultBlockState();
                case 2 -> Blocks.BLACKSTONE.defaultBlockState();
                default -> Blocks.OBSIDIAN.defaultBlockState();
            };
            place(world, chunkBox, x, py, z, s);
        }
    }

    /** Perpendicular distance from the spoke line, for column swatches centered on the spoke. */
    private double perpendicular(int x, int z) {
        double a = grid.sectorAngle(this.sector);
        double dx = x - grid.centreX();
        double dz = z - grid.centreZ();
        // The cross product of the offset with the unit spoke direction (cos a, sin a); e.g. a = 0
        // and offset (5, 2) give 2. It measures distance from the full line through the centre, so
        // the sector filter is what keeps only the spoke's own side.
        return Math.abs(-dx * Math.sin(a) + dz * Math.cos(a));
    }

    /**
     * Brings any angle into [-pi, pi]; the loops handle several turns, e.g. 3pi/2 becomes -pi/2.
     */
    private static double wrapAngle(double a) {
        while (a > Math.PI) a -= 2 * Math.PI;
        while (a < -Math.PI) a += 2 * Math.PI;
        return a;
    }

    private BlockState forgeBlock(int x, int y, int z) {
        // Delegates to the palette with this piece's palette kind and decor seed, so the wall
        // material depends on position and seed, never on blocks already in the world.
        return PhoenixPalette.forgeBlock(this.paletteKind, this.decorSeed, x, y, z, 0, 0, 0);
    }

    /** Places a block through {@link PieceBlocks}, limited by the chunk box. */
    private void place(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
        PieceBlocks.place(world, chunkBox, x, y, z, state);
    }
}
