// Stand-in for Minecraft's RenderType: a named way of drawing, with the texture it binds; the counting buffers key on it.
package net.minecraft.client.renderer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final Map<String, RenderType> TYPES = new ConcurrentHashMap<>();

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    private static RenderType of(String name, ResourceLocation texture) {
        return TYPES.computeIfAbsent(texture == null ? name : name + "[" + texture + "]", RenderType::new);
    }

    public static RenderType solid() { return of("solid", null); }

    public static RenderType lightning() { return of("lightning", null); }

    public static RenderType entityCutout(ResourceLocation texture) { return of("entity_cutout", texture); }

    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return of("entity_cutout_no_cull", texture); }

    public static RenderType entityTranslucentEmissive(ResourceLocation texture) { return of("entity_translucent_emissive", texture); }

    /** The name, with the texture in brackets when it binds one. */
    @Override
    public String toString() { return name; }
}
