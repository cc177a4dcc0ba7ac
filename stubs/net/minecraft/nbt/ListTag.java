// Stand-in for Minecraft's ListTag: a real list of NBT tags.
package net.minecraft.nbt;

import java.util.ArrayList;

/**
 * Accepts mixed tag types; Minecraft's ListTag rejects mismatched elements.
 */
public class ListTag extends ArrayList<Tag> implements Tag {

    @Override
    public byte getId() { return TAG_LIST; }

    public byte getElementType() { return isEmpty() ? 0 : get(0).getId(); }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        forEach(t -> copy.add(t.copy()));
        return copy;
    }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }
}
