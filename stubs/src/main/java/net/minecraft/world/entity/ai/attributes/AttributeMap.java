// Stand-in of Minecraft 1.20.1 for the superman mod: the attributes of one entity.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;

/** One AttributeInstance per attribute the entity type's supplier holds. */
public class AttributeMap {
    private final Map<Attribute, AttributeInstance> instances = new LinkedHashMap<>();

    public AttributeMap(AttributeSupplier supplier) {
        supplier.values().forEach((attribute, value) -> instances.put(attribute, new AttributeInstance(attribute, value)));
    }

    /** getInstance: null when the entity type has no such attribute. */
    public AttributeInstance m_22146_(Attribute attribute) {
        return instances.get(attribute);
    }
}
