// Stand-in for AtlasVFX's FxCues: the ids of the built-in cues the mod emits.
package dev.eann.atlasvfx.cue;

import net.minecraft.resources.ResourceLocation;

public final class FxCues {
    public static final ResourceLocation PULSE = id("pulse");
    public static final ResourceLocation WISP = id("wisp");
    public static final ResourceLocation BLAST_FALLING = id("blast_falling");
    public static final ResourceLocation NOVA = id("nova");
    public static final ResourceLocation BURST = id("burst");
    public static final ResourceLocation DANGER = id("danger");

    private FxCues() {
    }

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("atlasvfx", path);
    }
}
