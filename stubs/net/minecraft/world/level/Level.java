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
import net.minecraft.world.phys.AABB;

public abstract class Level implements LevelAccessor {
    public final boolean isClientSide;
    protected final ChunkGenerator generator;
    private final RegistryAccess registryAccess;
    private final RandomSource random;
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
