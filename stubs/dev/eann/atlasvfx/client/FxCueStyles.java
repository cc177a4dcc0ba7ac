// Stand-in for AtlasVFX's FxCueStyles: the client's cue styles by id; drawing a cue whose style is not registered fails.
package dev.eann.atlasvfx.client;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public final class FxCueStyles {
    private static final Map<ResourceLocation, FxCueStyle> STYLES = new ConcurrentHashMap<>();

    private FxCueStyles() {
    }

    public static void register(ResourceLocation id, FxCueStyle style) {
        STYLES.put(id, style);
    }

    public static FxCueStyle get(ResourceLocation id) {
        FxCueStyle style = STYLES.get(id);
        if (style == null) throw new IllegalStateException("No cue style registered as " + id);
        return style;
    }
}
