// Stand-in of Minecraft 1.20.1 for the superman mod: the light-map texture (inert).
package net.minecraft.client.renderer;

/**
 * The light-map texture, rebuilt each frame from sky, block light and night vision. The stand-in
 * computes no lighting; the update step exists because the mod's LightTextureMixin targets it
 * (mixins are not applied here).
 */
public class LightTexture {
    /**
     * updateLightTexture (the mixin names it so; the refmap maps it to this SRG name): nothing is
     * lit, so it does nothing.
     */
    private void m_109881_(float partialTick) {
    }
}
