// Stand-in for Minecraft's HolderLookup: access to registries while loading saved data.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
