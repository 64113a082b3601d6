// Stand-in of Minecraft 1.20.1 for the superman mod: a named piece of render state (inert).
package net.minecraft.client.renderer;

/**
 * A named piece of render state. The stand-in keeps only the name; the mod's RenderTypeMixin names
 * the class (mixins are not applied here).
 */
public abstract class RenderStateShard {
    private final String name;

    protected RenderStateShard(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
