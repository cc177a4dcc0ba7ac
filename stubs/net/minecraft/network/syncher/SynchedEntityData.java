// Stand-in for Minecraft's SynchedEntityData: an entity's synced values as a map; the changed ones are packed for the client.
package net.minecraft.network.syncher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Map<Integer, Object> values;
    private final Map<Integer, Object> defaults;
    /** The ids set to a new value since the last pack. */
    private final Set<Integer> dirty = new LinkedHashSet<>();

    private SynchedEntityData(Map<Integer, Object> values) {
        this.values = values;
        this.defaults = new HashMap<>(values);
    }

    public static <T> EntityDataAccessor<T> defineId(Class<?> owner, EntityDataSerializer<T> serializer) {
        return new EntityDataAccessor<>(NEXT_ID.incrementAndGet(), serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> key) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Data value id not defined: " + key.id());
        return (T) values.get(key.id());
    }

    public <T> void set(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key.id())) throw new IllegalArgumentException("Data value id not defined: " + key.id());
        if (!Objects.equals(values.put(key.id(), value), value)) dirty.add(key.id());
    }

    /** The values changed since the last pack, as the server sends them each tick; clears the changes. */
    public List<DataValue> packDirty() {
        List<DataValue> packed = new ArrayList<>();
        dirty.forEach(id -> packed.add(new DataValue(id, values.get(id))));
        dirty.clear();
        return packed;
    }

    /** The values that differ from their defaults, as sent with a newly seen entity. */
    public List<DataValue> getNonDefaultValues() {
        List<DataValue> packed = new ArrayList<>();
        values.forEach((id, value) -> {
            if (!Objects.equals(value, defaults.get(id))) packed.add(new DataValue(id, value));
        });
        return packed;
    }

    /** The client takes the values the server sent. */
    public void assignValues(List<DataValue> sent) {
        sent.forEach(value -> values.put(value.id(), value.value()));
    }

    public record DataValue(int id, Object value) {
    }

    public static class Builder {
        private final Map<Integer, Object> values = new HashMap<>();

        public Builder(Object entity) {
        }

        public <T> Builder define(EntityDataAccessor<T> key, T value) {
            if (values.containsKey(key.id())) throw new IllegalArgumentException("Duplicate id value for " + key.id() + "!");
            values.put(key.id(), value);
            return this;
        }

        public SynchedEntityData build() { return new SynchedEntityData(values); }
    }
}
