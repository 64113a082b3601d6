// Stand-in of Minecraft 1.20.1 for the superman mod: the attribute set of an entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Base values by attribute, built once per entity type and copied into each new entity. */
public class AttributeSupplier {
    private final Map<Attribute, Double> values;

    AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
    }

    /** Host: the base values, in the order they were added. */
    public Map<Attribute, Double> values() {
        return values;
    }

    /** Collects attributes and base values. */
    public static class Builder {
        private final Map<Attribute, Double> values = new LinkedHashMap<>();

        /** add: the attribute with the given base value (a later add replaces an earlier one). */
        public Builder m_22268_(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        /** build. */
        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(values);
        }
    }
}
