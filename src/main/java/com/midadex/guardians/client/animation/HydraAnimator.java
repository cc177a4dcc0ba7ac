package com.midadex.guardians.client.animation;

import com.midadex.guardians.boss.hydra.HydraEntity;

import mod.azure.azurelib.common.model.AzBakedModel;
import mod.azure.azurelib.common.model.AzBone;

import net.minecraft.util.Mth;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

/**
 * Procedural overlay for the five heads, layered on top of the baked
 * animation: a small idle sway, aiming toward the head yaw, a yaw lag against
 * body turns, a coiled pose while winding up, and a downward snap driven by
 * each head's recoil.
 */
@OnlyIn(Dist.CLIENT)
public class HydraAnimator extends GuardianAnimator<HydraEntity> {

    /** Share of the chain's yaw/pitch carried by each bone in the chain. */
    private static final float[] CHAIN_WEIGHTS = {0.22F, 0.30F, 0.31F, 0.17F};

    /** Equilibrium pitch of every chain. */
    private static final float RESTING_PITCH = -22.0F;

    /** Degrees of sine sway laid over the baked animation. */
    private static final float WANDER_PITCH = 4.0F;
    private static final float WANDER_YAW = 6.5F;

    /** Extra pitch at full coil while winding up. */
    private static final float COILED_PITCH = -26.0F;
    /** Extra pitch at full strike. */
    private static final float STRIKE_PITCH = 42.0F;
    /** Per-chain share of the yaw lag against body turn. */
    private static final float[] CHAIN_LAG_WEIGHT = {0.95F, 0.7F, 0.7F, 0.95F, 0.3F};
    /** Degrees of lag per degree of body turn per tick. */
    private static final float LAG_GAIN = 0.6F;
    /** Hard clamp on the lag yaw. */
    private static final float MAX_LAG_YAW = 26.0F;
    /** Per-chain aim weight and wander phase, so heads never move in unison. */
    private static final float[] AIM_WEIGHT = {0.55F, 0.35F, 0.35F, 0.55F, 0.95F};
    private static final float[] WANDER_PHASE = {0.0F, 1.9F, 3.4F, 5.1F, 2.6F};

    private float coilBlend = 0.0F;

    public HydraAnimator() {
        super("animations/hydra.animation.json");
    }

    @Override
    public void setCustomAnimations(HydraEntity entity, float partialTick) {
        super.setCustomAnimations(entity, partialTick);
        AzBakedModel baked = this.context().boneCache().getBakedModel();
        if (baked == null) return;

        float time = entity.tickCount + partialTick;
        // The coil eases in while winding up and out afterwards.
        float targetBlend = entity.isWindingUp() ? 1.0F : 0.0F;
        this.coilBlend = Mth.lerp(0.18F, this.coilBlend, targetBlend);
        float aimYaw = Mth.wrapDegrees(entity.yHeadRot - entity.yBodyRot);
        // Body yaw change since the previous tick.
        float bodySwing = Mth.wrapDegrees(entity.yBodyRot - entity.yBodyRotO);

        for (int head = 0; head < HydraEntity.HEAD_COUNT; head++) {
            this.poseSnake(baked, entity, head, time, aimYaw, bodySwing);
        }
    }

    private void poseSnake(AzBakedModel baked, HydraEntity entity, int head, float time, float aimYaw, float bodySwing) {
        float phase = WANDER_PHASE[head];
        float wanderPitch = Mth.sin(time * 0.06F + phase) * WANDER_PITCH;
        float wanderYaw = Mth.cos(time * 0.045F + phase * 1.3F) * WANDER_YAW;
        float recoil = entity.headRecoil(head);
        // Curved so the strike pose stays small until the recoil is large.
        float recoilCurved = (float) Math.pow(recoil, 1.6);
        float pitchOffset = RESTING_PITCH
                + wanderPitch
                + COILED_PITCH * this.coilBlend
                + (STRIKE_PITCH * recoilCurved);
        // Each chain yaws against the body's turn by its own fraction.
        float lagYaw = Mth.clamp(-bodySwing * LAG_GAIN * CHAIN_LAG_WEIGHT[head], -MAX_LAG_YAW, MAX_LAG_YAW);
        float yawOffset = wanderYaw + (aimYaw * AIM_WEIGHT[head]) + lagYaw;

        String[] chain = chainFor(head);
        for (int segment = 0; segment < chain.length; segment++) {
            AzBone bone = baked.getBoneOrNull(chain[segment]);
            if (bone == null) continue;
            float weight = CHAIN_WEIGHTS[segment];
            bone.setRotX(bone.getRotX() + (float) Math.toRadians(pitchOffset * weight));
            bone.setRotY(bone.getRotY() + (float) Math.toRadians(yawOffset * weight));
        }
    }

    /** The four bone names of one head's chain, derived from its root bone name. */
    private static String[] chainFor(int head) {
        String root = HydraEntity.HEAD_BONES[head];
        return new String[]{root, root + "_mid", root + "_top", root + "1"};
    }
}
