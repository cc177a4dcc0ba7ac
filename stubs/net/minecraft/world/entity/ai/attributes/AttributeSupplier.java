// Stand-in for Minecraft's AttributeSupplier: the attributes an entity type starts with.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.Holder;

public class AttributeSupplier {
    private final Map<Holder<Attribute>, Double> values;

    private AttributeSupplier(Map<Holder<Attribute>, Double> values) {
        this.values = Map.copyOf(values);
    }

    public static Builder builder() { return new Builder(); }

    /** A fresh instance per attribute, for one entity. */
    public Map<Holder<Attribute>, AttributeInstance> createInstances() {
        // Every attribute gets its instance up front here, while Minecraft's attribute map creates
        // them on first lookup.
        Map<Holder<Attribute>, AttributeInstance> map = new LinkedHashMap<>();
        values.forEach((attribute, value) -> map.put(attribute, new AttributeInstance(attribute, value)));
        return map;
    }

    public static class Builder {
        private final Map<Holder<Attribute>, Double> values = new LinkedHashMap<>();

        public Builder add(Holder<Attribute> attribute) { return add(attribute, attribute.value().defaultValue()); }

        public Builder add(Holder<Attribute> attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public AttributeSupplier build() { return new AttributeSupplier(values); }
    }
}
