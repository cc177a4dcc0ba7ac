// Stand-in for Minecraft's Item: an item kind.
package net.minecraft.world.item;

public class Item {
    public Item(Properties properties) {
    }

    @Override
    public String toString() {
        var id = net.minecraft.core.registries.BuiltInRegistries.ITEM.getKey(this);
        return id == null ? "?" : id.toString();
    }

    public static class Properties {
    }
}
