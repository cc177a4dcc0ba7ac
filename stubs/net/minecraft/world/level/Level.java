// Stand-in for Minecraft's Level: flat generated terrain under a map of the blocks set, and a list of entities.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Level implements LevelAccessor {
    public final boolean isClientSide;
    protected final ChunkGenerator generator;
    private final RegistryAccess registryAccess;
    public final RandomSource random;
    private final DamageSources damageSources = new DamageSources();
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<Long, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Long, ChunkAccess> chunks = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected long gameTime;

    protected Level(boolean isClientSide, RegistryAccess registryAccess, ChunkGenerator generator, long seed) {
        this.isClientSide = isClientSide;
        this.registryAccess = registryAccess;
        this.generator = generator;
        this.random = RandomSource.create(seed);
    }

    public boolean isClientSide() { return isClientSide; }

    @Override
    public RegistryAccess registryAccess() { return registryAccess; }

    @Override
    public RandomSource getRandom() { return random; }

    public long getGameTime() { return gameTime; }

    public DamageSources damageSources() { return damageSources; }

    /** Sounds are accepted and not heard here. */
    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** Client particles are accepted and not drawn here. */
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** The face of the block the point lies on (the nearest one). */
    private static Direction face(Vec3 hit, BlockPos pos) {
        double[] d = {hit.x - pos.getX(), pos.getX() + 1 - hit.x, hit.y - pos.getY(), pos.getY() + 1 - hit.y,
                hit.z - pos.getZ(), pos.getZ() + 1 - hit.z};
        Direction[] faces = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
        int best = 0;
        for (int i = 1; i < 6; i++) {
            if (d[i] < d[best]) best = i;
        }
        return faces[best];
    }

    /** Walks the ray block by block; the first block with a collision shape (a full cube) stops it. */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        Vec3 step = to.subtract(from);
        double length = step.length();
        // Samples the ray eight times per block of length and stops at a full cube, where the game
        // steps exactly through each block the ray crosses.
        int samples = Math.max(1, (int) Math.ceil(length * 8));
        BlockPos last = null;
        for (int i = 0; i <= samples; i++) {
            Vec3 at = from.add(step.scale((double) i / samples));
            BlockPos pos = BlockPos.containing(at);
            if (pos.equals(last)) continue;
            last = pos;
            // The context's block and fluid modes are not consulted: every block uses its
            // collision shape, so fluids, which have none here, never stop the ray.
            if (!getBlockState(pos).getCollisionShape(this, pos).isEmpty()) {
                Vec3 hit = new AABB(pos).clip(from, to).orElse(at);
                return new BlockHitResult(hit, face(hit, pos), pos, false);
            }
        }
        return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to));
    }

    public ChunkGenerator getGenerator() { return generator; }

    @Override
    public int getMinBuildHeight() { return generator.getMinY(); }

    @Override
    public int getHeight() { return generator.getGenDepth(); }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        BlockState set = blocks.get(pos.asLong());
        return set != null ? set : generator.getBlockAt(pos.getY());
    }

    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Flags are ignored, so no neighbour updates or block callbacks run, and it returns true
        // even when the state is unchanged, where the game returns false.
        if (pos.getY() < getMinBuildHeight() || pos.getY() >= getMaxBuildHeight()) return false;
        long key = pos.asLong();
        blocks.put(key, state);
        blockEntities.remove(key);
        BlockEntity be = state.getBlock().newBlockEntity(pos.immutable(), state);
        if (be != null) blockEntities.put(key, be);
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) { return blockEntities.get(pos.asLong()); }

    /** Whether no block with a collision shape meets the box. */
    public boolean noCollision(AABB box) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // Every collision shape counts as a full cube and entities are never checked,
                    // unlike the game.
                    if (!getBlockState(pos).getCollisionShape(this, pos).isEmpty()) return false;
                }
            }
        }
        return true;
    }

    /** Every block set on this level (not the generated terrain), by packed position. */
    public Map<Long, BlockState> setBlocks() { return blocks; }

    public ChunkAccess getChunk(BlockPos pos) {
        ChunkPos chunk = new ChunkPos(pos);
        return chunks.computeIfAbsent(chunk.toLong(), k -> new ChunkAccess(chunk));
    }

    public boolean addFreshEntity(Entity entity) {
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public List<Entity> getAllEntities() { return entities; }

    public Entity getEntity(int id) {
        for (Entity e : entities) {
            if (e.getId() == id) return e;
        }
        return null;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box) {
        return getEntitiesOfClass(type, box, e -> true);
    }

    /** A new mutable list of the live entities of the class whose box meets the given box. */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity e : entities) {
            if (type.isInstance(e) && !e.isRemoved() && e.getBoundingBox().intersects(box) && filter.test(type.cast(e))) {
                found.add(type.cast(e));
            }
        }
        return found;
    }
}
