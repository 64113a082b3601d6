// Stand-in of Minecraft 1.20.1 for the superman mod: a named piece of render state (inert).
package net.minecraft.client.renderer;

/**
 * A named piece of render state. The stand-in keeps only the name; the setup step exists because the
 * mod's RenderTypeMixin targets it (mixins are not applied here).
 */
public abstract class RenderStateShard {
    private final String name;

    protected RenderStateShard(String name) {
        this.name = name;
    }

    /**
     * setupRenderState (the mixin names it so; the refmap maps it to this SRG name): applies this
     * state before drawing, target of RenderTypeMixin. Nothing is drawn, so it does nothing.
     */
    public void m_110185_() {
    }

    @Override
    public String toString() {
        return name;
    }
}
