// Stand-in for Minecraft's Block: a block kind with its default state and the traits the stand-in level needs.
package net.minecraft.world.level.block;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BiFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public class Block {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_INVISIBLE = 4;
    public static final int UPDATE_ALL = 3;

    protected final Properties properties;
    private final BlockState defaultState;

    public Block(Properties properties) {
        this.properties = properties;
        this.defaultState = new BlockState(this);
    }

    public final BlockState defaultBlockState() { return defaultState; }

    public Properties properties() { return properties; }

    /** The block entity this block keeps, or null (the game's EntityBlock). */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return properties.blockEntity == null ? null : properties.blockEntity.apply(pos, state);
    }

    @Override
    public String toString() {
        var id = net.minecraft.core.registries.BuiltInRegistries.BLOCK.getKey(this);
        return "Block{" + (id == null ? "?" : id) + "}";
    }

    public static class Properties {
        public boolean air;
        public boolean hasCollision = true;
        public boolean replaceable;
        /** Whether the faces are full and sturdy (false for slabs, fences, lanterns and the like). */
        public boolean fullFaces = true;
        public Fluid fluid = Fluids.EMPTY;
        public final Set<TagKey<Block>> tags = new HashSet<>();
        public BiFunction<BlockPos, BlockState, BlockEntity> blockEntity;

        public static Properties of() { return new Properties(); }

        /**
         * Also drops collision and marks the block replaceable, which the game's air() leaves to
         * separate calls.
         */
        public Properties air() {
            this.air = true;
            return noCollission().replaceable();
        }

        public Properties noCollission() {
            this.hasCollision = false;
            this.fullFaces = false;
            return this;
        }

        public Properties replaceable() {
            this.replaceable = true;
            return this;
        }

        public Properties noOcclusion() {
            this.fullFaces = false;
            return this;
        }

        /**
         * Takes the fluid and also drops collision and marks the block replaceable; the game's
         * liquid() only flags the block as liquid.
         */
        public Properties liquid(Fluid fluid) {
            this.fluid = fluid;
            return noCollission().replaceable();
        }

        public Properties tag(TagKey<Block> tag) {
            this.tags.add(tag);
            return this;
        }

        public Properties blockEntity(BiFunction<BlockPos, BlockState, BlockEntity> factory) {
            this.blockEntity = factory;
            return this;
        }
    }
}
