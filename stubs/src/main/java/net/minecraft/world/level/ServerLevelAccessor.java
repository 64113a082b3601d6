// Stand-in of Minecraft 1.20.1 for the superman mod: a level access that knows its server level.
package net.minecraft.world.level;

import net.minecraft.server.level.ServerLevel;

/**
 * Level access on the server side, which can name the server level behind it.
 */
public interface ServerLevelAccessor extends LevelAccessor {
    /** getLevel */
    ServerLevel m_6018_();
}
