/*
 * Hooks the mod into Fabric startup. After TrialGuardians.init, it registers spawn eggs and gives
 * each ModEntities attribute builder to its entity type. It then lists the eggs in the spawn egg
 * tab and adds the debug command.
 */
package com.midadex.guardians;

import com.midadex.guardians.command.GuardianDebugCommand;
import com.midadex.guardians.registry.ModEntities;

import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.CreativeModeTabs;

public class TrialGuardiansFabric implements ModInitializer {

	@Override
	public void onInitialize() {
		TrialGuardians.init();
		ModEntities.registerSpawnEggs();
		// Living entity types need default attributes registered before any of them spawns.
		for (Map.Entry<EntityType<? extends LivingEntity>, AttributeSupplier.Builder> entry : ModEntities.attributeBuilders().entrySet()) {
			FabricDefaultAttributeRegistry.register(entry.getKey(), entry.getValue());
		}
		ItemGroupEvents.modifyEntriesEvent(CreativeModeTabs.SPAWN_EGGS)
				.register(entries -> ModEntities.spawnEggs().forEach(entries::accept));

		// The callback runs on every command registration pass, so register can be called more
		// than once.
		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			GuardianDebugCommand.register(dispatcher);
		});
	}
}
