// Stand-in of Minecraft 1.20.1 for the superman mod: the server side of a player.
package net.minecraft.server.level;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

/**
 * A logged-in player on the server: its server, connection, advancements and permission level. The
 * UUID is the offline-mode one derived from the name.
 */
public class ServerPlayer extends Player {
    /** server. */
    public final MinecraftServer f_8924_;
    /** connection. */
    public final ServerGamePacketListenerImpl f_8906_ = new ServerGamePacketListenerImpl(this);
    /** Host: the permission level (4 = operator), given to the player's command source. */
    public int permissionLevel = 4;

    private final PlayerAdvancements advancements = new PlayerAdvancements();

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.f_8924_ = server;
    }

    /** serverLevel. */
    public ServerLevel m_284548_() {
        return (ServerLevel) m_9236_();
    }

    /** getAdvancements. */
    public PlayerAdvancements m_8960_() {
        return advancements;
    }
}
