// Stand-in of Minecraft 1.20.1 for the superman mod: what caused a move.
package net.minecraft.world.entity;

/** The cause of an {@code Entity.m_6478_} move; the stand-in moves the same way for each. */
public enum MoverType {
    SELF,
    PLAYER,
    PISTON,
    SHULKER_BOX,
    SHULKER
}
