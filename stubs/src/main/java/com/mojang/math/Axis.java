// Stand-in of Minecraft 1.20.1 for the superman mod: rotation axes that build quaternions.
package com.mojang.math;

import org.joml.Quaternionf;

/**
 * An axis that turns an angle in degrees into a rotation about itself.
 */
@FunctionalInterface
public interface Axis {
    /** XP: the positive x axis. */
    Axis f_252529_ = degrees -> new Quaternionf().rotationX((float) Math.toRadians(degrees));
    /** YP: the positive y axis. */
    Axis f_252436_ = degrees -> new Quaternionf().rotationY((float) Math.toRadians(degrees));
    /** ZP: the positive z axis. */
    Axis f_252403_ = degrees -> new Quaternionf().rotationZ((float) Math.toRadians(degrees));

    /** rotationDegrees. */
    Quaternionf m_252977_(float degrees);
}
