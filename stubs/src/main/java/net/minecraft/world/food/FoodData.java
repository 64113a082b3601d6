// Stand-in of Minecraft 1.20.1 for the superman mod: a player's hunger.
package net.minecraft.world.food;

/** Food level and saturation, stored; hunger does not run down in the stand-in. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    /** setSaturation. */
    public void m_38717_(float saturation) {
        this.saturationLevel = saturation;
    }

    @Override
    public String toString() {
        return "food=" + foodLevel + " saturation=" + saturationLevel;
    }
}
