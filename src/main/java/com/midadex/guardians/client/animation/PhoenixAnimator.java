package com.midadex.guardians.client.animation;

import com.midadex.guardians.boss.phoenix.PhoenixEntity;

import mod.azure.azurelib.common.model.AzBakedModel;
import mod.azure.azurelib.common.model.AzBone;

import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Procedural overlay for the Phoenix's body lean. Once per tick the world
 * motion is split into components along and across the body yaw; each is
 * scaled into a capped lean target that the body bone eases toward as pitch
 * and roll on top of the baked animation.
 */
@OnlyIn(Dist.CLIENT)
public class PhoenixAnimator extends GuardianAnimator<PhoenixEntity> {

    /** Degrees of lean per block/tick of motion. */
    private static final float LEAN_PER_SPEED = 72.0F;
    /** Hard lean cap, so the baked cycle is never swallowed. */
    private static final float LEAN_CAP = 16.0F;
    /** Ease toward the target lean each tick instead of snapping to it. */
    private static final float LEAN_EASE = 0.14F;
    /** Squared motion (0.006 blocks/tick) below which the lean eases to zero. */
    private static final double LEAN_MOTION_DEADBAND_SQR = 3.6e-05;

    /** Lean pitch in degrees. */
    private float leanForward = 0;
    /** Lean roll in degrees. */
    private float leanSideways = 0;
    /** Tick the solver last advanced, so repeated frames don't re-step it. */
    private int leanTick = Integer.MIN_VALUE;

    public PhoenixAnimator() {
        super("animations/phoenix.animation.json");
    }

    @Override
    public void setCustomAnimations(PhoenixEntity entity, float partialTick) {
        super.setCustomAnimations(entity, partialTick);

        AzBakedModel baked = this.context().boneCache().getBakedModel();
        if (baked == null) return;
        AzBone body = baked.getBoneOrNull("body");
        if (body == null) return;

        if (entity.tickCount != this.leanTick) {
            this.leanTick = entity.tickCount;
            this.advanceLean(entity);
        }

        body.setRotX(body.getRotX() + (float) Math.toRadians(this.leanForward));
        body.setRotZ(body.getRotZ() + (float) Math.toRadians(this.leanSideways));
    }

    private void advanceLean(PhoenixEntity entity) {
        double velX = entity.getX() - entity.xo;
        double velZ = entity.getZ() - entity.zo;
        float targetForward = 0;
        float targetSideways = 0;
        // Below the deadband the motion is treated as noise and the lean eases to upright.
        if (velX * velX + velZ * velZ > LEAN_MOTION_DEADBAND_SQR) {
            float bodyRot = (float) Math.toRadians(entity.yBodyRot);
            double forward = -velX * Mth.sin(bodyRot) + velZ * Mth.cos(bodyRot);
            double lateral = velX * Mth.cos(bodyRot) + velZ * Mth.sin(bodyRot);
            targetForward = Mth.clamp((float) forward * LEAN_PER_SPEED, -LEAN_CAP, LEAN_CAP);
            targetSideways = Mth.clamp((float) lateral * LEAN_PER_SPEED, -LEAN_CAP, LEAN_CAP);
        }
        this.leanForward = Mth.lerp(LEAN_EASE, this.leanForward, targetForward);
        this.leanSideways = Mth.lerp(LEAN_EASE, this.leanSideways, targetSideways);
    }
}
