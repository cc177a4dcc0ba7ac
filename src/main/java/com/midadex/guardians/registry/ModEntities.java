/*
 * Creates and registers the mod's entity types and spawn eggs, keeping them in static state that
 * loader code reads afterwards. register fills the public type fields and records an attribute
 * builder for each living type in an insertion-ordered map. registerSpawnEggs then makes one egg
 * item per boss from those fields, so it must run after register. Both methods are synchronized
 * and guarded by one-shot flags, so repeated calls do nothing. attributeBuilders and spawnEggs
 * expose read-only views of the collected state.
 */
package com.midadex.guardians.registry;

import com.midadex.guardians.boss.champion.ChampionEntity;
import com.midadex.guardians.boss.champion.ChampionKnifeEntity;
import com.midadex.guardians.boss.hydra.HydraEntity;
import com.midadex.guardians.boss.hydra.HydraFangEntity;
import com.midadex.guardians.boss.minotaur.MinotaurEntity;
import com.midadex.guardians.boss.minotaur.MinotaurPylonEntity;
import com.midadex.guardians.boss.phoenix.PhoenixBirdEntity;
import com.midadex.guardians.boss.phoenix.PhoenixEntity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.Item;

/**
 * Loader-agnostic entity registration helper. The loader entrypoint calls
 * {@link #register} during its loader's registry event, then registers attributes
 * (NeoForge via {@code EntityAttributeCreationEvent}) and renderers.
 */
public final class ModEntities {
    /**
     * Every type field stays null until register runs, so anything that reads these fields
     * earlier, such as renderer or egg registration, gets null.
     */
    public static EntityType<MinotaurEntity>      MINOTAUR;
    public static EntityType<PhoenixEntity>       PHOENIX;
    public static EntityType<HydraEntity>         HYDRA;
    public static EntityType<MinotaurPylonEntity> MINOTAUR_PYLON;
    public static EntityType<HydraFangEntity>     HYDRA_FANG;
    public static EntityType<PhoenixBirdEntity>   PHOENIX_BIRD;
    public static EntityType<ChampionEntity>      CHAMPION;
    public static EntityType<ChampionKnifeEntity> CHAMPION_KNIFE;

    /** Per-entity attribute (consumed by loader-specific attribute registry). */
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> ATTRIBUTES
            = new LinkedHashMap<>();

    private ModEntities() {}

    /**
     * Each flag is set before its registrations start, so a call that throws partway through is
     * not retried by later calls.
     */
    private static boolean registered = false;
    private static boolean eggsRegistered = false;

    /** Register all entity types. Call from the loader's registration event. */
    public static synchronized void register() {
        if (registered) return; // Idempotent.
        registered = true;
        // Each boss gets its id, hitbox and attributes here. For example, the hydra becomes
        // trial_guardians:hydra, 1.8 wide and 3.5 tall in the MONSTER category, with its attribute
        // builder stored alongside.
        MINOTAUR = registerBoss("minotaur", MinotaurEntity::new, 1.8f, 3.5f,
                MinotaurEntity.createMinotaurAttributes());
        PHOENIX  = registerBoss("phoenix",  PhoenixEntity::new,  1.2f, 3.4f,
                PhoenixEntity.createPhoenixAttributes());
        HYDRA    = registerBoss("hydra",    HydraEntity::new,    1.8f, 3.5f,
                HydraEntity.createHydraAttributes());
        // The CHAMPION field is registered under the name chimera, so its entity id is
        // trial_guardians:chimera, not champion.
        CHAMPION = registerBoss("chimera", ChampionEntity::new, 0.9f, 2.2f,
                ChampionEntity.createChampionAttributes());
        // The knife is a MISC type, 0.35 on each side, with tracking range 8 and
        // updateInterval(1), so its position is sent every tick. It gets no attribute entry.
        CHAMPION_KNIFE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("trial_guardians", "champion_knife"),
                EntityType.Builder.<ChampionKnifeEntity>of(ChampionKnifeEntity::new, MobCategory.MISC)
                        .sized(0.35f, 0.35f).clientTrackingRange(8).updateInterval(1)
                        .build("trial_guardians:champion_knife"));
        // The bird is registered directly rather than through registerBoss, so its attribute
        // builder has to be added by hand on the following line. Without that line the attribute
        // event would get no builder for it.
        PHOENIX_BIRD = Registry.register(BuiltInRegistries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("trial_guardians", "phoenix_bird"),
                EntityType.Builder.<PhoenixBirdEntity>of(PhoenixBirdEntity::new, MobCategory.MONSTER)
                        .sized(0.9f, 0.8f).fireImmune().clientTrackingRange(12)
                        .build("trial_guardians:phoenix_bird"));
        ATTRIBUTES.put(PHOENIX_BIRD, PhoenixBirdEntity.createBirdAttributes());

        // Pylon and fang get no ATTRIBUTES entry, unlike the other living types here. The pylon
        // sends updates every 2 ticks and the fang every tick.
        MINOTAUR_PYLON = Registry.register(BuiltInRegistries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("trial_guardians", "minotaur_pylon"),
                EntityType.Builder.<MinotaurPylonEntity>of(MinotaurPylonEntity::new, MobCategory.MISC)
                        .sized(0.9f, 3.0f).fireImmune().clientTrackingRange(10).updateInterval(2)
                        .build("trial_guardians:minotaur_pylon"));
        HYDRA_FANG = Registry.register(BuiltInRegistries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("trial_guardians", "hydra_fang"),
                EntityType.Builder.<HydraFangEntity>of(HydraFangEntity::new, MobCategory.MISC)
                        .sized(0.5f, 0.5f).fireImmune().clientTrackingRange(12).updateInterval(1)
                        .build("trial_guardians:hydra_fang"));
    }

    /**
     * This is the shared path for the four bosses. It registers a MONSTER type with tracking range
     * 16 under trial_guardians plus the given name, uses that same string as the builder id, then
     * records the attribute builder keyed by the new type.
     */
    private static <T extends LivingEntity> EntityType<T> registerBoss(String name,
                                                                       EntityType.EntityFactory<T> factory,
                                                                       float width,
                                                                       float height,
                                                                       AttributeSupplier.Builder attr) {
        EntityType<T> type = Registry.register(BuiltInRegistries.ENTITY_TYPE,
                ResourceLocation.fromNamespaceAndPath("trial_guardians", name),
                EntityType.Builder.<T>of(factory, MobCategory.MONSTER)
                        .sized(width, height)
                        .clientTrackingRange(16)
                        .build("trial_guardians:" + name));
        ATTRIBUTES.put(type, attr);
        return type;
    }

    /** Spawn eggs registered for each boss type. */
    private static final java.util.List<Item> SPAWN_EGGS = new java.util.ArrayList<>();

    /**
     * register must have run first; otherwise each egg is built around a null type. Eggs are
     * appended in the order minotaur, phoenix, hydra, chimera, which is the order spawnEggs
     * returns.
     */
    public static synchronized void registerSpawnEggs() {
        if (eggsRegistered) return;
        eggsRegistered = true;
        SPAWN_EGGS.add(registerEgg("minotaur", MINOTAUR, 0x4A3B32, 0xC9A227));
        SPAWN_EGGS.add(registerEgg("phoenix",  PHOENIX,  0x7A1E10, 0xFF9A1F));
        SPAWN_EGGS.add(registerEgg("hydra",    HYDRA,    0x24463A, 0x6FBF8E));
        SPAWN_EGGS.add(registerEgg("chimera",  CHAMPION, 0x4F6B2E, 0x8E2A22));
    }

    /**
     * Wraps the type and its two colour ints in a SpawnEggItem with default item properties and
     * registers it under the name plus _spawn_egg. For example, "chimera" gives
     * trial_guardians:chimera_spawn_egg.
     */
    private static Item registerEgg(String name, EntityType<? extends net.minecraft.world.entity.Mob> type,
                                    int primary, int secondary) {
        var egg = new net.minecraft.world.item.SpawnEggItem(type, primary, secondary,
                new Item.Properties());
        return Registry.register(BuiltInRegistries.ITEM,
                ResourceLocation.fromNamespaceAndPath("trial_guardians", name + "_spawn_egg"),
                egg);
    }

    /** Read the attribute map (used by {@code EntityAttributeCreationEvent}). */
    public static java.util.Map<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> attributeBuilders() {
        // The unmodifiable map is a view over ATTRIBUTES, not a snapshot, so it reflects later
        // puts and keeps registration order.
        return java.util.Collections.unmodifiableMap(ATTRIBUTES);
    }

    /** Read the spawn-egg list. */
    public static java.util.List<Item> spawnEggs() {
        // This is also a live read-only view; it stays empty until registerSpawnEggs has run.
        return java.util.Collections.unmodifiableList(SPAWN_EGGS);
    }
}
