/*
 * Client side of the Champion's slash effects. registerReceiver() takes the slashes the server sends
 * (SlashEffect); init(), at client setup, starts the manager, and slashes arriving before it are
 * dropped. The world render hook draws each live slash for SLASH_TICKS ticks as a fading arc in front
 * of the Champion, reaching as far as the attack does, in its style's colour.
 */
package com.midadex.guardians.client.champion;

import com.midadex.guardians.boss.champion.combat.AttackRegistry;
import com.midadex.guardians.boss.champion.combat.SlashEffect;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

@OnlyIn(Dist.CLIENT)
public final class SlashEffectManager {
    /** How long a slash shows, in ticks. */
    private static final int SLASH_TICKS = 6;
    private static final int ARC_SEGMENTS = 12;
    /** Degrees the arc spans on each side of the facing. */
    private static final float ARC_HALF_ANGLE = 70.0f;
    /** Depth of the arc band, inward from the attack's reach. */
    private static final float ARC_DEPTH = 0.6f;

    private static @Nullable SlashEffectManager instance;

    private final List<SlashEffect> active = new ArrayList<>();

    private SlashEffectManager() {}

    public static void registerReceiver() {
        SlashEffect.registerReceiver(SlashEffectManager::receive);
    }

    public static void init() {
        instance = new SlashEffectManager();
    }

    private static void receive(SlashEffect slash) {
        SlashEffectManager manager = instance;
        if (manager == null) return;
        synchronized (manager.active) {
            manager.active.add(slash);
        }
    }

    /** Draws the live slashes, camera-relative, and forgets the expired ones. */
    static void render(PoseStack matrices, Camera camera, MultiBufferSource vertexConsumers, float tickDelta) {
        SlashEffectManager manager = instance;
        if (manager == null || camera.getEntity() == null) return;
        float now = camera.getEntity().level().getGameTime() + tickDelta;
        Vec3 eye = camera.getPosition();
        Matrix4f matrix = matrices.last().pose();
        synchronized (manager.active) {
            manager.active.removeIf(slash -> now - slash.gameTime() >= SLASH_TICKS);
            for (SlashEffect slash : manager.active) {
                float fade = 1.0f - (now - slash.gameTime()) / SLASH_TICKS;
                drawArc(vertexConsumers.getBuffer(RenderType.lightning()), matrix, slash,
                        slash.origin().subtract(eye), fade);
            }
        }
    }

    private static void drawArc(VertexConsumer buffer, Matrix4f matrix, SlashEffect slash, Vec3 centre, float alpha) {
        float reach = (float) AttackRegistry.get(slash.attack()).reach();
        int colour = slash.style().colour();
        float r = (colour >> 16 & 0xFF) / 255.0f;
        float g = (colour >> 8 & 0xFF) / 255.0f;
        float b = (colour & 0xFF) / 255.0f;
        for (int i = 0; i < ARC_SEGMENTS; i++) {
            float yaw0 = slash.yaw() - ARC_HALF_ANGLE + 2 * ARC_HALF_ANGLE * i / ARC_SEGMENTS;
            float yaw1 = slash.yaw() - ARC_HALF_ANGLE + 2 * ARC_HALF_ANGLE * (i + 1) / ARC_SEGMENTS;
            Vec3 dir0 = Vec3.directionFromRotation(0.0f, yaw0);
            Vec3 dir1 = Vec3.directionFromRotation(0.0f, yaw1);
            vertex(buffer, matrix, centre.add(dir0.scale(reach - ARC_DEPTH)), r, g, b, alpha);
            vertex(buffer, matrix, centre.add(dir0.scale(reach)), r, g, b, alpha);
            vertex(buffer, matrix, centre.add(dir1.scale(reach)), r, g, b, alpha);
            vertex(buffer, matrix, centre.add(dir1.scale(reach - ARC_DEPTH)), r, g, b, alpha);
        }
    }

    private static void vertex(VertexConsumer buffer, Matrix4f matrix, Vec3 pos, float r, float g, float b, float a) {
        buffer.addVertex(matrix, (float) pos.x, (float) pos.y, (float) pos.z).setColor(r, g, b, a);
    }
}
