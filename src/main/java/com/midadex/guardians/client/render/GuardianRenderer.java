package com.midadex.guardians.client.render;

import java.util.UUID;
import java.util.function.Supplier;

import mod.azure.azurelib.common.animation.AzAnimator;
import mod.azure.azurelib.common.render.entity.AzEntityRenderer;
import mod.azure.azurelib.common.render.entity.AzEntityRendererConfig;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Renderer for one Trial Guardian AzureLib model. All boss entities share this class;
 * the per-entity geo, texture, animator and shadow radius are passed to the constructor.
 */
@OnlyIn(Dist.CLIENT)
public class GuardianRenderer<T extends Entity> extends AzEntityRenderer<T> {
    public GuardianRenderer(EntityRendererProvider.Context context, String model, String texture,
            Supplier<AzAnimator<UUID, T>> animator, float shadow) {
        super(AzEntityRendererConfig.builder(
                        ResourceLocation.fromNamespaceAndPath("trial_guardians", model),
                        ResourceLocation.fromNamespaceAndPath("trial_guardians", texture))
                .setAnimatorProvider(animator)
                .setShadowRadius(entity -> shadow)
                .build(), context);
    }
}
