// Stand-in for AtlasVFX's FxCueArgs: the style, position, scale, intensity and seed of one cue.
package dev.eann.atlasvfx.cue;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public record FxCueArgs(ResourceLocation style, Vec3 pos, float scale, int intensity, long seed) {
    public static FxCueArgs at(ResourceLocation style, Vec3 pos, float scale, int intensity, long seed) {
        return new FxCueArgs(style, pos, scale, intensity, seed);
    }
}
