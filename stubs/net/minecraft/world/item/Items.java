// Stand-in for Minecraft's Items: the vanilla items the mod uses, registered under their ids.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class Items {
    public static final Item AIR = register("air");
    public static final Item ARROW = register("arrow");
    public static final Item DIAMOND_SWORD = register("diamond_sword");
    public static final Item IRON_AXE = register("iron_axe");
    public static final Item IRON_SWORD = register("iron_sword");
    public static final Item MACE = register("mace");
    public static final Item PRISMARINE_SHARD = register("prismarine_shard");
    public static final Item WRITTEN_BOOK = register("written_book");

    private Items() {}

    private static Item register(String name) {
        // Every entry is a plain Item here, not the game's sword, axe, mace or book classes.
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), new Item(new Item.Properties()));
    }
}
