// Stand-in of Minecraft 1.20.1 for the superman mod: the view camera.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/**
 * The view camera. The stand-in only views from the local player's eyes, so its position is read
 * from the local player.
 */
public class Camera {
    /** getPosition: the local player's eyes, or the origin with no player. */
    public Vec3 m_90583_() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft.f_91074_ == null ? Vec3.f_82478_ : minecraft.f_91074_.m_20299_(1.0F);
    }
}
