/*
 * Helpers the game tests share: registries() runs the mod's common registration once and caches
 * the result, level() builds server levels on top of it with a fixed seed, and player, spawn, tick
 * and origin set up a fight and advance it. Fighter wraps hurt to record every blow that lands.
 */
package com.midadex.guardians;

import com.midadex.guardians.registry.ModEntities;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.RegistryDataLoader;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.Structure;

/** Starts the mod's common registration as a loader does, once, and builds stand-in levels for the tests. */
public final class TestGame {
    /**
     * Stays null until the first registries() call and is then kept, so every level built
     * afterwards shares one registry access.
     */
    private static RegistryAccess registries;

    private TestGame() {}

    /** The mod's registries joined (entity types and their attributes, pieces, processors, placements, structure types) and its data loaded. */
    public static synchronized RegistryAccess registries() {
        // The method is synchronized, so concurrent first calls cannot run the initialization
        // twice.
        if (registries == null) {
            TrialGuardians.init();
            TrialGuardians.initCombat();
            // Each entity type's default attributes are built and put into DefaultAttributes
            // before the data loads, so that entities created later find them.
            ModEntities.attributeBuilders().forEach((type, builder) -> DefaultAttributes.put(type, builder.build()));
            registries = new RegistryAccess();
            RegistryDataLoader.load(registries);
        }
        return registries;
    }

    public static ServerLevel level() {
        return level(ChunkGenerator.flat());
    }

    public static ServerLevel level(ChunkGenerator generator) {
        // Every level uses seed 42, so levels built the same way match.
        return new ServerLevel(registries(), generator, 42L);
    }

    public static Structure structure(String name) {
        return registries().registryOrThrow(Registries.STRUCTURE).get(ResourceLocation.fromNamespaceAndPath(TrialGuardians.MOD_ID, name));
    }

    public static Fighter player(ServerLevel level, double x, double y, double z) {
        Fighter player = new Fighter(level);
        // Position and facing are set before the player is added to the level.
        player.moveTo(x, y, z, 0.0F, 0.0F);
        level.addFreshEntity(player);
        return player;
    }

    /** A player that notes the kind of every blow it takes and the damage it lost. */
    public static final class Fighter extends ServerPlayer {
        public final List<String> hurtBy = new ArrayList<>();
        public float damageTaken;

        Fighter(ServerLevel level) {
            super(level, "Tester", 4);
        }

        @Override
        public boolean hurt(DamageSource source, float amount) {
            // Health is read before the hit, so damageTaken counts the health actually lost, not
            // the amount requested.
            float before = getHealth();
            boolean hurt = super.hurt(source, amount);
            // Only blows that super.hurt accepts are recorded; a refused blow leaves both records
            // unchanged.
            if (hurt) {
                hurtBy.add(source.getMsgId());
                damageTaken += before - getHealth();
            }
            return hurt;
        }

        /** Back to full health, so a long fight keeps its target. */
        public void restore() {
            // Healing after each tick keeps the player alive, so a boss does not lose its target
            // midway through a long fight.
            setHealth(getMaxHealth());
        }
    }

    public static <T extends Entity> T spawn(ServerLevel level, EntityType<T> type, double x, double y, double z) {
        T entity = type.create(level);
        // The entity is moved into place before it joins the level.
        entity.moveTo(x, y, z, 0.0F, 0.0F);
        level.addFreshEntity(entity);
        return entity;
    }

    public static void tick(ServerLevel level, int ticks) {
        // Advances the level one tick at a time; a count of zero or less does nothing.
        for (int i = 0; i < ticks; i++) level.tick();
    }

    public static BlockPos origin() {
        return new BlockPos(0, 65, 0);
    }
}
