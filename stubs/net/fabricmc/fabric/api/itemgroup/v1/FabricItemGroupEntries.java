// Stand-in for Fabric API's FabricItemGroupEntries: the items a creative tab shows.
package net.fabricmc.fabric.api.itemgroup.v1;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.Item;

public class FabricItemGroupEntries {
    private final List<Item> items = new ArrayList<>();

    public void accept(Item item) { items.add(item); }

    public List<Item> getItems() { return items; }
}
