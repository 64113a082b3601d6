// Stand-in of Minecraft 1.20.1 for the superman mod: the body poses of an entity.
package net.minecraft.world.entity;

/** The pose an entity is in; it is stored and read back. */
public enum Pose {
    STANDING,
    FALL_FLYING,
    SLEEPING,
    SWIMMING,
    SPIN_ATTACK,
    CROUCHING,
    DYING
}
