// Stand-in for Minecraft's EntityRenderDispatcher: makes the registered renderers and draws entities; renderFrame reports one frame.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import mod.azure.azurelib.common.render.entity.AzEntityRenderer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class EntityRenderDispatcher {
    /** Full-bright packed light: the stand-in has no light engine. */
    private static final int FULL_BRIGHT = 0xF000F0;

    private final Frustum frustum = new Frustum();
    /** Made from the registered factories on first use, as the game makes them once its resources load. */
    private Map<EntityType<?>, EntityRenderer<?>> renderers;

    @SuppressWarnings("unchecked")
    public <T extends Entity> EntityRenderer<? super T> getRenderer(T entity) {
        if (renderers == null) renderers = EntityRenderers.createEntityRenderers(new EntityRendererProvider.Context());
        return (EntityRenderer<? super T>) renderers.get(entity.getType());
    }

    public <E extends Entity> void render(E entity, double x, double y, double z, float rotationYaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffers, int packedLight) {
        EntityRenderer<? super E> renderer = getRenderer(entity);
        poseStack.pushPose();
        poseStack.translate(x, y, z);
        renderer.render(entity, rotationYaw, partialTick, poseStack, buffers, packedLight);
        poseStack.popPose();
    }

    /**
     * One frame of the level's entities, seen from the main camera: each entity's renderer draws once into a buffer
     * source of its own. One line per entity: type, id and position, the renderer and its texture; for an AzureLib
     * renderer the model, what each animation controller plays and the bones posed; then the vertices drawn per
     * render type.
     */
    public List<String> renderFrame(Level level, float partialTick) {
        Vec3 camera = Minecraft.getInstance().gameRenderer.getMainCamera().getPosition();
        List<String> lines = new ArrayList<>();
        for (Entity entity : List.copyOf(level.getAllEntities())) {
            if (!entity.isRemoved()) lines.add(renderOne(entity, camera, partialTick));
        }
        return lines;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private <E extends Entity> String renderOne(E entity, Vec3 camera, float partialTick) {
        String line = String.format("%s #%d at (%.1f, %.1f, %.1f)", entity.getType(), entity.getId(), entity.getX(),
                entity.getY(), entity.getZ());
        EntityRenderer<? super E> renderer = getRenderer(entity);
        if (renderer == null) return line + ": no renderer";
        line += ": " + renderer.getClass().getSimpleName();
        if (!renderer.shouldRender(entity, frustum, camera.x, camera.y, camera.z)) return line + ", not drawn (out of view)";
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        PoseStack poseStack = new PoseStack();
        Vec3 at = entity.getPosition(partialTick).subtract(camera);
        render(entity, at.x, at.y, at.z, Mth.lerp(partialTick, entity.yRotO, entity.getYRot()), partialTick, poseStack,
                buffers, FULL_BRIGHT);
        if (!poseStack.clear()) throw new IllegalStateException(renderer.getClass().getName() + " left a pose pushed");
        line += ", texture " + renderer.getTextureLocation(entity);
        if (renderer instanceof AzEntityRenderer az) line += "; " + az.describe(entity);
        Map<String, Integer> drawn = buffers.takeDrawn();
        return line + " -> drew " + (drawn.isEmpty() ? "nothing" : drawn);
    }
}
