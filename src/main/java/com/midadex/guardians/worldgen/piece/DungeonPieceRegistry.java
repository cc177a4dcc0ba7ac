/*
 * Holds every DungeonPieceType in one static map keyed by piece ID. Types are added through
 * register and read back through getType or isRegistered.
 */
package com.midadex.guardians.worldgen.piece;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

/** Registry of all {@link DungeonPieceType} implementations, keyed by their piece ID. */
public final class DungeonPieceRegistry {

    private static final Map<ResourceLocation, DungeonPieceType> REGISTRY = new HashMap<>();

    private DungeonPieceRegistry() {}

    /**
     * Registering an ID twice replaces the earlier type, because the map's put overwrites the old
     * entry.
     */
    public static void register(ResourceLocation id, DungeonPieceType type) {
        REGISTRY.put(id, type);
    }

    public static Optional<DungeonPieceType> getType(ResourceLocation id) {
        return Optional.ofNullable(REGISTRY.get(id));
    }

    public static boolean isRegistered(ResourceLocation id) {
        return REGISTRY.containsKey(id);
    }
}
