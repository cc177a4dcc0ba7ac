// Stand-in for Minecraft's Registry: an insertion-ordered id-to-value map.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new java.util.IdentityHashMap<>();

    public Registry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        // A value already held under another id is accepted here, and getKey then gives the later
        // id; the game's registry throws on a duplicate value.
        if (registry.byId.containsKey(id)) {
            throw new IllegalStateException("Adding duplicate key '" + id + "' to registry " + registry.key.location());
        }
        registry.byId.put(id, value);
        registry.byValue.put(value, id);
        return value;
    }

    public static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }

    public ResourceKey<? extends Registry<T>> key() { return key; }

    public T get(ResourceLocation id) { return byId.get(id); }

    public T get(ResourceKey<T> key) { return byId.get(key.location()); }

    public ResourceLocation getKey(T value) { return byValue.get(value); }

    public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }

    public Set<ResourceLocation> keySet() { return byId.keySet(); }

    public Set<Map.Entry<ResourceLocation, T>> entrySet() { return byId.entrySet(); }

    public int size() { return byId.size(); }

    public Codec<T> byNameCodec() {
        return ResourceLocation.CODEC.comapFlatMap(id -> {
            T value = byId.get(id);
            return value != null ? DataResult.success(value)
                    : DataResult.error(() -> "Unknown registry key in " + key.location() + ": " + id);
        }, this::getKey);
    }
}
