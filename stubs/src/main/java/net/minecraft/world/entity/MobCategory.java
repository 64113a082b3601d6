// Stand-in of Minecraft 1.20.1 for the superman mod: the spawn categories of entity types.
package net.minecraft.world.entity;

/** The category an entity type is built with; stored on the type. */
public enum MobCategory {
    MONSTER,
    CREATURE,
    AMBIENT,
    AXOLOTLS,
    UNDERGROUND_WATER_CREATURE,
    WATER_CREATURE,
    WATER_AMBIENT,
    MISC
}
