/*
 * The per-frame bridge from the loader's world render event (after the entities) to the Champion's
 * effects: AtlasVFX draws the cues and telegraphs the server emitted, in the styles
 * ChampionCueStyles registered, then SlashEffectManager draws the live slashes. The shared buffer
 * source is flushed at the end, as the level's own batch has already been drawn by then.
 */
package com.midadex.guardians.client.champion;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.eann.atlasvfx.client.FxWorldRenderer;

import net.minecraft.client.Camera;
import net.minecraft.client.renderer.MultiBufferSource;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class WorldRenderHook {
    private WorldRenderHook() {}

    public static void fire(PoseStack matrices, Camera camera, MultiBufferSource.BufferSource bufferSource,
                            float tickDelta) {
        FxWorldRenderer.render(matrices, camera, bufferSource, tickDelta);
        SlashEffectManager.render(matrices, camera, bufferSource, tickDelta);
        bufferSource.endBatch();
    }
}
