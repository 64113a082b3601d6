/*
 * Registers the /superman command tree with Brigadier and sends each branch to a static handler.
 * The handlers call into SupermanPowerManager, SupermanAwakeningManager,
 * SupermanOneMillionManager, SupermanMovementManager or SupermanEmergencySettingsData, and keep no
 * state of their own. Handlers that take targets return how many players they processed. Most
 * handlers that take only the source return 1 on success and 0 on failure. showLevel instead
 * returns the level it reports.
 */
package com.welneren.superman;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public final class SupermanCommands {
    private SupermanCommands() {
    }

    /**
     * Every top-level branch except level sits behind requires(source -> source.m_6761_(2)). The
     * bare level literal has no such check, so any source can read its own level; the check is
     * only on its set child. Target branches resolve players with EntityArgument.m_91477_ under
     * the name "targets" and pass that collection to the matching handler.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // level set accepts only 0 to 4 through IntegerArgumentType.integer(0, 4). Without
        // targets, it wraps the source's own m_81375_() player in List.of, so both forms reach
        // setLevel with a collection.
        dispatcher.register(Commands.m_82127_("superman")
                .then(Commands.m_82127_("grant")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                .executes(context -> setKryptonian(EntityArgument.m_91477_(context, "targets"), true))))
                .then(Commands.m_82127_("revoke")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                .executes(context -> setKryptonian(EntityArgument.m_91477_(context, "targets"), false))))
                .then(Commands.m_82127_("ritual")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("start")
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                .executes(context -> startRitual(EntityArgument.m_91477_(context, "targets")))))
                .then(Commands.m_82127_("grantstage")
                .then(Commands.m_82129_("stage", StringArgumentType.word())
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                .executes(context -> grantStage(
                        EntityArgument.m_91477_(context, "targets"),
                        StringArgumentType.getString(context, "stage"))))))
                .then(Commands.m_82127_("reset")
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                .executes(context -> resetProgress(EntityArgument.m_91477_(context, "targets"))))))
                .then(Commands.m_82127_("fortress")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("locate")
                .executes(context -> locateFortress(context.getSource()))))
                .then(Commands.m_82127_("OneMillion")
                .requires(source -> source.m_6761_(2))
                .executes(context -> activateOneMillion(context.getSource())))
                .then(Commands.m_82127_("level")
                .executes(context -> showLevel(context.getSource()))
                .then(Commands.m_82127_("set")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82129_("level", IntegerArgumentType.integer(0, 4))
                .executes(context -> setLevel(
                        context.getSource(),
                        List.of(context.getSource().m_81375_()),
                        IntegerArgumentType.getInteger(context, "level")))
                .then(Commands.m_82129_("targets", EntityArgument.m_91470_())
                .executes(context -> setLevel(
                        context.getSource(),
                        EntityArgument.m_91477_(context, "targets"),
                        IntegerArgumentType.getInteger(context, "level")))))))
                .then(Commands.m_82127_("emergencies")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("on")
                .executes(context -> setEmergencies(context.getSource(), true)))
                .then(Commands.m_82127_("off")
                .executes(context -> setEmergencies(context.getSource(), false)))
                .then(Commands.m_82127_("status")
                .executes(context -> emergencyStatus(context.getSource())))));
    }

    /**
     * Grant runs a fixed sequence for each player: recognition, fortress, genesis completion, all
     * training stages, level 4, cleared suppression, solar charge 80.0 and the suit. Movement
     * abilities are synced last, after every state change. Revoke does not undo these steps one by
     * one; it hands the player to SupermanAwakeningManager.reset. The result is targets.size()
     * whatever each call did.
     */
    private static int setKryptonian(Collection<ServerPlayer> targets, boolean enabled) {
        for (ServerPlayer player : targets) {
            if (enabled) {
                SupermanPowerManager.recognizeKryptonian(player);
                SupermanPowerManager.activateFortress(player);
                SupermanPowerManager.completeGenesis(player, false);
                SupermanPowerManager.unlockAllTrainingStages(player);
                SupermanPowerManager.setPowerLevel(player, 4);
                SupermanPowerManager.clearTemporarySuppression(player);
                SupermanPowerManager.setSolarCharge(player, 80.0D);
                SupermanPowerManager.grantCeremonialSuit(player);
                SupermanMovementManager.syncPlayerAbilities(player);
            } else {
                SupermanAwakeningManager.reset(player);
            }

            player.m_213846_(Component.m_237113_(enabled
                    ? "You feel Kryptonian power surge through you."
                    : "Your Kryptonian power has faded."));
        }

        return targets.size();
    }

    /**
     * Counts only the players for whom startGenesisRitual returns true, passing each player's own
     * m_20183_() and a true flag. For example, three targets with one refusal return 2.
     */
    private static int startRitual(Collection<ServerPlayer> targets) {
        int started = 0;
        for (ServerPlayer player : targets) {
            if (SupermanAwakeningManager.startGenesisRitual(player, player.m_20183_(), true)) {
                started++;
            }
        }
        return started;
    }

    /**
     * stage is one word from StringArgumentType.word() and is passed on as typed. The confirmation
     * echoes it, and the result is the full target count because grantStage returns nothing to
     * check.
     */
    private static int grantStage(Collection<ServerPlayer> targets, String stage) {
        for (ServerPlayer player : targets) {
            SupermanAwakeningManager.grantStage(player, stage);
            player.m_213846_(Component.m_237113_("Awakening stage granted: " + stage));
        }
        return targets.size();
    }

    /**
     * Uses the same reset call as revoke, but only tells the player that progress was reset.
     */
    private static int resetProgress(Collection<ServerPlayer> targets) {
        for (ServerPlayer player : targets) {
            SupermanAwakeningManager.reset(player);
            player.m_213846_(Component.m_237113_("Kryptonian awakening progress reset."));
        }
        return targets.size();
    }

    /**
     * locateFortressAnchor takes a player, so a source whose entity is not a ServerPlayer gets an
     * error and 0.
     */
    private static int locateFortress(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("Only a player can use fortress locate."));
            return 0;
        }

        // 256 is handed straight to locateFortressAnchor. A found position is printed as its three
        // coordinates and yields 1; an empty Optional prints the error and yields 0.
        return SupermanAwakeningManager.locateFortressAnchor(player, 256)
                .map(pos -> {
                    source.m_288197_(() -> Component.m_237113_("Nearest Fortress anchor at "
                            + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_()), false);
                    return 1;
                })
                .orElseGet(() -> {
                    source.m_81352_(Component.m_237113_("No Baby Pod, Fortress Console, or Genesis Crystal found in range."));
                    return 0;
                });
    }

    /**
     * Fails with 0 at either of two checks, in order: a non-player source, then activateForTesting
     * returning false.
     */
    private static int activateOneMillion(CommandSourceStack source) {
        if (!(source.m_81373_() instanceof ServerPlayer player)) {
            source.m_81352_(Component.m_237113_("Only a player can activate One Million."));
            return 0;
        }

        if (!SupermanOneMillionManager.activateForTesting(player)) {
            source.m_81352_(Component.m_237113_("One Million requires a Kryptonian player."));
            return 0;
        }

        source.m_288197_(() -> Component.m_237113_("One Million testing form activated for one minute."), false);
        return 1;
    }

    /**
     * Below level 4, progress is converted from ticks to minutes by dividing by 1200 (20 ticks a
     * second times 60). For example, 3000 held and 12000 required ticks print "2.5 / 10.0 minutes
     * at full solar". Locale.ROOT keeps the decimal mark a dot. At level 4 the text is "maximum",
     * and a level-0 player yields a result of 0.
     */
    private static int showLevel(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        int level = SupermanPowerManager.getPowerLevel(player);
        int heldTicks = SupermanPowerManager.getLevelFullSolarTicks(player);
        int requiredTicks = SupermanPowerManager.getLevelRequirementTicks(player);
        String progress = level >= 4
                ? "maximum"
                : String.format(Locale.ROOT, "%.1f / %.1f minutes at full solar", heldTicks / 1200.0D, requiredTicks / 1200.0D);
        source.m_288197_(
                () -> Component.m_237113_("Level " + level + " - " + SupermanPowerManager.powerLevelName(level) + " (" + progress + ")"),
                false);
        return level;
    }

    /**
     * Applies the already range-checked level to every target, then sends one summary that counts
     * them. Here and in setEmergencies the second m_288197_ argument is true, while the read-only
     * reports pass false.
     */
    private static int setLevel(CommandSourceStack source, Collection<ServerPlayer> targets, int level) {
        for (ServerPlayer player : targets) {
            SupermanPowerManager.setPowerLevel(player, level);
        }
        source.m_288197_(() -> Component.m_237113_("Set Kryptonian level " + level + " for " + targets.size() + " player(s)."), true);
        return targets.size();
    }

    /**
     * Writes the flag for the source's m_81372_() level and returns 1 even when nothing changed,
     * since setEnabled skips unchanged values.
     */
    private static int setEmergencies(CommandSourceStack source, boolean enabled) {
        SupermanEmergencySettingsData.setEnabled(source.m_81372_(), enabled);
        source.m_288197_(
                () -> Component.m_237113_("Superman emergencies " + (enabled ? "enabled" : "disabled") + "."),
                true);
        return 1;
    }

    private static int emergencyStatus(CommandSourceStack source) {
        boolean enabled = SupermanEmergencySettingsData.isEnabled(source.m_81372_());
        source.m_288197_(
                () -> Component.m_237113_("Superman emergencies are currently " + (enabled ? "enabled" : "disabled") + "."),
                false);
        return 1;
    }
}
