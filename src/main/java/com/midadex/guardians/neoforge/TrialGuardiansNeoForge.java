/*
 * Bootstraps the mod under NeoForge. The constructor attaches registry and attribute listeners to
 * the mod bus, starts combat setup, adds client wiring only on the client distribution, and hooks
 * the debug command onto the game event bus. Registration happens later, when NeoForge fires
 * RegisterEvent once per registry: onRegister routes each registry to its helper. After that,
 * onCreateAttributes hands over the attribute builders that ModEntities collected while
 * registering entity types.
 */
package com.midadex.guardians.neoforge;

import com.midadex.guardians.TrialGuardians;
import com.midadex.guardians.registry.ModEntities;

import net.minecraft.core.registries.BuiltInRegistries;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

/** NeoForge mod entry wiring common registries and attributes. */
@Mod("trial_guardians")
public class TrialGuardiansNeoForge {

    public TrialGuardiansNeoForge(IEventBus modBus) {
        // These two listeners sit outside the client check because a dedicated server also needs
        // the entity types and their attributes.
        modBus.addListener(RegisterEvent.class,              this::onRegister);
        modBus.addListener(EntityAttributeCreationEvent.class, this::onCreateAttributes);

        TrialGuardians.initCombat();

        // Client-only wiring. RegisterEvent + EntityAttributeCreationEvent
        // above are common (server needs entity types + attributes).
        if (net.neoforged.fml.loading.FMLEnvironment.dist == net.neoforged.api.distmarker.Dist.CLIENT) {
            // The distribution check keeps client-only classes from ever being loaded on a
            // dedicated server.
            TrialGuardiansNeoForgeClient.construct(modBus);
        }

        // Register the debug command on NeoForge's RegisterCommandsEvent.
        net.neoforged.neoforge.common.NeoForge.EVENT_BUS.addListener(
                net.neoforged.neoforge.event.RegisterCommandsEvent.class,
                event -> com.midadex.guardians.command.GuardianDebugCommand.register(event.getDispatcher()));
        TrialGuardians.LOGGER.info("[TrialGuardians] Initialized (NeoForge).");
    }

    private void onRegister(RegisterEvent event) {
        // RegisterEvent fires separately for every registry, so each branch runs only while its
        // own registry is open; an event for any other registry matches no branch and does
        // nothing.
        if (event.getRegistryKey().equals(BuiltInRegistries.ENTITY_TYPE.key())) {
            ModEntities.register();         // entity types
        } else if (event.getRegistryKey().equals(BuiltInRegistries.ITEM.key())) {
            // registerSpawnEggs builds eggs from the entity type fields, so the entity-type branch
            // must already have run by the time the item registry event arrives.
            ModEntities.registerSpawnEggs();  // spawn eggs
        } else if (event.getRegistryKey().equals(BuiltInRegistries.STRUCTURE_PIECE.key())) {
            com.midadex.guardians.registry.ModStructurePieceTypes.register();
        } else if (event.getRegistryKey().equals(BuiltInRegistries.STRUCTURE_PROCESSOR.key())) {
            com.midadex.guardians.registry.ModStructureProcessors.register();
        } else if (event.getRegistryKey().equals(BuiltInRegistries.STRUCTURE_PLACEMENT.key())) {
            com.midadex.guardians.registry.ModStructurePlacements.register();
        } else if (event.getRegistryKey().equals(BuiltInRegistries.STRUCTURE_TYPE.key())) {
            com.midadex.guardians.registry.ModStructureTypes.register();
        }
    }

    private void onCreateAttributes(EntityAttributeCreationEvent event) {
        // Each builder is built at event time. The map stays empty unless ModEntities.register has
        // already run during the entity-type RegisterEvent, and then no attributes would be
        // supplied.
        ModEntities.attributeBuilders().forEach((type, builder) -> event.put(type, builder.build()));
    }
}
