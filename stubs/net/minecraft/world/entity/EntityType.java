// Stand-in for Minecraft's EntityType: an entity kind with its factory, size and id.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    /**
     * These give plain anonymous Mob subclasses with no goals of their own, where Minecraft
     * creates Pig, Sheep and Goat entities.
     */
    public static final EntityType<Mob> PIG = vanilla("pig", 0.9f, 0.9f);
    public static final EntityType<Mob> SHEEP = vanilla("sheep", 0.9f, 1.3f);
    public static final EntityType<Mob> GOAT = vanilla("goat", 0.9f, 1.3f);
    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.withDefaultNamespace("player"), Builder.<net.minecraft.world.entity.player.Player>of((type, level) -> null,
                    MobCategory.MISC).sized(0.6f, 1.8f).build("player"));
    public static final EntityType<net.minecraft.world.entity.projectile.Arrow> ARROW = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            ResourceLocation.withDefaultNamespace("arrow"), Builder.<net.minecraft.world.entity.projectile.Arrow>of(net.minecraft.world.entity.projectile.Arrow::new,
                    MobCategory.MISC).sized(0.5f, 0.5f).build("arrow"));

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final boolean fireImmune;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, boolean fireImmune) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.fireImmune = fireImmune;
    }

    private static EntityType<Mob> vanilla(String name, float width, float height) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name),
                Builder.<Mob>of((type, level) -> new Mob(type, level) { }, MobCategory.CREATURE).sized(width, height).build(name));
    }

    public T create(Level level) { return factory.create(this, level); }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public boolean fireImmune() { return fireImmune; }

    public String toShortString() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "?" : id.getPath();
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
        return id == null ? "?" : id.toString();
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f;
        private float height = 1.8f;
        private boolean fireImmune;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> fireImmune() {
            this.fireImmune = true;
            return this;
        }

        /**
         * Both settings are ignored here, while in Minecraft they set how far away and how often
         * the type's entities are sent to clients.
         */
        public Builder<T> clientTrackingRange(int range) { return this; }

        public Builder<T> updateInterval(int interval) { return this; }

        public EntityType<T> build(String id) {
            return new EntityType<>(factory, category, width, height, fireImmune);
        }
    }
}
