// Stand-in of Minecraft 1.20.1 for the superman mod: the light-map texture (inert).
package net.minecraft.client.renderer;

/**
 * The light-map texture, rebuilt each frame from sky, block light and night vision. The stand-in
 * computes no lighting; the class exists because the mod's LightTextureMixin names it (mixins are
 * not applied here).
 */
public class LightTexture {
}
