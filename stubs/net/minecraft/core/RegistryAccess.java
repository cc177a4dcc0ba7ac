// Stand-in for Minecraft's RegistryAccess: the built-in registries plus the data-driven ones a server loads.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class RegistryAccess implements HolderLookup.Provider {
    private final Map<ResourceLocation, Registry<?>> registries = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> registry = registries.get(key.location());
        if (registry == null) {
            registry = BuiltInRegistries.byKey(key.location());
        }
        if (registry == null) {
            throw new IllegalStateException("Missing registry: " + key.location());
        }
        return (Registry<E>) registry;
    }

    /** Returns the data-driven registry for the key, creating it empty on first use. */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> dataRegistry(ResourceKey<? extends Registry<E>> key) {
        return (Registry<E>) registries.computeIfAbsent(key.location(), k -> new Registry<>(key));
    }
}
