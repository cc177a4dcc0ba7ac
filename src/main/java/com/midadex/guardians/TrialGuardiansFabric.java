package com.midadex.guardians;

import com.midadex.guardians.command.GuardianDebugCommand;
import com.midadex.guardians.registry.ModEntities;

import java.util.Map;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_5132;
import net.minecraft.class_7706;

public class TrialGuardiansFabric implements ModInitializer {

	@Override
	public void onInitialize() {
		TrialGuardians.init();
		ModEntities.registerSpawnEggs();
		for (Map.Entry<class_1299<? extends class_1309>, class_5132.class_5133> entry : ModEntities.attributeBuilders().entrySet()) {
			FabricDefaultAttributeRegistry.register(entry.getKey(), entry.getValue());
		}
		ItemGroupEvents.modifyEntriesEvent(class_7706.field_40205)
				.register(entries -> ModEntities.spawnEggs().forEach(entries::method_45421));

		CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
			GuardianDebugCommand.register(dispatcher);
		});
	}
}
