/*
 * Registers client-side renderers for the mod's six entity types, pairing each type from
 * ModEntities with a factory the game calls later with a renderer context.
 */
package com.midadex.guardians;

import com.midadex.guardians.client.render.GuardianRenderers;
import com.midadex.guardians.client.render.HydraFangRenderer;
import com.midadex.guardians.client.render.MinotaurPylonRenderer;
import com.midadex.guardians.registry.ModEntities;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;

public class TrialGuardiansFabricClient implements ClientModInitializer {

	@Override
	public void onInitializeClient() {
		// Guardians and the phoenix bird get factory methods from GuardianRenderers, while the
		// pylon and fang use their renderer constructors directly.
		EntityRendererRegistry.register(ModEntities.MINOTAUR, GuardianRenderers::minotaur);
		EntityRendererRegistry.register(ModEntities.PHOENIX, GuardianRenderers::phoenix);
		EntityRendererRegistry.register(ModEntities.HYDRA, GuardianRenderers::hydra);
		EntityRendererRegistry.register(ModEntities.MINOTAUR_PYLON, MinotaurPylonRenderer::new);
		EntityRendererRegistry.register(ModEntities.HYDRA_FANG, HydraFangRenderer::new);
		EntityRendererRegistry.register(ModEntities.PHOENIX_BIRD, GuardianRenderers::phoenixBird);
	}
}
