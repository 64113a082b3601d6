// Stand-in of Minecraft 1.20.1 for the superman mod: who runs a command, and where.
package net.minecraft.commands;

import java.util.function.Supplier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/**
 * The source of a command: the server, level, position, entity (null for the console) and permission
 * level. Feedback and failures are shown through {@link standin.Host#print}.
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final Entity entity;
    private final int permissionLevel;

    /** Host: a source; {@code entity} is null for a non-player source such as the console. */
    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, Entity entity, int permissionLevel) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.entity = entity;
        this.permissionLevel = permissionLevel;
    }

    /** hasPermission: whether the source's permission level reaches the given one. */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** The entity running the command, or null. */
    public Entity m_81373_() {
        return entity;
    }

    /** The player running the command; fails for any other source. */
    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here");
    }

    /** The level the command runs in. */
    public ServerLevel m_81372_() {
        return level;
    }

    /** The server. */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** The position the command runs at. */
    public Vec3 m_81371_() {
        return position;
    }

    /** sendSuccess: shows the feedback (also what operators would be told when broadcasting). */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        standin.Host.print("[chat] " + message.get().getString());
    }

    /** sendFailure: shows the error. */
    public void m_81352_(Component message) {
        standin.Host.print("[error] " + message.getString());
    }
}
