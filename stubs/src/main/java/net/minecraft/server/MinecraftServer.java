// Stand-in of Minecraft 1.20.1 for the superman mod: the server.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;

/**
 * The one in-process server: its levels, players, commands and advancements. The launcher drives
 * its ticks.
 */
public class MinecraftServer {
    private final List<ServerLevel> levels = new ArrayList<>();
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();

    /** Host: a server with no levels yet. */
    public MinecraftServer() {
    }

    /** Host: adds a level; the first one added is the overworld unless one has the overworld key. */
    public void addLevel(ServerLevel level) {
        levels.add(level);
    }

    /** overworld. */
    public ServerLevel m_129783_() {
        for (ServerLevel level : levels) {
            if (level.m_46472_() == net.minecraft.world.level.Level.f_46428_) {
                return level;
            }
        }
        return levels.isEmpty() ? null : levels.get(0);
    }

    /** getAllLevels. */
    public Iterable<ServerLevel> m_129785_() {
        return levels;
    }

    /** getPlayerList. */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getCommands. */
    public Commands m_129892_() {
        return commands;
    }

    /** getAdvancements. */
    public ServerAdvancementManager m_129889_() {
        return advancements;
    }
}
