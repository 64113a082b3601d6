// Stand-in of Minecraft 1.20.1 for the superman mod: the render types drawn with, known by name.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

/**
 * A render type, known by name. The stand-in keeps one instance per fixed type so they compare by
 * identity as in the game; textured types are made per texture.
 */
public class RenderType extends RenderStateShard {
    private static final RenderType SOLID = new RenderType("solid");
    private static final RenderType TRANSLUCENT = new RenderType("translucent");
    private static final RenderType LIGHTNING = new RenderType("lightning");

    private RenderType(String name) {
        super(name);
    }

    /** solid: the chunk layer of blocks with no layer set. */
    public static RenderType m_110451_() {
        return SOLID;
    }

    /** translucent: the chunk layer of see-through blocks. */
    public static RenderType m_110466_() {
        return TRANSLUCENT;
    }

    /** An entity render type drawing the given texture (KryptoCapeLayer draws its cape with it). */
    public static RenderType m_110458_(ResourceLocation texture) {
        return new RenderType("entity " + texture);
    }

    /** Host (armorCutoutNoCull): the type worn armor is drawn with, per texture. */
    public static RenderType armorCutoutNoCull(ResourceLocation texture) {
        return new RenderType("armor " + texture);
    }

    /** lightning: untextured, additive colour, used by the mod's beams. */
    public static RenderType m_110502_() {
        return LIGHTNING;
    }
}
