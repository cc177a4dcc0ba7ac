package com.midadex.guardians.client.animation;

import com.midadex.guardians.boss.phoenix.PhoenixBirdEntity;

import mod.azure.azurelib.common.animation.controller.AzAnimationController;
import mod.azure.azurelib.common.animation.controller.AzAnimationControllerContainer;
import mod.azure.azurelib.common.animation.impl.AzEntityAnimator;
import mod.azure.azurelib.common.model.AzBakedModel;
import mod.azure.azurelib.common.model.AzBone;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.NotNull;

/**
 * Procedural spin/tilt/scale for the phoenix bird, set on named bones on top
 * of the baked track.
 */
@OnlyIn(Dist.CLIENT)
public class PhoenixBirdAnimator extends AzEntityAnimator<PhoenixBirdEntity> {

    private static final ResourceLocation ANIMATIONS = ResourceLocation.fromNamespaceAndPath(
            "trial_guardians", "animations/phoenix_bird.animation.json");

    /** Ring spin in degrees/tick at rest, and additionally at full charge. */
    private static final float RING_IDLE_SPEED = 2.4F;
    private static final float RING_CHARGE_SPEED = 13.0F;

    private static final float WING_REST = 6.0F;
    private static final float WING_FLARE = 34.0F;
    private static final float WING_FOLD = -48.0F;
    private static final float WING_BEAT = 13.0F;
    private static final float BEAT_PERIOD = 7.0F;
    /** Fraction of the remaining distance to each state's wing tilt covered per tick. */
    private static final float WING_LERP = 0.2F;

    private float wingAngle = WING_REST;
    private float ringA = 0;

    /** Tick the procedural state last advanced, so repeated frames don't re-step it. */
    private int stepTick = Integer.MIN_VALUE;

    @Override
    public void registerControllers(AzAnimationControllerContainer<PhoenixBirdEntity> controllers) {
        controllers.add(AzAnimationController.builder(this, "base")
                .setTransitionLength(2)
                .build());
    }

    @Override
    public @NotNull ResourceLocation getAnimationLocation(PhoenixBirdEntity animatable) {
        return ANIMATIONS;
    }

    @Override
    public void setCustomAnimations(PhoenixBirdEntity entity, float partialTick) {
        super.setCustomAnimations(entity, partialTick);
        AzBakedModel baked = this.context().boneCache().getBakedModel();
        if (baked == null) return;
        if (entity.tickCount != this.stepTick) {
            this.stepTick = entity.tickCount;
            this.advance(entity);
        }
        float time = entity.tickCount + partialTick;
        PhoenixBirdEntity.State state = entity.getState();

        // Spin on the first ring, faster counter-spin on the second.
        this.pose(baked, "core_ring_a", 0, this.ringA, 0);
        this.pose(baked, "core_ring_b", 0, -this.ringA * 1.35F, 0);

        // Wings hold the eased state tilt, with a beat on top while FLYING.
        // The head pitches with the state.
        float beat = state == PhoenixBirdEntity.State.FLYING
                ? Mth.sin(time / BEAT_PERIOD * Mth.TWO_PI) * WING_BEAT : 0;
        this.pose(baked, "wing_left", 0, 0, this.wingAngle + beat);
        this.pose(baked, "wing_right", 0, 0, -this.wingAngle - beat);
        this.pose(baked, "wing_left_tip", 0, 0, this.wingAngle * 0.6F);
        this.pose(baked, "wing_right_tip", 0, 0, -this.wingAngle * 0.6F);
        float headPitch = switch (state) {
            case AIM -> entity.getCharge() * 10;
            case BREATH -> 12;
            case DIVE -> 38;
            default -> 0;
        };
        this.pose(baked, "head", headPitch, 0, 0);

        // Thruster flame: larger while flying, guttering while the bird dies.
        float flame = switch (state) {
            case DYING -> 0.3F;
            case FLYING -> 1.25F;
            default -> 1.0F;
        };
        this.scale(baked, "thruster", flame);
    }

    /**
     * Advances the procedural wing tilt toward the current state and spins the
     * rings, faster with the entity's charge.
     */
    private void advance(PhoenixBirdEntity entity) {
        PhoenixBirdEntity.State state = entity.getState();
        float wingTarget = switch (state) {
            case AIM -> Mth.lerp(entity.getCharge(), WING_REST, WING_FLARE);
            case BREATH -> WING_FLARE;
            case DIVE, DYING -> WING_FOLD;
            default -> WING_REST;
        };
        this.wingAngle = Mth.lerp(WING_LERP, this.wingAngle, wingTarget);
        float ringSpeed = RING_IDLE_SPEED + RING_CHARGE_SPEED * entity.getCharge();
        // Wrapped at 7200, where both rings (1 and 1.35 turns) come back to a whole turn.
        this.ringA = (this.ringA + ringSpeed) % 7200.0F;
    }

    private void pose(AzBakedModel baked, String name, float rotX, float rotY, float rotZ) {
        var bone = baked.getBoneOrNull(name);
        if (bone == null) return;
        // Replaces the bone's rotation outright; the angles are given in degrees.
        bone.setRotX((float) Math.toRadians(rotX));
        bone.setRotY((float) Math.toRadians(rotY));
        bone.setRotZ((float) Math.toRadians(rotZ));
    }

    private void scale(AzBakedModel baked, String name, float factor) {
        var bone = baked.getBoneOrNull(name);
        if (bone == null) return;
        bone.setScaleX(factor);
        bone.setScaleY(factor);
        bone.setScaleZ(factor);
    }
}
