// Stand-in for AtlasVFX's world renderer: plays the emitted cues (CUE_TICKS each) and telegraphs (for their timing) as rings drawn into the buffers.
package dev.eann.atlasvfx.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import dev.eann.atlasvfx.cue.FxEmitter;
import dev.eann.atlasvfx.telegraph.TelegraphArea;
import dev.eann.atlasvfx.telegraph.TelegraphTiming;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import org.joml.Matrix4f;

public final class FxWorldRenderer {
    /** How long a cue plays, in ticks. */
    private static final int CUE_TICKS = 20;
    private static final int SEGMENTS = 16;

    private static final List<FxEmitter.Cue> CUES = new ArrayList<>();
    private static final List<FxEmitter.Telegraph> TELEGRAPHS = new ArrayList<>();

    private FxWorldRenderer() {
    }

    /**
     * Draws the live cues and telegraphs around the camera. A cue is one ring per intensity step, growing to its scale
     * and fading, in its style's colour; a telegraph is a ring on its area for its duration, then fades. Each is drawn
     * with the texture of its cue id (atlasvfx:textures/cue/&lt;cue&gt;.png).
     */
    public static synchronized void render(PoseStack poseStack, Camera camera, MultiBufferSource buffers, float partialTick) {
        if (camera.getEntity() == null) return;
        CUES.addAll(FxEmitter.drainCues());
        TELEGRAPHS.addAll(FxEmitter.drainTelegraphs());
        float now = camera.getEntity().level().getGameTime() + partialTick;
        CUES.removeIf(cue -> now - cue.gameTime() >= CUE_TICKS);
        TELEGRAPHS.removeIf(t -> now >= t.timing().startTick() + t.timing().durationTicks() + t.timing().fadeTicks());

        Vec3 eye = camera.getPosition();
        Matrix4f pose = poseStack.last().pose();
        for (FxEmitter.Cue cue : CUES) {
            int colour = FxCueStyles.get(cue.style()).colour();
            float age = (now - cue.gameTime()) / CUE_TICKS;
            VertexConsumer buffer = buffers.getBuffer(texture(cue.cue()));
            for (int ring = 1; ring <= Math.max(1, cue.args().intensity()); ring++) {
                float radius = cue.args().scale() * (0.4F + 0.6F * age) * ring / Math.max(1, cue.args().intensity());
                ring(buffer, pose, cue.pos().subtract(eye), radius, colour, 1.0F - age);
            }
        }
        for (FxEmitter.Telegraph telegraph : TELEGRAPHS) {
            TelegraphTiming timing = telegraph.timing();
            float over = now - (timing.startTick() + timing.durationTicks());
            float alpha = over <= 0 ? 1.0F : 1.0F - over / Math.max(1, timing.fadeTicks());
            VertexConsumer buffer = buffers.getBuffer(texture(telegraph.cue()));
            switch (telegraph.area()) {
                case TelegraphArea.Circle circle ->
                        ring(buffer, pose, circle.center().add(0.0, 0.02, 0.0).subtract(eye), circle.radius(), telegraph.colour(), alpha);
            }
        }
    }

    private static RenderType texture(ResourceLocation cue) {
        return RenderType.entityTranslucentEmissive(ResourceLocation.fromNamespaceAndPath("atlasvfx", "textures/cue/" + cue.getPath() + ".png"));
    }

    /** A flat ring, one quad per segment, its outer edge at the radius. */
    private static void ring(VertexConsumer buffer, Matrix4f pose, Vec3 centre, float radius, int colour, float alpha) {
        float r = (colour >> 16 & 0xFF) / 255.0F, g = (colour >> 8 & 0xFF) / 255.0F, b = (colour & 0xFF) / 255.0F;
        float inner = radius * 0.85F;
        for (int i = 0; i < SEGMENTS; i++) {
            double a0 = Math.TAU * i / SEGMENTS, a1 = Math.TAU * (i + 1) / SEGMENTS;
            vertex(buffer, pose, centre, inner, a0, r, g, b, alpha);
            vertex(buffer, pose, centre, radius, a0, r, g, b, alpha);
            vertex(buffer, pose, centre, radius, a1, r, g, b, alpha);
            vertex(buffer, pose, centre, inner, a1, r, g, b, alpha);
        }
    }

    private static void vertex(VertexConsumer buffer, Matrix4f pose, Vec3 centre, float radius, double angle,
                               float r, float g, float b, float alpha) {
        buffer.addVertex(pose, (float) (centre.x + Math.cos(angle) * radius), (float) centre.y,
                (float) (centre.z + Math.sin(angle) * radius)).setColor(r, g, b, alpha);
    }
}
