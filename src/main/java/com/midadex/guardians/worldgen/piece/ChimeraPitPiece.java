/*
 * Generates the Chimera's pit structure piece from a stored PitLayout and a decoration seed, and
 * saves and restores both through NBT. postProcess clips the piece's bounding box to the chunk
 * being generated and sorts each column by its horizontal distance from the centre. The pit floor,
 * wall-and-terrace ring and blended skirt each go to their own column builder. After the columns
 * it places the tunnel dens and the boss trial spawner. Every column is a deterministic function
 * of layout, PitShape and hash values of decorSeed and the column's coordinates, so chunks
 * generated separately join up seamlessly.
 */
package com.midadex.guardians.worldgen.piece;

import com.midadex.guardians.registry.ModStructurePieceTypes;
import com.midadex.guardians.worldgen.chimera.ChimeraPalette;
import com.midadex.guardians.worldgen.chimera.PitLayout;
import com.midadex.guardians.worldgen.chimera.PitShape;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SkullBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;

/**
 * The Chimera's pit: a sunken floor with a ramp, ringed by a stone wall, a camp terrace with
 * palisades, gate openings and tunnel dens, blended into the natural terrain at its edge. The
 * shape is a pure function of the stored {@link PitLayout}.
 */
public class ChimeraPitPiece extends StructurePiece {
    /** Height cleared of blocks above the rim. */
    private static final int CLEAR = 30;

    /**
     * Only layout and decorSeed are persisted; shape is rebuilt from layout in both constructors,
     * so it must stay derivable from the layout alone.
     */
    private final PitLayout layout;
    private final PitShape shape;
    private final long decorSeed;
    private static final double DEN_SPAWNER_SPREAD = 1.6;

    public ChimeraPitPiece(PitLayout layout, long decorSeed) {
        super(ModStructurePieceTypes.CHIMERA_PIT_PIECE, 0, box(layout));
        this.setOrientation(Direction.SOUTH);
        this.layout = layout;
        this.shape = new PitShape(layout);
        this.decorSeed = decorSeed;
    }

    /**
     * Restores a piece from saved data; the superclass reads the bounding box, and the layout keys
     * must match writeLayout exactly.
     */
    private ChimeraPitPiece(CompoundTag nbt) {
        super(ModStructurePieceTypes.CHIMERA_PIT_PIECE, nbt);
        this.layout = readLayout(nbt);
        this.shape = new PitShape(layout);
        this.decorSeed = nbt.getLong("decor_seed");
    }

    public static ChimeraPitPiece fromNbt(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        return new ChimeraPitPiece(nbt);
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext ctx, CompoundTag nbt) {
        writeLayout(layout, nbt);
        nbt.putLong("decor_seed", decorSeed);
    }

    /**
     * Writes the centre, rim height, ramp angle, and one compound per tunnel (angle, live flag)
     * and per platform (angle); readLayout reads these same keys back.
     */
    static void writeLayout(PitLayout layout, CompoundTag nbt) {
        nbt.putInt("cx", layout.centreX());
        nbt.putInt("cz", layout.centreZ());
        nbt.putInt("rim_y", layout.rimY());
        nbt.putDouble("ramp_angle", layout.rampAngle());
        ListTag tunnels = new ListTag();
        for (PitLayout.Tunnel t : layout.tunnels()) {
            CompoundTag c = new CompoundTag();
            c.putDouble("angle", t.angle());
            c.putBoolean("live", t.live());
            tunnels.add(c);
        }
        nbt.put("tunnels", tunnels);
        ListTag platforms = new ListTag();
        for (double a : layout.platforms()) {
            CompoundTag c = new CompoundTag();
            c.putDouble("angle", a);
            platforms.add(c);
        }
        nbt.put("platforms", platforms);
    }

    static PitLayout readLayout(CompoundTag nbt) {
        List<PitLayout.Tunnel> tunnels = new ArrayList<>();
        // Tag type 10 is the NBT compound type, so only compound entries are returned and the
        // casts below hold; a missing list yields an empty one.
        for (Tag e : nbt.getList("tunnels", 10)) {
            CompoundTag c = (CompoundTag) e;
            tunnels.add(new PitLayout.Tunnel(c.getDouble("angle"), c.getBoolean("live")));
        }
        List<Double> platforms = new ArrayList<>();
        for (Tag e : nbt.getList("platforms", 10)) {
            platforms.add(((CompoundTag) e).getDouble("angle"));
        }
        // The last layout argument is always an empty list here, since writeLayout stores nothing
        // for it.
        return new PitLayout(nbt.getInt("cx"), nbt.getInt("cz"),
                nbt.getInt("rim_y"), nbt.getDouble("ramp_angle"), tunnels, platforms, List.of());
    }

    /**
     * Radius 46 covers the outermost band drawn in postProcess (r below 45). The bottom sits 4
     * below floorY to cover the three dirt layers under the pit and the tunnel shell at floorY -
     * 1. The top, rimY + CLEAR, matches the highest block clearAbove reaches.
     */
    public static BoundingBox box(PitLayout layout) {
        int r = 46;
        return new BoundingBox(layout.centreX() - r, layout.floorY() - 4, layout.centreZ() - r,
                layout.centreX() + r, layout.rimY() + CLEAR, layout.centreZ() + r);
    }

    @Override
    public void postProcess(WorldGenLevel world, StructureManager structureAccessor, ChunkGenerator chunkGenerator,
                            RandomSource random, BoundingBox chunkBox, ChunkPos chunkPos, BlockPos pivot) {
        // The piece box is intersected with the chunk box, so each call touches only columns
        // inside the current chunk; if they do not overlap the method returns early.
        int lx1 = Math.max(boundingBox.minX(), chunkBox.minX());
        int lx2 = Math.min(boundingBox.maxX(), chunkBox.maxX());
        int lz1 = Math.max(boundingBox.minZ(), chunkBox.minZ());
        int lz2 = Math.min(boundingBox.maxZ(), chunkBox.maxZ());
        if (lx1 > lx2 || lz1 > lz2) return;

        for (int x = lx1; x <= lx2; x++) {
            for (int z = lz1; z <= lz2; z++) {
                // Bands by distance: below 15.5 is pit floor, 15.5 to 39 is wall and terrace, 39
                // to 45 is the skirt, and anything farther is left untouched.
                double r = layout.distance(x, z);
                if (r < PitLayout.FLOOR_R) {
                    pitColumn(world, chunkBox, x, z);
                } else if (r < PitLayout.DISC_R) {
                    ringColumn(world, chunkBox, x, z, r);
                } else if (r < 45.0) {
                    skirtColumn(world, chunkBox, x, z, r);
                }
            }
        }
        // Dens and the boss spawner are placed on every chunk call, with the chunk box handed
        // through to their placement helpers.
        placeDens(world, chunkBox);
        PhoenixForgePiece.placeBossTrialSpawner(world, chunkBox, layout.centreX(), layout.floorY() + 1,
                layout.centreZ(), "trial_guardians:chimera");
    }

    /** The pit floor: dirt, the palette floor, the ramp and the odd bone block. */
    private void pitColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z) {
        int f = layout.floorY();
        int rim = layout.rimY();
        // Three layers of dirt are laid under the floor block, from floorY - 3 up to floorY - 1.
        for (int y = f - 3; y < f; y++) place(world, chunkBox, x, y, z, Blocks.DIRT.defaultBlockState());
        place(world, chunkBox, x, f, z, ChimeraPalette.pitFloor(decorSeed, x, z));

        // rampTop returns Integer.MIN_VALUE for columns off the ramp; otherwise the column is
        // filled with stone up to a coarse dirt cap at that height.
        int top = shape.rampTop(x, z);
        int above = f + 1;
        if (top != Integer.MIN_VALUE) {
            for (int y = f + 1; y < top; y++) {
                place(world, chunkBox, x, y, z, ChimeraPalette.stone(decorSeed, x, y, z));
            }
            place(world, chunkBox, x, top, z, Blocks.COARSE_DIRT.defaultBlockState());
            above = top + 1;
            // A rail column gets a spruce fence on top of the ramp, and above is moved past it so
            // the clearing pass does not erase it.
            if (shape.rampRail(x, z)) {
                place(world, chunkBox, x, above, z, Blocks.SPRUCE_FENCE.defaultBlockState());
                above++;
            }
        } else if (ChimeraPalette.hash(decorSeed, x, 3, z) == 0 && ChimeraPalette.hash(decorSeed, x, 4, z) < 2) {
            place(world, chunkBox, x, above, z, Blocks.BONE_BLOCK.defaultBlockState()
                    .setValue(BlockStateProperties.AXIS,
                            ChimeraPalette.hash(decorSeed, x, 5, z) < 8 ? Direction.Axis.X : Direction.Axis.Z));
            above++;
        }
        // Clearing starts just above whatever was placed, so ramp, fence or bone block survive
        // while anything else up to rimY + CLEAR becomes air.
        clearAbove(world, chunkBox, x, z, above, rim + CLEAR);
    }

    /** The wall and the camp terrace, with carved gates and tunnels. */
    private void ringColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z, double r) {
        int f = layout.floorY();
        int rim = layout.rimY();
        // The inner two blocks of the ring (r from 15.5 to 17.5) are the palette stone wall;
        // beyond that is terrace.
        boolean wall = r < PitLayout.WALL_R;
        boolean hall = shape.gateHall(x, z);
        boolean hallShell = shape.gateHallShell(x, z);
        boolean gate = shape.gateOpening(x, z);
        PitLayout.Tunnel tunnel = shape.tunnelAt(x, z);
        boolean tunnelShell = shape.tunnelShell(x, z);
        // Buttresses are limited to the innermost wall block (r below 16.5) and turn to logs only
        // above floor level.
        boolean buttress = wall && r < 16.5 && onButtress(x, z);

        for (int y = f - 3; y < rim; y++) {
            BlockState s;
            if (wall) {
                s = buttress && y > f ? ChimeraPalette.log(decorSeed, x, y, z)
                        : ChimeraPalette.stone(decorSeed, x, y, z);
            } else {
                // Terrace columns are plain stone except the three layers just under the rim,
                // which are dirt.
                s = y < rim - 3 ? Blocks.STONE.defaultBlockState() : Blocks.DIRT.defaultBlockState();
            }
            place(world, chunkBox, x, y, z, s);
        }
        // The rim block is wall stone, a dirt path where shape.onPath holds, or palette camp
        // ground otherwise.
        BlockState top = wall ? ChimeraPalette.stone(decorSeed, x, rim, z)
                : shape.onPath(x, z) ? Blocks.DIRT_PATH.defaultBlockState(): ChimeraPalette.campGround(decorSeed, x, z);
        place(world, chunkBox, x, rim, z, top);
        clearAbove(world, chunkBox, x, z, rim + 1, rim + CLEAR);

        // Gate opening and hall carved through the wall, barred on the pit side; the hall shell is solid stone.
        if (gate || hall) {
            // Carving runs after the solid fill, so these writes overwrite blocks placed a moment
            // earlier; the opening is 9 blocks tall above a coarse dirt floor.
            place(world, chunkBox, x, f, z, Blocks.COARSE_DIRT.defaultBlockState());
            for (int y = f + 1; y <= f + PitLayout.GATE_HEIGHT; y++) {
                // Bars go only in the gate opening's inner wall band (r below 16.5), closing the
                // pit side while the hall behind stays open.
                boolean bars = gate && r < 16.5;
                place(world, chunkBox, x, y, z, bars ? Blocks.IRON_BARS.defaultBlockState() : Blocks.AIR.defaultBlockState());
            }
        } else if (hallShell) {
            for (int y = f; y <= rim + 1; y++) {
                place(world, chunkBox, x, y, z, ChimeraPalette.stone(decorSeed, x, y, z));
            }
        }
        if (tunnel != null) {
            boolean mouth = shape.tunnelMouth(x, z);
            place(world, chunkBox, x, f, z, Blocks.COARSE_DIRT.defaultBlockState());
            for (int h = 1; h <= PitLayout.TUNNEL_HEIGHT; h++) {
                // Dead tunnels are barred across the whole mouth; live tunnels keep heights 1 and
                // 2 open and bar only 3 and 4.
                boolean bars = mouth && (!tunnel.live() || h >= 3);
                place(world, chunkBox, x, f + h, z, bars ? Blocks.IRON_BARS.defaultBlockState() : Blocks.AIR.defaultBlockState());
            }
            // The tunnel is roofed with stone at floorY + 5, directly over its four air blocks.
            place(world, chunkBox, x, f + PitLayout.TUNNEL_HEIGHT + 1, z,
                    ChimeraPalette.stone(decorSeed, x, f + PitLayout.TUNNEL_HEIGHT + 1, z));
        } else if (tunnelShell && !gate && !hall && !hallShell) {
            for (int y = f - 1; y <= f + PitLayout.TUNNEL_HEIGHT + 1; y++) {
                place(world, chunkBox, x, y, z, ChimeraPalette.stone(decorSeed, x, y, z));
            }
        }

        // Palisades: a low inner run, a taller outer run topped with fences, and a lintel over the camp gate.
        if (shape.innerPalisade(x, z)) {
            // Hashing x >> 1 and z >> 1 gives each 2x2 block of columns one height from 1 to 3, so
            // neighbouring posts match in pairs.
            int h = 1 + ChimeraPalette.hash(decorSeed, x >> 1, 7, z >> 1) % 3;
            for (int y = rim + 1; y <= rim + h; y++) place(world, chunkBox, x, y, z, ChimeraPalette.log(decorSeed, x, y, z));
        } else if (shape.outerPalisade(x, z)) {
            // Outer palisade posts are 3 or 4 logs tall, also chosen per 2x2 cell, and most get a
            // fence on top depending on a per-column hash.
            int h = 3 + ChimeraPalette.hash(decorSeed, x >> 1, 8, z >> 1) % 2;
            for (int y = rim + 1; y <= rim + h; y++) place(world, chunkBox, x, y, z, ChimeraPalette.log(decorSeed, x, y, z));
            if (ChimeraPalette.hash(decorSeed, x, 9, z) < 7) {
                place(world, chunkBox, x, rim + h + 1, z, Blocks.SPRUCE_FENCE.defaultBlockState());
            }
            // Banner posts flank the gate.
            if (gatePost(x, z)) {
                // Gate posts continue upward to rimY + 5 whatever their palisade height, and the
                // banner sits one block higher at rimY + 6.
                for (int y = rim + h + 1; y <= rim + 5; y++) place(world, chunkBox, x, y, z, ChimeraPalette.log(decorSeed, x, y, z));
                ChimeraPalette.placeBanner(world, chunkBox, new BlockPos(x, rim + 6, z),
                        bannerRotationToward(x, z), decorSeed);
            }
        } else if (shape.campGate(x, z)) {
            // The lintel log lies across the gate: when the entry angle runs mostly along X (|cos|
            // larger than |sin|), the log axis is Z, otherwise X.
            place(world, chunkBox, x, rim + 5, z, Blocks.STRIPPED_SPRUCE_LOG.defaultBlockState()
                    .setValue(BlockStateProperties.AXIS,
                            Math.abs(Math.cos(shape.entryAngle())) > Math.abs(Math.sin(shape.entryAngle()))
                                    ? Direction.Axis.Z : Direction.Axis.X));
        }
    }

    /** Log pillars every 15 degrees around the inner wall, away from gates and tunnels. */
    private boolean onButtress(int x, int z) {
        // IEEEremainder gives the signed angular offset to the nearest multiple of 15 degrees.
        // Multiplying by the radius turns it into an arc distance in blocks, so pillars stay about
        // one block wide at any radius. For example, at r = 16 a column qualifies when its offset
        // is under about 0.031 radians.
        double theta = shape.theta(x, z);
        double step = Math.toRadians(15);
        double off = Math.IEEEremainder(theta, step);
        return Math.abs(off) * layout.distance(x, z) < 0.5 && !shape.gateOpening(x, z) && shape.tunnelAt(x, z) == null;
    }

    /** The columns flanking the gate axis on its outward side. */
    private boolean gatePost(int x, int z) {
        // along above zero picks the outward side of the entry axis; a sideways distance in (2.5,
        // 3.5] selects one band of columns on each side of the gate.
        double a = shape.entryAngle();
        double v = Math.abs(layout.across(x, z, a));
        return layout.along(x, z, a) > 0 && v > 2.5
                && v <= 3.5;
    }

    /** Banner rotation (0-15) aligned with the gate axis. */
    private int bannerRotationToward(int x, int z) {
        double a = shape.entryAngle();
        // The yaw comes from atan2 of the entry direction, scaled into sixteen 22.5-degree steps
        // and wrapped with floorMod. For example, an entry angle of 0 gives atan2(-1, 0) = -90
        // degrees, then -4, which wraps to rotation 12.
        double yaw = Math.toDegrees(Math.atan2(-Math.cos(a), Math.sin(a)));
        return Math.floorMod((int) Math.round(yaw / 22.5), 16);
    }

    /**
     * Grades the ground between r=39 and r=45 from the rim height to the natural terrain, so the
     * edge of the structure blends into the surroundings.
     */
    private void skirtColumn(WorldGenLevel world, BoundingBox chunkBox, int x, int z, double r) {
        int rim = layout.rimY();
        // The surface is searched downward from the top of the piece to the pit floor; if no
        // qualifying block is found, the column is left as it is.
        int natural = naturalGround(world, x, z, rim + CLEAR, layout.floorY());
        if (natural == Integer.MIN_VALUE) return;
        double t = (r - PitLayout.DISC_R) / PitLayout.SKIRT; // 0 at r=39, 1 at r=45
        // The target height is linearly interpolated from rim to natural ground. For example, with
        // rim 70, natural 64 and r = 42, t is 0.5 and the target is 67. Dirt then fills 65 and 66,
        // grass goes at 67, and the air above is cleared.
        int target = (int) Math.round(rim + (natural - rim) * t);
        if (target == natural) return;
        // When natural ground is above the target, this loop places nothing and the clearing pass
        // below cuts the terrain down to the grass at the target.
        for (int y = natural + 1; y < target; y++) place(world, chunkBox, x, y, z, Blocks.DIRT.defaultBlockState());
        place(world, chunkBox, x, target, z, Blocks.GRASS_BLOCK.defaultBlockState());
        clearAbove(world, chunkBox, x, z, target + 1, rim + CLEAR);
    }

    /** The topmost solid, dry, non-foliage block from fromY down to toY, or MIN_VALUE. */
    private static int naturalGround(WorldGenLevel world, int x, int z, int fromY, int toY) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = fromY; y >= toY; y--) {
            p.set(x, y, z);
            BlockState s = world.getBlockState(p);
            // Leaves, logs, replaceable blocks such as plants, and anything holding fluid are
            // skipped, so trees and water do not count as ground.
            if (!s.isAir() && !s.is(BlockTags.LEAVES) && !s.is(BlockTags.LOGS)
                    && !s.canBeReplaced() && s.getFluidState().isEmpty()) {
                return y;
            }
        }
        return Integer.MIN_VALUE;
    }

    /** Tunnel dens: two hoglin spawners in live tunnels, a bone block, skull and chains in dead ones, and some hay. */
    private void placeDens(WorldGenLevel world, BoundingBox chunkBox) {
        int f = layout.floorY();
        for (PitLayout.Tunnel t : layout.tunnels()) {
            // Den contents are centred 23.5 blocks out along each tunnel's angle.
            double mid = 23.5;
            int x = (int) Math.round(layout.centreX() + mid * Math.cos(t.angle()));
            int z = (int) Math.round(layout.centreZ() + mid * Math.sin(t.angle()));
            if (t.live()) {
                // (ox, oz) is the unit vector perpendicular to the tunnel scaled by 1.6. For
                // example, at angle 0 it is (0, 1.6), which puts the two spawners at centreZ plus
                // or minus 2 after rounding.
                double ox = -Math.sin(t.angle()) * DEN_SPAWNER_SPREAD;
                double oz = Math.cos(t.angle()) * DEN_SPAWNER_SPREAD;
                for (int side : new int[]{-1, 1}) {
                    BlockPos pos = new BlockPos((int) Math.round(layout.centreX() + mid * Math.cos(t.angle()) + side * ox),
                            f + 1, (int) Math.round(layout.centreZ() + mid * Math.sin(t.angle()) + side * oz));
                    ChimeraPalette.placeHoglinSpawner(world, chunkBox, pos);
                }
            } else {
                place(world, chunkBox, x, f + 1, z, Blocks.BONE_BLOCK.defaultBlockState());
                // The skull's 16-step rotation is taken from a hash of the den column.
                place(world, chunkBox, x, f + 2, z, Blocks.SKELETON_SKULL.defaultBlockState()
                        .setValue(SkullBlock.ROTATION,
                                ChimeraPalette.hash(decorSeed, x, 6, z)));
                place(world, chunkBox, x, f + 4, z, Blocks.CHAIN.defaultBlockState());
                place(world, chunkBox, x, f + 3, z, Blocks.CHAIN.defaultBlockState());
            }
            for (int[] o : new int[][]{{2, 2}, {-2, 2}, {2, -2}, {-2, -2}}) {
                int hx = x + o[0];
                int hz = z + o[1];
                // Hay is placed at a diagonal offset of 2 only if that column still belongs to
                // this same tunnel object (checked by identity) and a hash test passes.
                if (shape.tunnelAt(hx, hz) == t && ChimeraPalette.hash(decorSeed, hx, 2, hz) < 10) {
                    place(world, chunkBox, hx, f + 1, hz, Blocks.HAY_BLOCK.defaultBlockState());
                }
            }
        }
    }

    /**
     * Only non-air blocks are overwritten, so air columns cost a read but no write.
     */
    private void clearAbove(WorldGenLevel world, BoundingBox chunkBox, int x, int z, int from, int to) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int y = from; y <= to; y++) {
            p.set(x, y, z);
            if (!world.getBlockState(p).isAir()) place(world, chunkBox, x, y, z, Blocks.AIR.defaultBlockState());
        }
    }

    /**
     * Every block write in this piece goes through PieceBlocks.place together with the current
     * chunk box.
     */
    private void place(WorldGenLevel world, BoundingBox chunkBox, int x, int y, int z, BlockState state) {
        PieceBlocks.place(world, chunkBox, x, y, z, state);
    }
}
