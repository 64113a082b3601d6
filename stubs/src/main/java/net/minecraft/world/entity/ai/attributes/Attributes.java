// Stand-in of Minecraft 1.20.1 for the superman mod: the vanilla attributes.
package net.minecraft.world.entity.ai.attributes;

/** The vanilla attributes the mod names (SRG field names as the mod spells them). */
public final class Attributes {
    /** max_health. */
    public static final Attribute f_22276_ = new Attribute("attribute.name.generic.max_health");
    /** follow_range. */
    public static final Attribute f_22277_ = new Attribute("attribute.name.generic.follow_range");
    /** knockback_resistance. */
    public static final Attribute f_22278_ = new Attribute("attribute.name.generic.knockback_resistance");
    /** movement_speed. */
    public static final Attribute f_22279_ = new Attribute("attribute.name.generic.movement_speed");
    /** flying_speed. */
    public static final Attribute f_22280_ = new Attribute("attribute.name.generic.flying_speed");
    /** attack_damage. */
    public static final Attribute f_22281_ = new Attribute("attribute.name.generic.attack_damage");
    /** armor. */
    public static final Attribute f_22284_ = new Attribute("attribute.name.generic.armor");
    /** armor_toughness. */
    public static final Attribute f_22285_ = new Attribute("attribute.name.generic.armor_toughness");

    private Attributes() {
    }
}
