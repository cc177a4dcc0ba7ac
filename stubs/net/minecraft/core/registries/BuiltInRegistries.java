// Stand-in for Minecraft's BuiltInRegistries: the registries mods add to while loading.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureProcessorType;

public final class BuiltInRegistries {
    /**
     * Holds only the registries created below, looked up by name through byKey; Minecraft holds
     * many more and reaches them through its root REGISTRY, which this stub lacks.
     */
    private static final Map<ResourceLocation, Registry<?>> ALL = new LinkedHashMap<>();

    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<StructurePieceType> STRUCTURE_PIECE = create(Registries.STRUCTURE_PIECE);
    public static final Registry<StructureProcessorType<?>> STRUCTURE_PROCESSOR = create(Registries.STRUCTURE_PROCESSOR);
    public static final Registry<StructurePlacementType<?>> STRUCTURE_PLACEMENT = create(Registries.STRUCTURE_PLACEMENT);
    public static final Registry<StructureType<?>> STRUCTURE_TYPE = create(Registries.STRUCTURE_TYPE);

    static {
        // The vanilla placement type, as the game's bootstrap registers it.
        StructurePlacementType.RANDOM_SPREAD.codec();
    }

    private BuiltInRegistries() {}

    private static <T> Registry<T> create(ResourceKey<Registry<T>> key) {
        Registry<T> registry = new Registry<>(key);
        ALL.put(key.location(), registry);
        return registry;
    }

    /** The built-in registry named by the key, or null. */
    public static Registry<?> byKey(ResourceLocation key) {
        return ALL.get(key);
    }
}
