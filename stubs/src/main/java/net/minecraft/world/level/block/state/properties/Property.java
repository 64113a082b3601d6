// Stand-in of Minecraft 1.20.1 for the superman mod: a named block state property.
package net.minecraft.world.level.block.state.properties;

/**
 * A block state property, identified by itself and shown by its name.
 *
 * @param <T> the value type
 */
public abstract class Property<T extends Comparable<T>> {
    private final String name;

    protected Property(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
