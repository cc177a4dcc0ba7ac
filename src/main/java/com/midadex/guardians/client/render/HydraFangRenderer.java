/*
 * Draws the hydra fang projectile as a prismarine shard item model rather than a custom model. The
 * shard is yawed toward its velocity, or toward its aim direction while locked. In flight it tilts
 * 25° and spins by flight time; once locked it lies rolled 90° with no spin. Frustum culling is
 * bypassed for it.
 */
package com.midadex.guardians.client.render;

import com.midadex.guardians.boss.hydra.HydraFangEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class HydraFangRenderer extends EntityRenderer<HydraFangEntity> {
    /**
     * Returned only from getTextureLocation; the visible shard comes from the item renderer
     * drawing MODEL.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/item/prismarine_shard.png");
    /**
     * Degrees per tick, so one full turn takes about 360 / 34 ≈ 10.6 ticks.
     */
    private static final float SPIN_PER_TICK = 34.0f;
    private static final float SCALE = 0.85f;
    /**
     * One shared stack is reused to draw every fang.
     */
    private static final ItemStack MODEL = new ItemStack(Items.PRISMARINE_SHARD);

    public HydraFangRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.2f;
    }

    @Override
    public ResourceLocation getTextureLocation(HydraFangEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(HydraFangEntity entity, float yaw, float tickDelta, PoseStack matrices,
                       MultiBufferSource vertexConsumers, int light) {
        matrices.pushPose();
        // Lifts the shard 0.15 blocks above the entity origin.
        matrices.translate(0.0, 0.15, 0.0);

        Vec3 heading = entity.getDeltaMovement();
        // A locked fang faces where it aims, not where it is drifting.
        if (entity.isLocked()) {
            heading = entity.aimDirection();
        }
        // Yaw is skipped when the horizontal heading is almost zero (squared length under 1e-6),
        // where atan2 would give an unstable angle.
        if (heading != null && heading.horizontalDistanceSqr() > 1.0e-6) {
            // Example: heading (0, y, 1) gives travelYaw 90, so the rotation is 0°; heading (1, y,
            // 0) gives travelYaw 0 and a 90° rotation.
            float travelYaw = (float) Math.toDegrees(Math.atan2(heading.z, heading.x));
            matrices.mulPose(Axis.YP.rotationDegrees(-travelYaw + 90.0f));
        }

        if (entity.isLocked()) {
            matrices.mulPose(Axis.ZP.rotationDegrees(90.0f));
        } else {
            matrices.mulPose(Axis.ZP.rotationDegrees(25.0f));
            // Adding tickDelta makes the spin advance smoothly between ticks; at flightTicks 3 and
            // tickDelta 0.5 the angle is 3.5 × 34 = 119°.
            float spin = (entity.flightTicks() + tickDelta) * SPIN_PER_TICK;
            matrices.mulPose(Axis.YP.rotationDegrees(spin));
        }

        matrices.scale(SCALE, SCALE, SCALE);
        Minecraft.getInstance().getItemRenderer().renderStatic(MODEL, ItemDisplayContext.NONE,
                light, OverlayTexture.NO_OVERLAY, matrices, vertexConsumers,
                entity.level(), entity.getId());
        // The pose is popped before super.render, so the base rendering sees the pose as it was
        // passed in.
        matrices.popPose();
        super.render(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    @Override
    public boolean shouldRender(HydraFangEntity entity, Frustum frustum, double x, double y, double z) {
        // Always true, so the fang is drawn even when its bounding box is outside the view
        // frustum.
        return true;
    }
}
