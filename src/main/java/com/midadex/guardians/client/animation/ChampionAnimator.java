/*
 * The Champion's animator: the three controllers ChampionAnimations sends to, base_controller
 * (locomotion and guard stances), dash (stances, parries, backsteps, braces, dodges, stealth) and
 * attacks (the attack clips), each playing from the Champion's animation file.
 */
package com.midadex.guardians.client.animation;

import com.midadex.guardians.boss.champion.ChampionAnimations;
import com.midadex.guardians.boss.champion.ChampionEntity;

import mod.azure.azurelib.common.animation.controller.AzAnimationController;
import mod.azure.azurelib.common.animation.controller.AzAnimationControllerContainer;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Three layered controllers instead of the single base one; no procedural posing.
 */
@OnlyIn(Dist.CLIENT)
public class ChampionAnimator extends GuardianAnimator<ChampionEntity> {

    public ChampionAnimator() {
        super("animations/champion.animation.json");
    }

    @Override
    public void registerControllers(AzAnimationControllerContainer<ChampionEntity> container) {
        for (String controller : new String[] {ChampionAnimations.BASE, ChampionAnimations.DASH, ChampionAnimations.ATTACKS}) {
            container.add(AzAnimationController.builder(this, controller)
                    .setTransitionLength(TRANSITION_TICKS)
                    .build());
        }
    }
}
