/*
 * Builds each minotaur pylon from vanilla block and item models: a tuff column, a squashed
 * chiseled-copper cap, four cut-copper plates, a copper bulb lit while the pylon is active, and
 * two crossed maces on top. While arming, the whole assembly sinks and rises back as the arming
 * count runs out. Lightning ribbons are then drawn to the pylons named by its two links. Each arc
 * is a chain of camera-facing quads whose jitter comes from a seed shared by the pair. Only the
 * lower-id end of a link draws the arc.
 */
package com.midadex.guardians.client.render;

import com.midadex.guardians.boss.minotaur.MinotaurPylonEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public class MinotaurPylonRenderer extends EntityRenderer<MinotaurPylonEntity> {
    /**
     * Returned only from getTextureLocation; the column itself is drawn with block and item
     * models.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.withDefaultNamespace("textures/block/tuff.png");
    /**
     * The bottom block is tuff bricks and the rest are tuff; the copper cap sits at this height.
     */
    private static final int PILLAR_BLOCKS = 2;
    /**
     * Plate sizes are in block units and are used as scale factors on a unit cube.
     */
    private static final float PLATE_THICKNESS = 0.11f;
    private static final float PLATE_WIDTH = 0.72f;
    private static final float PLATE_HEIGHT = 1.7f;
    private static final float MACE_MOUNT_Y = 2.62f;
    private static final float MACE_SCALE = 1.25f;
    private static final float MACE_ROLL_DEGREES = 45.0f;
    private static final ItemStack MACE = new ItemStack(Items.MACE);
    /**
     * Fourteen quads per arc, with thirteen interior points that can be jittered.
     */
    private static final int ARC_SEGMENTS = 14;
    private static final float ARC_WIDTH_ARMED = 0.16f;
    private static final float ARC_WIDTH_ARMING = 0.06f;

    public MinotaurPylonRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.shadowRadius = 0.5f;
    }

    @Override
    public ResourceLocation getTextureLocation(MinotaurPylonEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(MinotaurPylonEntity entity, float yaw, float tickDelta, PoseStack matrices,
                       MultiBufferSource vertexConsumers, int light) {
        // The column is drawn before the arcs, and super.render runs last, once every push has
        // been popped.
        renderColumn(entity, matrices, vertexConsumers, light);
        renderArcs(entity, tickDelta, matrices, vertexConsumers);
        super.render(entity, yaw, tickDelta, matrices, vertexConsumers, light);
    }

    private void renderColumn(MinotaurPylonEntity entity, PoseStack matrices,
                              MultiBufferSource vertexConsumers, int light) {
        BlockRenderDispatcher blockRenderer = Minecraft.getInstance().getBlockRenderer();
        boolean live = entity.isActive();
        // Sink depth is armingLeft / ARMING_TICKS × 0.35; with half the arming ticks left, the
        // column sits 0.175 blocks low, and it is 0 when not arming.
        float settle = entity.isArming()
                ? (entity.getArmingLeft() / (float) MinotaurPylonEntity.ARMING_TICKS) * 0.35f
                : 0.0f;

        matrices.pushPose();
        // This outer push wraps the plates, bulb and maces too, so everything sinks together; it
        // is popped at the end of the method.
        matrices.translate(0.0f, -settle, 0.0f);

        matrices.pushPose();
        // renderSingleBlock draws from the block's corner, so shifting by -0.5 on x and z centres
        // the column on the entity.
        matrices.translate(-0.5, 0.0, -0.5);
        for (int i = 0; i < PILLAR_BLOCKS; i++) {
            matrices.pushPose();
            matrices.translate(0.0f, i, 0.0f);
            blockRenderer.renderSingleBlock(i == 0 ? Blocks.TUFF_BRICKS.defaultBlockState()
                            : Blocks.TUFF.defaultBlockState(), matrices, vertexConsumers, light,
                    OverlayTexture.NO_OVERLAY);
            matrices.popPose();
        }
        matrices.pushPose();
        matrices.translate(0.0f, PILLAR_BLOCKS, 0.0f);
        // The cap is a full copper block squashed to 0.3 blocks tall.
        matrices.scale(1.0f, 0.3f, 1.0f);
        blockRenderer.renderSingleBlock(Blocks.CHISELED_COPPER.defaultBlockState(), matrices,
                vertexConsumers, light, OverlayTexture.NO_OVERLAY);
        matrices.popPose();
        // Returns to the centred origin, which the plate, bulb and mace offsets are measured from.
        matrices.popPose();

        renderCopperPlates(matrices, vertexConsumers, light, blockRenderer);
        renderBulb(matrices, vertexConsumers, light, blockRenderer, live);
        renderMaceHead(matrices, vertexConsumers, light, entity);

        matrices.popPose();
    }

    private void renderCopperPlates(PoseStack matrices, MultiBufferSource vertexConsumers,
                                    int light, BlockRenderDispatcher blockRenderer) {
        float half = 0.36f;
        // Each row holds the x offset, z offset, x scale and z scale of one plate. The +x plate
        // spans 0.4615 to 0.5725, straddling the column face at 0.5. Its z offset of -half with
        // width 0.72 centres it on that face, and the negative sides mirror it.
        float out = 0.4615f;
        float[][] faces = {
                { out, -half, PLATE_THICKNESS, PLATE_WIDTH },
                { -out - PLATE_THICKNESS, -half, PLATE_THICKNESS, PLATE_WIDTH },
                { -half, out, PLATE_WIDTH, PLATE_THICKNESS },
                { -half, -out - PLATE_THICKNESS, PLATE_WIDTH, PLATE_THICKNESS },
        };
        for (float[] f : faces) {
            matrices.pushPose();
            // The plates run from y 0.16 up to 0.16 + 1.7 = 1.86.
            matrices.translate(f[0], 0.16f, f[1]);
            matrices.scale(f[2], PLATE_HEIGHT, f[3]);
            blockRenderer.renderSingleBlock(Blocks.CUT_COPPER.defaultBlockState(), matrices,
                    vertexConsumers, light, OverlayTexture.NO_OVERLAY);
            matrices.popPose();
        }
    }

    private void renderBulb(PoseStack matrices, MultiBufferSource vertexConsumers, int light,
                            BlockRenderDispatcher blockRenderer, boolean live) {
        matrices.pushPose();
        // The -0.28 offset with a 0.56 scale centres the bulb; it spans y 2.3 to 2.72.
        matrices.translate(-0.28, 2.3f, -0.28);
        matrices.scale(0.56f, 0.42f, 0.56f);
        blockRenderer.renderSingleBlock(Blocks.COPPER_BULB.defaultBlockState()
                        .setValue(BlockStateProperties.LIT, live), matrices, vertexConsumers,
                live ? 0xF000F0 : light, OverlayTexture.NO_OVERLAY);
        matrices.popPose();
    }

    private void renderMaceHead(PoseStack matrices, MultiBufferSource vertexConsumers,
                                int light, MinotaurPylonEntity entity) {
        ItemRenderer itemRenderer = Minecraft.getInstance().getItemRenderer();
        for (int i = 0; i < 2; i++) {
            matrices.pushPose();
            matrices.translate(0.0f, MACE_MOUNT_Y, 0.0f);
            // Turning the second mace 90° about Y crosses it with the first, and both are rolled
            // 45°.
            matrices.mulPose(Axis.YP.rotationDegrees(i * 90.0f));
            matrices.mulPose(Axis.ZP.rotationDegrees(MACE_ROLL_DEGREES));
            matrices.scale(MACE_SCALE, MACE_SCALE, MACE_SCALE);
            itemRenderer.renderStatic(MACE, ItemDisplayContext.NONE, light, OverlayTexture.NO_OVERLAY,
                    matrices, vertexConsumers, entity.level(), entity.getId());
            matrices.popPose();
        }
    }

    private void renderArcs(MinotaurPylonEntity entity, float tickDelta, PoseStack matrices,
                            MultiBufferSource vertexConsumers) {
        for (int linkedId : new int[] { entity.getLinkA(), entity.getLinkB() }) {
            // A negative id means no link. Skipping lower ids leaves each linked pair to be drawn
            // once, by its lower-id pylon.
            if (linkedId < 0 || linkedId < entity.getId()) {
                continue;
            }
            // The arc is skipped unless the linked id resolves to a pylon in the client level.
            if (!(entity.level().getEntity(linkedId) instanceof MinotaurPylonEntity other)) {
                continue;
            }
            // An arc counts as armed only if both ends are active.
            boolean armed = entity.isActive() && other.isActive();
            drawArc(entity, other, armed, tickDelta, matrices, vertexConsumers);
        }
    }

    private void drawArc(MinotaurPylonEntity from, MinotaurPylonEntity to, boolean armed,
                         float tickDelta, PoseStack matrices, MultiBufferSource vertexConsumers) {
        // Casting tickDelta to long drops values below 1, so the seed changes every two ticks;
        // tickCount 10 and 11 both give 5. The seed mixes both ids, so an arc keeps its shape for
        // every frame in that window.
        long seedTick = (from.tickCount + (long) tickDelta) / 2L;
        Random random = new Random(from.getId() * 31L + to.getId() * 17L + seedTick);
        // When not armed, roughly one window in three draws no arc, which makes it flicker.
        if (!armed && random.nextInt(3) == 0) {
            return;
        }

        Vec3 origin = from.position();
        // Points are taken relative to this pylon's position, because the pose stack is at this
        // entity's origin.
        Vec3 start = from.getArcAnchor().subtract(origin);
        Vec3 end = to.getArcAnchor().subtract(origin);
        Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition()
                .subtract(origin);

        float width = armed ? ARC_WIDTH_ARMED : ARC_WIDTH_ARMING;
        float jitter = armed ? 0.35f : 0.60f;
        float alpha = armed ? 0.95f : 0.45f;

        VertexConsumer buffer = vertexConsumers.getBuffer(RenderType.lightning());
        Matrix4f matrix = matrices.last().pose();

        Vec3 previous = start;
        for (int i = 1; i <= ARC_SEGMENTS; i++) {
            double t = i / (double) ARC_SEGMENTS;
            Vec3 point = start.lerp(end, t);
            // The last point is not jittered, so the arc ends exactly on the far anchor.
            if (i < ARC_SEGMENTS) {
                // The taper sin(t·π) is 1 at t = 0.5, so the middle point (i = 7) can move up to
                // ±jitter/2 per axis; it shrinks toward the end anchor.
                double taper = Math.sin(t * Math.PI);
                point = point.add(
                        (random.nextDouble() - 0.5) * jitter * taper,
                        (random.nextDouble() - 0.5) * jitter * taper,
                        (random.nextDouble() - 0.5) * jitter * taper
                );
            }
            quad(buffer, matrix, previous, point, camera, width, alpha, armed);
            previous = point;
        }
    }

    private void quad(VertexConsumer buffer, Matrix4f matrix, Vec3 a, Vec3 b, Vec3 camera,
                      float width, float alpha, boolean armed) {
        Vec3 along = b.subtract(a);
        // Zero-length segments are skipped because they have no direction to widen.
        if (along.lengthSqr() < 1.0e-8) {
            return;
        }
        Vec3 toCamera = camera.subtract(a);
        // Crossing the segment with the direction to the camera gives a sideways vector, so the
        // ribbon faces the viewer. If the camera lies on the segment's line, the cross product is
        // zero and the quad is skipped.
        Vec3 side = along.cross(toCamera);
        if (side.lengthSqr() < 1.0e-8) {
            return;
        }
        // The offset goes half the width each way; an armed arc extends 0.08 on each side.
        side = side.normalize().scale(width * 0.5);
        float r = armed ? 0.72f : 0.55f;
        float g = armed ? 0.92f : 0.75f;
        float bl = 1.0f;
        // Vertices go a−, a+, b+, b−, walking around the quad's edge.
        vertex(buffer, matrix, a.subtract(side), r, g, bl, alpha);
        vertex(buffer, matrix, a.add(side), r, g, bl, alpha);
        vertex(buffer, matrix, b.add(side), r, g, bl, alpha);
        vertex(buffer, matrix, b.subtract(side), r, g, bl, alpha);
    }

    private void vertex(VertexConsumer buffer, Matrix4f matrix, Vec3 pos,
                        float r, float g, float b, float a) {
        // Each vertex is transformed by the current pose matrix.
        buffer.addVertex(matrix, (float) pos.x, (float) pos.y, (float) pos.z).setColor(r, g, b, a);
    }

    @Override
    public boolean shouldRender(MinotaurPylonEntity entity, Frustum frustum, double x, double y, double z) {
        // Always true, so the column and its arcs are drawn even when the entity's box is outside
        // the frustum.
        return true;
    }
}
