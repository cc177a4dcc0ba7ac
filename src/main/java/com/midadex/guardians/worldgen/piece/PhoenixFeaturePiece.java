/*
 * Builds one feature of a cylindrical shaft described by a ShaftGrid: a catwalk arc, a stairwell
 * between tiers, a doorway, the causeway over the pit, or the boss platform with its wall cannons.
 * The static box helpers compute the bounds a caller passes to the public constructor; kind,
 * sector, tier, palette, seed and grid are then saved to NBT and rebuilt by fromNbt, with the grid
 * using PhoenixShaftPiece's shared key layout. postProcess clips the box to the chunk being
 * generated, visits each column and dispatches on kind. Each column method decides what to place
 * from polar distance, sector or corridor-local coordinates. Block choice depends on decorSeed and
 * position rather than on the random source, so neighbouring chunks agree.
 */
package com.midadex.guardians.worldgen.piece;

import com.midadex.guardians.registry.ModStructurePieceTypes;
import com.midadex.guardians.worldgen.phoenix.PhoenixPalette;
import com.midadex.guardians.worldgen.phoenix.ShaftBoxes;
import com.midadex.guardians.worldgen.phoenix.ShaftGrid;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * Features built onto the shaft: a {@link Kind#CATWALK} arc inside the wall,
 * a {@link Kind#STAIRWELL} down to the next tier, a {@link Kind#DOOR}, the
 * {@link Kind#CAUSEWAY} over the pit, and the {@link Kind#BOSS_PLATFORM} on
 * the shaft floor. Blocks come from {@link PhoenixPalette}.
 */
public class PhoenixFeaturePiece extends StructurePiece {

    /** Which feature this piece builds. */
    public enum Kind {
        /**
         * Constant names are stored in NBT through name() and read back with valueOf, so renaming
         * one stops saved pieces from loading.
         */
        CATWALK, STAIRWELL, DOOR, CAUSEWAY, BOSS_PLATFORM
    }

    /** Air cleared above every deck. */
    private static final int HEADROOM = 4;

    private final Kind kind;
    private final PhoenixForgePiece.PaletteKind paletteKind;
    /**
     * Passed to every PhoenixPalette call together with the block position, so the same block is
     * chosen whichever chunk asks for it.
     */
    private final long decorSeed;
    private final ShaftGrid grid;
    /**
     * Held already wrapped, so it can be compared directly with grid.sectorOf and used in the
     * sectorAngle calls.
     */
    private final int sector;
    /**
     * Read only by CATWALK (deck height) and STAIRWELL (which runs from this tier down to tier +
     * 1).
     */
    private final int tier;

    /**
     * Orientation comes from the unwrapped sector, but the stored sector is wrapped; the
     * generation depth is always 0.
     */
    public PhoenixFeaturePiece(Kind kind, BoundingBox box, ShaftGrid grid, int sector, int tier, PhoenixForgePiece.PaletteKind paletteKind, long decorSeed) {
        super(ModStructurePieceTypes.PHOENIX_FEATURE_PIECE, 0, box);
        this.setOrientation(grid.cardinal(sector));
        this.kind = kind;
        this.grid = grid;
        this.sector = grid.wrap(sector);
        this.tier = tier;
        this.paletteKind = paletteKind;
        this.decorSeed = decorSeed;
    }

    private PhoenixFeaturePiece(CompoundTag nbt) {
        super(ModStructurePieceTypes.PHOENIX_FEATURE_PIECE, nbt);
        this.kind = Kind.valueOf(nbt.getString("kind"));
        String ps = nbt.getString("palette");
        // A missing or empty palette string falls back to STANDARD; any other name that is not a
        // constant makes valueOf throw.
        this.paletteKind = ps.isEmpty() ? PhoenixForgePiece.PaletteKind.STANDARD : PhoenixForgePiece.PaletteKind.valueOf(ps);
        this.decorSeed = nbt.getLong("decor_seed");
        // Reads the same keys that writeGrid stored in addAdditionalSaveData, so the two pieces
        // share one grid layout in NBT.
        this.grid = PhoenixShaftPiece.readGrid(nbt);
        this.sector = nbt.getInt("sector");
        this.tier = nbt.getInt("tier");
    }

    public static PhoenixFeaturePiece fromNbt(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        return new PhoenixFeaturePiece(nbt);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        nbt.putString("kind", kind.name());
        nbt.putString("palette", paletteKind.name());
        nbt.putLong("decor_seed", decorSeed);
        // The grid keys share this tag with kind, palette, decor_seed, sector and tier, so their
        // names must not overlap.
        PhoenixShaftPiece.writeGrid(grid, nbt);
        nbt.putInt("sector", sector);
        nbt.putInt("tier", tier);
    }

    /** A catwalk: an arc of the sector just inside the shaft wall. */
    public static BoundingBox catwalkBox(ShaftGrid grid, int sector, int tier) {
        // The band runs from radius r - 4 to the wall, matching catwalkColumn's test. It reaches 3
        // blocks below the deck for the brackets and HEADROOM blocks above it for the cleared air.
        int y = grid.tierY(tier);
        return grid.arcBox(sector, grid.radius() - ShaftGrid.DECK_WIDTH, grid.radius(), y - 3, y + HEADROOM);
    }

    /** The causeway: the rim arc plus the strip leading in towards the centre. */
    public static BoundingBox causewayBox(ShaftGrid grid, int sector) {
        // Covers the centre-line strip from radius 11 to the wall, padded by 3 for the strip's
        // half-width, and joins it with the rim arc. Taking min and max of both endpoints handles
        // negative cos or sin. Example: with angle 0, centre (0,0) and radius 20, x runs from 11 -
        // 3 = 8 to 20 + 3 = 23, and z runs from -3 to 3.
        double a = grid.sectorAngle(sector);
        int y = grid.floorY();
        BoundingBox rim = grid.arcBox(sector, grid.radius() - ShaftGrid.DECK_WIDTH, grid.radius(), grid.pitFloorY(), y + HEADROOM);
        double r0 = 11.0, r1 = grid.radius();
        int minX = (int) Math.floor(grid.centreX() + Math.min(r0 * Math.cos(a), r1 * Math.cos(a))) - 3;
        int maxX = (int) Math.ceil(grid.centreX() + Math.max(r0 * Math.cos(a), r1 * Math.cos(a))) + 3;
        int minZ = (int) Math.floor(grid.centreZ() + Math.min(r0 * Math.sin(a), r1 * Math.sin(a))) - 3;
        int maxZ = (int) Math.ceil(grid.centreZ() + Math.max(r0 * Math.sin(a), r1 * Math.sin(a))) + 3;
        return new BoundingBox(
                Math.min(minX, rim.minX()), grid.pitFloorY(), Math.min(minZ, rim.minZ()),
                Math.max(maxX, rim.maxX()), y + HEADROOM, Math.max(maxZ, rim.maxZ()));
    }

    /** The boss platform: the whole shaft plus a two-block margin. */
    public static BoundingBox bossBox(ShaftGrid grid) {
        // The two-block margin takes in the wall ring and the cannon openings at radius + 0.5. The
        // height to floorY + 12 reaches the cannons at floorY + 5.
        int r = grid.radius() + 2;
        return new BoundingBox(
                grid.centreX() - r, grid.pitFloorY(), grid.centreZ() - r,
                grid.centreX() + r, grid.floorY() + 12, grid.centreZ() + r);
    }

    @Override
    public void postProcess(WorldGenLevel world, StructureManager structureAccessor, ChunkGenerator chunkGenerator, RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // Intersects the piece box with the chunk box, so only columns of the current chunk are
        // visited.
        int lx1 = Math.max(this.boundingBox.minX(), chunkBox.minX());
        int lx2 = Math.min(this.boundingBox.maxX(), chunkBox.maxX());
        int lz1 = Math.max(this.boundingBox.minZ(), chunkBox.minZ());
        int lz2 = Math.min(this.boundingBox.maxZ(), chunkBox.maxZ());
        if (lx1 > lx2 || lz1 > lz2) {
            return;
        }
        for (int x = lx1; x <= lx2; x++) {
            for (int z = lz1; z <= lz2; z++) {
                switch (kind) {
                    case CATWALK -> catwalkColumn(world, chunkBox, x, z);
                    case STAIRWELL -> stairwellColumn(world, chunkBox, x, z);
                    case DOOR -> doorColumn(world, chunkBox, x, z);
                    case CAUSEWAY -> causewayColumn(world, chunkBox, x, z);
                    case BOSS_PLATFORM -> platformColumn(world, chunkBox, x, z);
                }
            }
        }
        // Runs once per postProcess call, not once per column, with absolute positions. Every
        // chunk overlapping the box repeats these calls, each passing its own chunkBox; the
        // spawner goes one block above the floor at the shaft centre.
        if (kind == Kind.BOSS_PLATFORM) {
            placeCannons(world, chunkBox);
            PhoenixForgePiece.placeBossTrialSpawner(world, chunkBox, grid.centreX(), grid.floorY() + 1, grid.centreZ(), "trial_guardians:phoenix");
        }
    }

    /**
     * Acts only on columns in the radial band [r - 4, r) inside this sector. Each gets a deck at
     * the tier height with HEADROOM air above it. The innermost ring gets a rail, with a taller
     * post and a lantern on the sector's centre line. The outer two rings get a bracket under the
     * deck, going deeper near the sector edges. Example with r = 20: the deck covers 16 ≤ d < 20,
     * the rail 16 ≤ d < 17, and brackets start at d ≥ 18.
     */
    private void catwalkColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z) {
        int r = grid.radius();
        double d = grid.distance(x, z);
        if (d < r - ShaftGrid.DECK_WIDTH || d >= r || grid.sectorOf(x, z) != sector) {
            return;
        }
        int y = grid.tierY(tier);
        place(world, chunkBox, x, y, z, PhoenixPalette.deck(decorSeed, x, y, z));
        for (int h = 1; h <= HEADROOM; h++) {
            place(world, chunkBox, x, y + h, z, Blocks.AIR.defaultBlockState());
        }
        if (d < r - ShaftGrid.DECK_WIDTH + 1) {
            place(world, chunkBox, x, y + 1, z, Blocks.NETHER_BRICK_FENCE.defaultBlockState());
            // A perpendicular distance under 0.5 selects the single column line on the centre
            // line.
            if (perpendicular(x, z, sector) < 0.5) {
                place(world, chunkBox, x, y + 2, z, Blocks.NETHER_BRICK_FENCE.defaultBlockState());
                place(world, chunkBox, x, y + 3, z, lantern());
            }
        }
        BlockState bracket = Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        if (d >= r - 2) {
            place(world, chunkBox, x, y - 1, z, bracket);
            // Within one block of arc from a sector boundary, the bracket drops a second block. On
            // the outermost ring (d ≥ r - 1) it drops a third, filling the y - 3 row that
            // catwalkBox reserves.
            if (gapToSectorEdge(x, z, d) < 1.0) {
                place(world, chunkBox, x, y - 2, z, bracket);
                if (d >= r - 1) {
                    place(world, chunkBox, x, y - 3, z, bracket);
                }
            }
        }
    }

    /**
     * u measures distance along the sector's facing from the wall point and v measures across it.
     * For u < 0, three-wide lanes are cleared at the top tier (v from -3 to -1) and at the bottom
     * tier (v from 1 to 3). For u ≥ 0 the column is filled over the whole box height. The v < 0
     * lane ramps down one block per u, a divider at v = 0 separates it from the flat v > 0 lane at
     * the bottom tier, and the two lanes join at the landing for u from 9 to 11. Example: at u =
     * 3, v = -2 the deck is at top - 3 and there is air up to top + 1.
     */
    private void stairwellColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z) {
        int u = localU(x, z);
        int v = localV(x, z);
        int top = grid.tierY(tier);
        int bottom = grid.tierY(tier + 1);
        int minY = this.boundingBox.minY();
        int maxY = this.boundingBox.maxY();
        if (u < 0) {
            if (v <= -1 && v >= -3) {
                clearLane(world, chunkBox, x, z, top);
            } else if (v >= 1 && v <= 3) {
                clearLane(world, chunkBox, x, z, bottom);
            }
            return;
        }
        // The shell takes the side walls (|v| ≥ 4) and the far wall (u ≥ 12). The divider stops
        // before the landing so the two lanes connect there.
        boolean shell = Math.abs(v) >= ShaftBoxes.STAIR_HALF_WIDTH || u >= ShaftBoxes.STAIR_FAR_U;
        boolean landing = u >= 9;
        boolean divider = v == 0 && !landing;
        int floor = landing || v > 0 ? bottom : top - u;
        for (int y = minY; y <= maxY; y++) {
            BlockState s;
            // Anything that is not deck or headroom, including the box's top row, is filled with
            // forge blocks, so the passage is sealed off from the surrounding rock.
            if (shell || divider || y == maxY || y < floor || y > floor + HEADROOM) {
                s = forgeBlock(x, y, z);
            } else if (y == floor) {
                s = PhoenixPalette.deck(decorSeed, x, y, z);
            } else {
                s = Blocks.AIR.defaultBlockState();
            }
            place(world, chunkBox, x, y, z, s);
        }
        // Lights are set into the divider wall at u = 4, at heights measured from the bottom tier.
        if (divider && u == 4) {
            place(world, chunkBox, x, bottom + 3, z, Blocks.SHROOMLIGHT.defaultBlockState());
            place(world, chunkBox, x, bottom + 6, z, Blocks.SHROOMLIGHT.defaultBlockState());
        }
        // Lanterns stand on the landing deck at its two far corners, at |v| = 3 and u = 11.
        if (u == 11 && Math.abs(v) == 3) {
            place(world, chunkBox, x, bottom + 1, z, lantern());
        }
    }

    /**
     * Lays a deck at the given floor and clears HEADROOM blocks above it.
     */
    private void clearLane(WorldGenLevel world, BoundingBox chunkBox, int x, int z, int floor) {
        place(world, chunkBox, x, floor, z, PhoenixPalette.deck(decorSeed, x, floor, z));
        for (int h = 1; h <= HEADROOM; h++) {
            place(world, chunkBox, x, floor + h, z, Blocks.AIR.defaultBlockState());
        }
    }

    /**
     * Columns with |v| ≤ 1 form a three-wide opening at the box's bottom. Columns outside the
     * shaft radius get a lintel at HEADROOM + 1, and wider columns outside it are filled solid
     * over the same height to frame the opening. Columns inside the shaft, other than the opening,
     * are left alone.
     */
    private void doorColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z) {
        int v = localV(x, z);
        int y = this.boundingBox.minY();
        boolean inShaft = grid.distance(x, z) < grid.radius();
        if (Math.abs(v) <= 1) {
            clearLane(world, chunkBox, x, z, y);
            if (!inShaft) {
                // Lintel above the doorway.
                place(world, chunkBox, x, y + HEADROOM + 1, z, Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState());
            }
        } else if (!inShaft) {
            for (int h = 0; h <= HEADROOM + 1; h++) {
                place(world, chunkBox, x, y + h, z, Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState());
            }
        }
    }

    private void causewayColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z) {
        int r = grid.radius();
        int y = grid.floorY();
        double d = grid.distance(x, z);
        double p = perpendicular(x, z, sector);
        double along = along(x, z, sector);
        // The rim arc inside the wall, and the causeway strip leading in to it.
        boolean rim = d >= r - ShaftGrid.DECK_WIDTH && d < r && grid.sectorOf(x, z) == sector;
        // The strip starts at 11 blocks from the centre and stops at r - 4, where the rim band
        // begins. The condition p < 2.5 makes the strip five blocks wide.
        boolean causeway = along >= 11.0 && along < r - ShaftGrid.DECK_WIDTH && p < 2.5;
        if (!rim && !causeway) {
            return;
        }
        // Fills from just above the pit floor up to the deck, so both the rim and the strip stand
        // on solid supports rising through the lava.
        for (int py = grid.pitFloorY() + 1; py < y; py++) {
            place(world, chunkBox, x, py, z, forgeBlock(x, py, z));
        }
        place(world, chunkBox, x, y, z, PhoenixPalette.deck(decorSeed, x, y, z));
        // On the strip, only the outer columns (p ≥ 1.5) are railed. On the rim, only the inner
        // ring is railed, and it leaves a three-wide gap where the strip meets it.
        boolean railed = causeway ? p >= 1.5 : d < r - ShaftGrid.DECK_WIDTH + 1 && p >= 1.5;
        if (railed) {
            place(world, chunkBox, x, y + 1, z, Blocks.NETHER_BRICK_FENCE.defaultBlockState());
            // A post with a lantern stands where the along distance rounds to a multiple of 5. For
            // example, 15.2 rounds to 15 and gets one.
            if (causeway && Math.floorMod((int) Math.round(along), 5) == 0) {
                place(world, chunkBox, x, y + 2, z, Blocks.NETHER_BRICK_FENCE.defaultBlockState());
                place(world, chunkBox, x, y + 3, z, lantern());
            }
        }
    }

    /**
     * Builds a disc of radius 12.5 on a support filled down to the pit floor. The floor is
     * chiseled at the centre (d < 1.5), brick on the outer ring (d ≥ 11.5), and gilded on the
     * spokes; the rest comes from the palette. The outer ring is fenced except for a three-wide
     * opening on the positive side of this piece's sector line. That opening lines up with the
     * causeway strip only when both pieces are built with the same sector.
     */
    private void platformColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z) {
        double d = grid.distance(x, z);
        double edge = ShaftGrid.PLATFORM_RADIUS;
        if (d >= edge + 0.5) {
            return;
        }
        int y = grid.floorY();
        for (int py = grid.pitFloorY() + 1; py < y; py++) {
            place(world, chunkBox, x, py, z, forgeBlock(x, py, z));
        }
        BlockState floor;
        if (d < 1.5) {
            floor = Blocks.CHISELED_POLISHED_BLACKSTONE.defaultBlockState();
        } else if (d >= edge - 0.5) {
            floor = Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState();
        } else if (onSpoke(x, z)) {
            floor = Blocks.GILDED_BLACKSTONE.defaultBlockState();
        } else {
            floor = PhoenixPalette.floorBlock(decorSeed, x, z, grid.centreX(), grid.centreZ());
        }
        place(world, chunkBox, x, y, z, floor);
        boolean causewayGap = along(x, z, sector) > 0.0 && perpendicular(x, z, sector) < 1.5;
        if (d >= edge - 0.5 && !causewayGap) {
            place(world, chunkBox, x, y + 1, z, Blocks.NETHER_BRICK_FENCE.defaultBlockState());
        }
    }

    /** True on one of six spokes radiating from the platform centre. */
    private boolean onSpoke(int x, int z) {
        double dx = x - grid.centreX();
        double dz = z - grid.centreZ();
        for (int i = 0; i < 6; i++) {
            double a = i * Math.PI / 3.0;
            double along = dx * Math.cos(a) + dz * Math.sin(a);
            double perp = Math.abs(-dx * Math.sin(a) + dz * Math.cos(a));
            if (along > 1.5 && perp < 0.5) {
                return true;
            }
        }
        return false;
    }

    /** Four blast-furnace cannons set into the shaft wall, facing inward. */
    private void placeCannons(WorldGenLevel world, BoundingBox chunkBox) {
        // The cannons go in sectors sector + 1, + 4, + 7 and + 10, wrapped, five blocks above the
        // floor. They are placed just outside the radius, in the wall ring.
        int y = grid.floorY() + 5;
        for (int k = 0; k < 4; k++) {
            int s = grid.wrap(sector + 1 + 3 * k);
            double a = grid.sectorAngle(s);
            Direction out = grid.cardinal(s);
            int nx = (int) Math.round(grid.centreX() + (grid.radius() + 0.5) * Math.cos(a));
            int nz = (int) Math.round(grid.centreZ() + (grid.radius() + 0.5) * Math.sin(a));
            // A 3x3 opening in the shaft wall...
            for (int t = -1; t <= 1; t++) {
                for (int dy = -1; dy <= 1; dy++) {
                    // The opening spreads sideways along the axis that is not the outward axis.
                    // For an east or west facing, x stays fixed and z varies, which keeps the hole
                    // three wide across the wall's face.
                    int ax = out.getAxis() == Direction.Axis.X ? nx : nx + t;
                    int az = out.getAxis() == Direction.Axis.X ? nz + t : nz;
                    place(world, chunkBox, ax, y + dy, az, Blocks.AIR.defaultBlockState());
                }
            }
            // ...with the cannon at its centre.
            place(world, chunkBox, nx, y, nz,
                    Blocks.BLAST_FURNACE.defaultBlockState().setValue(BlockStateProperties.HORIZONTAL_FACING, out.getOpposite()));
        }
    }

    // === Geometry helpers =====================================================

    /** Distance from the sector's centre line. */
    private double perpendicular(int x, int z, int s) {
        // Rotates the offset from the centre by the sector angle and takes the absolute sideways
        // component.
        double a = grid.sectorAngle(s);
        double dx = x - grid.centreX(), dz = z - grid.centreZ();
        return Math.abs(-dx * Math.sin(a) + dz * Math.cos(a));
    }

    /** Distance along the sector's centre line from the centre. */
    private double along(int x, int z, int s) {
        // Projects the offset onto the unit vector of the sector angle; points behind the centre
        // give negative values.
        double a = grid.sectorAngle(s);
        return (x - grid.centreX()) * Math.cos(a) + (z - grid.centreZ()) * Math.sin(a);
    }

    /** Arc distance to the nearest sector boundary. */
    private double gapToSectorEdge(int x, int z, double d) {
        // Shifts the angle by half a step, so boundaries fall at whole values of f. The distance
        // to the nearest whole value, in sector steps, is then turned into arc length at radius d.
        // Example: with 12 sectors (30°), angle 14° and d = 19, f is about -0.033, frac is 0.967,
        // and the gap is 0.033 × 0.524 × 19 ≈ 0.33 blocks.
        double angle = Math.atan2(z - grid.centreZ(), x - grid.centreX());
        double step = (Math.PI * 2.0) / grid.sectors();
        double f = (angle - step / 2.0) / step;
        double frac = f - Math.floor(f);
        return Math.min(frac, 1.0 - frac) * step * d;
    }

    /** Along-corridor coordinate: 0 at the wall point, growing in the sector's facing. */
    private int localU(int x, int z) {
        int px = grid.wallX(sector), pz = grid.wallZ(sector);
        // The default branch covers NORTH, and any other value returned.
        return switch (grid.cardinal(sector)) {
            case EAST -> x - px;
            case WEST -> px - x;
            case SOUTH -> z - pz;
            default -> pz - z;
        };
    }

    /** Across-corridor coordinate: 0 on the centre line. */
    private int localV(int x, int z) {
        int px = grid.wallX(sector), pz = grid.wallZ(sector);
        // v pairs with localU's axes for each facing; default again covers NORTH.
        return switch (grid.cardinal(sector)) {
            case EAST -> z - pz;
            case WEST -> pz - z;
            case SOUTH -> px - x;
            default -> x - px;
        };
    }

    private static BlockState lantern() {
        // Sets the lantern to standing, so it sits on the fence post or deck below it.
        return Blocks.LANTERN.defaultBlockState().setValue(LanternBlock.HANGING, false);
    }

    private BlockState forgeBlock(int x, int y, int z) {
        return PhoenixPalette.forgeBlock(paletteKind, decorSeed, x, y, z, 0, 0, 0);
    }

    private void place(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
        // Every write in this piece goes through here with the current chunkBox.
        PieceBlocks.place(world, chunkBox, x, y, z, state);
    }
}
