// Stand-in of Minecraft 1.20.1 for the superman mod: the player selector argument.
package net.minecraft.commands.arguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

/**
 * A players argument: {@code @s} (the source itself), {@code @p} (the nearest player), {@code @a}
 * (every player) or a player's name. The word is checked when the line is parsed and resolved against
 * the server's player list when the command runs.
 */
public final class EntityArgument implements ArgumentType<String> {
    private EntityArgument() {
    }

    /** players(): an argument for one or more players. */
    public static EntityArgument m_91470_() {
        return new EntityArgument();
    }

    /** getPlayers: the players the argument selects; fails when it selects none. */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        String selector = context.getArgument(name, String.class);
        List<ServerPlayer> players = source.m_81377_().m_6846_().m_11314_();
        List<ServerPlayer> selected = new ArrayList<>();
        switch (selector) {
            case "@s" -> {
                if (source.m_81373_() instanceof ServerPlayer self) {
                    selected.add(self);
                }
            }
            case "@a" -> selected.addAll(players);
            case "@p" -> {
                Vec3 at = source.m_81371_();
                players.stream()
                        .min(Comparator.comparingDouble(player -> distanceSqr(player.m_20182_(), at)))
                        .ifPresent(selected::add);
            }
            default -> players.stream()
                    .filter(player -> player.m_7755_().getString().equalsIgnoreCase(selector))
                    .findFirst()
                    .ifPresent(selected::add);
        }
        if (selected.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return selected;
    }

    @Override
    public String parse(String word) throws CommandSyntaxException {
        if (word.startsWith("@") && !word.equals("@s") && !word.equals("@p") && !word.equals("@a")) {
            throw new CommandSyntaxException("Unknown selector type '" + word + "'");
        }
        if (!word.startsWith("@") && (word.length() > 16 || !word.matches("[A-Za-z0-9_]+"))) {
            throw new CommandSyntaxException("Invalid name or UUID");
        }
        return word;
    }

    private static double distanceSqr(Vec3 a, Vec3 b) {
        double dx = a.f_82479_ - b.f_82479_;
        double dy = a.f_82480_ - b.f_82480_;
        double dz = a.f_82481_ - b.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }
}
