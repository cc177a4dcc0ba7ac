package com.midadex.guardians.client.animation;

import com.midadex.guardians.boss.GuardianBossEntity;

import mod.azure.azurelib.common.animation.controller.AzAnimationController;
import mod.azure.azurelib.common.animation.controller.AzAnimationControllerContainer;
import mod.azure.azurelib.common.animation.impl.AzEntityAnimator;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

/**
 * Shared plumbing for every guardian: one base controller that crossfades
 * named animations from the guardian's animation file. Subclasses add
 * procedural work via {@link #setCustomAnimations} by editing bone rotations.
 *
 * @param <T> the guardian entity type
 */
@OnlyIn(Dist.CLIENT)
public class GuardianAnimator<T extends GuardianBossEntity> extends AzEntityAnimator<T> {

    /** Base-track transition length in ticks. */
    protected static final int TRANSITION_TICKS = 3;

    private final ResourceLocation animationFile;

    public GuardianAnimator(String animationPath) {
        this.animationFile = ResourceLocation.fromNamespaceAndPath(
                "trial_guardians", animationPath);
    }

    @Override
    public void registerControllers(AzAnimationControllerContainer<T> container) {
        container.add(AzAnimationController.builder(this, "base")
                .setTransitionLength(TRANSITION_TICKS)
                .build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(T entity) {
        return this.animationFile;
    }
}
