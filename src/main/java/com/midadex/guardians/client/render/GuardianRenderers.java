/*
 * Factory methods that each build a GuardianRenderer for one guardian entity type, pairing a geo
 * model path, a texture path, an animator supplier and a shadow radius. The shared constructor
 * resolves both paths under the trial_guardians namespace, so the strings here are relative paths
 * only. Each method takes the renderer provider context and passes it straight through.
 */
package com.midadex.guardians.client.render;

import com.midadex.guardians.boss.champion.ChampionEntity;
import com.midadex.guardians.boss.champion.ChampionKnifeEntity;
import com.midadex.guardians.boss.hydra.HydraEntity;
import com.midadex.guardians.boss.minotaur.MinotaurEntity;
import com.midadex.guardians.boss.phoenix.PhoenixBirdEntity;
import com.midadex.guardians.boss.phoenix.PhoenixEntity;
import com.midadex.guardians.client.animation.ChampionAnimator;
import com.midadex.guardians.client.animation.GuardianAnimator;
import com.midadex.guardians.client.animation.HydraAnimator;
import com.midadex.guardians.client.animation.PhoenixAnimator;
import com.midadex.guardians.client.animation.PhoenixBirdAnimator;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class GuardianRenderers {
    /**
     * Private constructor, so the class is only a holder for its static factory methods.
     */
    private GuardianRenderers() {}

    /**
     * Shadow radius is a fixed number per type, because the constructor turns it into a function
     * that ignores the entity.
     */
    public static GuardianRenderer<MinotaurEntity> minotaur(EntityRendererProvider.Context context) {
        // The minotaur has no animator class of its own, so its supplier builds the generic
        // GuardianAnimator around its animation file; the other animated types pass their animator
        // constructors as method references.
        return new GuardianRenderer<>(context, "geo/minotaur.geo.json", "textures/entity/minotaur.png",
                () -> new GuardianAnimator<>("animations/minotaur.animation.json"), 1.2f);
    }

    public static GuardianRenderer<PhoenixEntity> phoenix(EntityRendererProvider.Context context) {
        return new GuardianRenderer<>(context, "geo/phoenix.geo.json", "textures/entity/phoenix.png",
                PhoenixAnimator::new, 0.9f);
    }

    public static GuardianRenderer<PhoenixBirdEntity> phoenixBird(EntityRendererProvider.Context context) {
        return new GuardianRenderer<>(context, "geo/phoenix_bird.geo.json", "textures/entity/phoenix_bird.png",
                PhoenixBirdAnimator::new, 0.3f);
    }

    public static GuardianRenderer<HydraEntity> hydra(EntityRendererProvider.Context context) {
        // Model and texture file names are independent strings: the hydra's texture is
        // hydra_tx.png, not hydra.png.
        return new GuardianRenderer<>(context, "geo/hydra.geo.json", "textures/entity/hydra_tx.png",
                HydraAnimator::new, 1.1f);
    }

    public static GuardianRenderer<ChampionEntity> champion(EntityRendererProvider.Context context) {
        return new GuardianRenderer<>(context, "geo/champion.geo.json", "textures/entity/champion.png",
                ChampionAnimator::new, 0.6f);
    }

    /** The knife plays no animation: it has no animator and its model is drawn at rest. */
    public static GuardianRenderer<ChampionKnifeEntity> championKnife(EntityRendererProvider.Context context) {
        // The supplier returns null each time it is called rather than building an animator.
        return new GuardianRenderer<>(context, "geo/champion_knife.geo.json", "textures/entity/champion_knife.png",
                () -> null, 0.15f);
    }
}
