// Stand-in of Minecraft 1.20.1 for the superman mod: an attribute kind (max health, speed, ...).
package net.minecraft.world.entity.ai.attributes;

/** A named attribute; entity types give it a base value through their AttributeSupplier. */
public class Attribute {
    private final String descriptionId;

    protected Attribute(String descriptionId) {
        this.descriptionId = descriptionId;
    }

    @Override
    public String toString() {
        return descriptionId;
    }
}
