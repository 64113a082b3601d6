// Stand-in of Minecraft 1.20.1 for the superman mod: left or right arm.
package net.minecraft.world.entity;

/** Which arm is the main one. */
public enum HumanoidArm {
    LEFT,
    RIGHT
}
