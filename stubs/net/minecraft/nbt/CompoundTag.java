// Stand-in for Minecraft's CompoundTag: a real string-keyed map of NBT values.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class CompoundTag implements Tag {
    /** Values are Byte, Short, Integer, Long, Float, Double, String, int[], long[] or a Tag. */
    private final Map<String, Object> values = new LinkedHashMap<>();

    @Override
    public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        values.forEach((k, v) -> copy.values.put(k, v instanceof Tag t ? t.copy()
                : v instanceof int[] a ? a.clone() : v instanceof long[] a ? a.clone() : v));
        return copy;
    }

    public Set<String> getAllKeys() { return values.keySet(); }

    public int size() { return values.size(); }

    public boolean isEmpty() { return values.isEmpty(); }

    public boolean contains(String key) { return values.containsKey(key); }

    public boolean contains(String key, int type) {
        int id = getTagType(key);
        return id == type || (type == TAG_ANY_NUMERIC && id >= TAG_BYTE && id <= TAG_DOUBLE);
    }

    public byte getTagType(String key) {
        Object v = values.get(key);
        if (v == null) return 0;
        if (v instanceof Byte) return TAG_BYTE;
        if (v instanceof Short) return TAG_SHORT;
        if (v instanceof Integer) return TAG_INT;
        if (v instanceof Long) return TAG_LONG;
        if (v instanceof Float) return TAG_FLOAT;
        if (v instanceof Double) return TAG_DOUBLE;
        if (v instanceof String) return TAG_STRING;
        if (v instanceof int[]) return TAG_INT_ARRAY;
        if (v instanceof long[]) return TAG_LONG_ARRAY;
        return ((Tag) v).getId();
    }

    public void remove(String key) { values.remove(key); }

    /** Copies every entry of the other tag into this one. */
    public CompoundTag merge(CompoundTag other) {
        // Replaces a nested compound wholesale; Minecraft's merge recurses into keys holding
        // compounds on both sides and merges them.
        values.putAll(other.copy().values);
        return this;
    }

    /**
     * Returns the tag just stored; Minecraft's put returns the tag it replaced, or null.
     */
    public Tag put(String key, Tag tag) { values.put(key, tag); return tag; }

    public void putInt(String key, int value) { values.put(key, value); }

    public void putLong(String key, long value) { values.put(key, value); }

    public void putFloat(String key, float value) { values.put(key, value); }

    public void putDouble(String key, double value) { values.put(key, value); }

    public void putString(String key, String value) { values.put(key, value); }

    public void putBoolean(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }

    public void putIntArray(String key, int[] value) { values.put(key, value); }

    public void putLongArray(String key, long[] value) { values.put(key, value); }

    public void putUUID(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        putIntArray(key, new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public boolean hasUUID(String key) {
        return values.get(key) instanceof int[] a && a.length == 4;
    }

    public UUID getUUID(String key) {
        int[] a = getIntArray(key);
        if (a.length != 4) throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found " + a.length + ".");
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    private Number number(String key) {
        return values.get(key) instanceof Number n ? n : 0;
    }

    public byte getByte(String key) { return number(key).byteValue(); }

    public int getInt(String key) { return number(key).intValue(); }

    public long getLong(String key) { return number(key).longValue(); }

    public float getFloat(String key) { return number(key).floatValue(); }

    public double getDouble(String key) { return number(key).doubleValue(); }

    public boolean getBoolean(String key) { return getByte(key) != 0; }

    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }

    public int[] getIntArray(String key) { return values.get(key) instanceof int[] a ? a : new int[0]; }

    public long[] getLongArray(String key) { return values.get(key) instanceof long[] a ? a : new long[0]; }

    public CompoundTag getCompound(String key) { return values.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getList(String key, int elementType) {
        if (values.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    /**
     * Gives null for numbers, strings and arrays, which are kept unwrapped here; Minecraft returns
     * their tag objects.
     */
    public Tag get(String key) { return values.get(key) instanceof Tag t ? t : null; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CompoundTag other) || other.values.size() != values.size()) return false;
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = other.values.get(e.getKey());
            Object mine = e.getValue();
            boolean same = mine instanceof int[] a ? v instanceof int[] b && java.util.Arrays.equals(a, b)
                    : mine instanceof long[] a ? v instanceof long[] b && java.util.Arrays.equals(a, b)
                    : mine.equals(v);
            if (!same) return false;
        }
        return true;
    }

    /**
     * Hashes the keys alone; Minecraft hashes keys and values together.
     */
    @Override
    public int hashCode() { return values.keySet().hashCode(); }

    @Override
    public String toString() {
        // Not SNBT: arrays print as Java lists and numbers lack type suffixes, unlike Minecraft's
        // toString, which writes [I;1,2] and 1b.
        StringBuilder sb = new StringBuilder("{");
        values.forEach((k, v) -> {
            if (sb.length() > 1) sb.append(',');
            sb.append(k).append(':').append(v instanceof int[] a ? java.util.Arrays.toString(a)
                    : v instanceof long[] a ? java.util.Arrays.toString(a)
                    : v instanceof String s ? '"' + s + '"' : v);
        });
        return sb.append('}').toString();
    }
}
