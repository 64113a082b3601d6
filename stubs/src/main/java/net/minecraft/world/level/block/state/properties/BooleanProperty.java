// Stand-in of Minecraft 1.20.1 for the superman mod: a true/false block state property.
package net.minecraft.world.level.block.state.properties;

/**
 * A boolean block state property such as {@code lit}.
 */
public class BooleanProperty extends Property<Boolean> {
    protected BooleanProperty(String name) {
        super(name);
    }

    /** create */
    public static BooleanProperty m_61465_(String name) {
        return new BooleanProperty(name);
    }
}
