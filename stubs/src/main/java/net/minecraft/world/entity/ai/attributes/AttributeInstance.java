// Stand-in of Minecraft 1.20.1 for the superman mod: one attribute of one entity.
package net.minecraft.world.entity.ai.attributes;

/** The base value of an attribute on an entity; there are no modifiers, so the value is the base. */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;

    public AttributeInstance(Attribute attribute, double baseValue) {
        this.attribute = attribute;
        this.baseValue = baseValue;
    }

    /** getBaseValue. */
    public double m_22115_() {
        return baseValue;
    }

    /** setBaseValue. */
    public void m_22100_(double value) {
        this.baseValue = value;
    }

    @Override
    public String toString() {
        return attribute + "=" + baseValue;
    }
}
