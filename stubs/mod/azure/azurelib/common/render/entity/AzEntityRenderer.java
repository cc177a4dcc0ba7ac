// Stand-in for AzureLib's AzEntityRenderer: animates an entity's geo model and draws its cubes (24 vertices each) with the texture.
package mod.azure.azurelib.common.render.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.WeakHashMap;
import mod.azure.azurelib.common.animation.AzAnimator;
import mod.azure.azurelib.common.animation.controller.AzAnimationController;
import mod.azure.azurelib.common.model.AzBakedModel;
import mod.azure.azurelib.common.model.AzBone;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.joml.Matrix4f;

public abstract class AzEntityRenderer<T extends Entity> extends EntityRenderer<T> {
    private final AzEntityRendererConfig<? super T> config;
    /** Read when the renderer is made, so a missing model fails then; shared, every frame starts it at rest. */
    private final AzBakedModel model;
    /** Each entity's own animator (empty when the renderer has none). */
    private final Map<T, Optional<AzAnimator<UUID, T>>> animators = new WeakHashMap<>();

    protected AzEntityRenderer(AzEntityRendererConfig<? super T> config, EntityRendererProvider.Context context) {
        super(context);
        this.config = config;
        this.model = AzBakedModel.load(config.modelLocation());
    }

    @Override
    public ResourceLocation getTextureLocation(T entity) { return config.textureLocation(); }

    @Override
    @SuppressWarnings("unchecked")
    public void render(T entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource bufferSource,
                       int packedLight) {
        shadowRadius = config.shadowRadius(entity);
        model.getBones().forEach(AzBone::resetPose);
        Optional<AzAnimator<UUID, T>> animator = animators.computeIfAbsent(entity,
                e -> Optional.ofNullable((AzAnimator<UUID, T>) config.createAnimator()));
        animator.ifPresent(a -> {
            a.context().boneCache().setActiveModel(model);
            a.animate(entity, partialTick);
        });
        // An invisible entity is animated but not drawn.
        if (!entity.isInvisible()) {
            float yaw = entity instanceof LivingEntity living ? Mth.rotLerp(partialTick, living.yBodyRotO, living.yBodyRot) : entityYaw;
            VertexConsumer buffer = bufferSource.getBuffer(RenderType.entityCutoutNoCull(getTextureLocation(entity)));
            poseStack.pushPose();
            poseStack.mulPose(Axis.YP.rotationDegrees(180.0F - yaw));
            for (AzBone bone : model.getBones()) {
                drawBone(bone, poseStack, buffer);
            }
            poseStack.popPose();
        }
        super.render(entity, entityYaw, partialTick, poseStack, bufferSource, packedLight);
    }

    private static void drawBone(AzBone bone, PoseStack poseStack, VertexConsumer buffer) {
        float[] pivot = bone.getPivot();
        poseStack.pushPose();
        poseStack.translate(pivot[0] / 16.0F, pivot[1] / 16.0F, pivot[2] / 16.0F);
        poseStack.mulPose(Axis.ZP.rotation(bone.getRotZ()));
        poseStack.mulPose(Axis.YP.rotation(bone.getRotY()));
        poseStack.mulPose(Axis.XP.rotation(bone.getRotX()));
        poseStack.scale(bone.getScaleX(), bone.getScaleY(), bone.getScaleZ());
        poseStack.translate(-pivot[0] / 16.0F, -pivot[1] / 16.0F, -pivot[2] / 16.0F);
        Matrix4f pose = poseStack.last().pose();
        for (float[] cube : bone.getCubes()) {
            float x0 = cube[0] / 16.0F, y0 = cube[1] / 16.0F, z0 = cube[2] / 16.0F;
            float x1 = x0 + cube[3] / 16.0F, y1 = y0 + cube[4] / 16.0F, z1 = z0 + cube[5] / 16.0F;
            float[][] faces = {
                    {x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1}, {x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0},
                    {x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0}, {x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1},
                    {x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0}, {x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1},
            };
            for (float[] face : faces) {
                for (int corner = 0; corner < 12; corner += 3) {
                    // Each vertex gets only a position and a white colour, with no texture
                    // coordinates, overlay, light or normal, which the entity render type's format
                    // carries; packedLight goes unused, so nothing is lit or textured as it would
                    // be in AzureLib.
                    buffer.addVertex(pose, face[corner], face[corner + 1], face[corner + 2]).setColor(1.0F, 1.0F, 1.0F, 1.0F);
                }
            }
        }
        poseStack.popPose();
    }

    /**
     * After rendering the entity: the model, what each controller plays, and the bones posed away from rest
     * (rotation in degrees x/y/z, scale when not 1).
     */
    public String describe(T entity) {
        List<String> parts = new ArrayList<>();
        parts.add("model " + config.modelLocation());
        Optional<AzAnimator<UUID, T>> animator = animators.getOrDefault(entity, Optional.empty());
        animator.ifPresent(a -> a.getAnimationControllerContainer().getAll().stream()
                .map(AzAnimationController::describe).forEach(parts::add));
        List<String> posed = new ArrayList<>();
        for (AzBone bone : model.getBones()) {
            if (!bone.isPosed()) continue;
            String pose = bone.getName() + " " + Math.round(Math.toDegrees(bone.getRotX())) + "/"
                    + Math.round(Math.toDegrees(bone.getRotY())) + "/" + Math.round(Math.toDegrees(bone.getRotZ()));
            if (bone.getScaleX() != 1.0F || bone.getScaleY() != 1.0F || bone.getScaleZ() != 1.0F) {
                pose += String.format(" x%.2f", bone.getScaleX());
            }
            posed.add(pose);
        }
        if (!posed.isEmpty()) parts.add("pose " + String.join(", ", posed));
        return String.join("; ", parts);
    }
}
