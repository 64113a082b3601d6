/*
 * Routes Forge server events to the mod's managers, so these listeners hold little logic of their
 * own beyond the Krypto Whistle targeting. Each END-phase tick of a server player runs every
 * per-player manager in a fixed order. Tracking, login and clone events push stored state to
 * clients. Logout and clone clear per-player runtime state, and server stop clears the global
 * stores. Combat, damage, block and interaction events pass straight to the relevant manager. Some
 * handlers check a result first: one may cancel the event or report it handled, so a later one is
 * skipped.
 */
package com.welneren.superman;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.AbstractSkeleton;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.ProjectileImpactEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.level.ExplosionEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Holds only static listeners, so the private constructor blocks instantiation and the class is
 * registered as a whole.
 */
public final class SupermanEvents {
    private SupermanEvents() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // PlayerTickEvent fires in both phases and on both sides. Only the END phase on a
        // ServerPlayer continues, so the managers run once per server tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        tickPlayerSystems(player);
    }

    @SubscribeEvent
    public static void onPlayerTracking(PlayerEvent.StartTracking event) {
        // The watcher and the watched entity must both be server players. Tracking any other
        // entity sends nothing.
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getTarget() instanceof ServerPlayer trackedPlayer)) {
            return;
        }

        syncTrackedPlayerState(player, trackedPlayer);
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        syncPlayerStateOnLogin(player);
    }

    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        // The original player's persistent power and suit data are copied first, before anything
        // is cleared. The later sync calls then send the carried-over values.
        SupermanPowerManager.copyPersistentData(event.getOriginal(), player);
        SupermanSuitManager.copyPersistentData(event.getOriginal(), player);
        SupermanPowerManager.clearTransientKryptoniteState(player);
        // Passing false for both flags keeps awakening, fortress and power state. Logout, by
        // contrast, clears all of them.
        clearRuntimeState(player, false, false);
        SupermanMovementManager.syncPlayerAbilities(player);
        SupermanPowerManager.syncPlayer(player);
        SupermanVisionManager.restorePersistentState(player);
    }

    @SubscribeEvent
    public static void onMobFinalizeSpawn(MobSpawnEvent.FinalizeSpawn event) {
        Mob mob = event.getEntity();
        // Only zombies and skeleton types are candidates. Every other mob spawns unchanged.
        if (!(mob instanceof Zombie) && !(mob instanceof AbstractSkeleton)) {
            return;
        }
        // Only spawns whose value from m_217043_().m_188501_() is below 0.010 continue to get the
        // kryptonite set.
        if (mob.m_217043_().m_188501_() >= 0.010f) {
            return;
        }

        equipKryptoniteArmor(mob);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        clearRuntimeState(player, true, true);
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        SupermanCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onLivingFall(LivingFallEvent event) {
        SupermanMovementManager.handleFall(event);
    }

    @SubscribeEvent
    public static void onBreakSpeed(PlayerEvent.BreakSpeed event) {
        // Mining is recorded only for server-side players. The movement handler below still runs
        // for every BreakSpeed event.
        if (event.getEntity() instanceof ServerPlayer player) {
            SupermanEmergencyManager.recordMining(player);
        }
        SupermanMovementManager.handleBreakSpeed(event);
    }

    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        // Block destruction is recorded only on a ServerLevel, so client-side break events add
        // nothing.
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        SupermanEmergencyManager.recordBlockDestruction(level, event.getPos());
    }

    @SubscribeEvent
    public static void onExplosionDetonate(ExplosionEvent.Detonate event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // Each position in the explosion's affected list is recorded separately, so a blast over
        // 40 blocks makes 40 calls.
        for (BlockPos pos : event.getAffectedBlocks()) {
            SupermanEmergencyManager.recordBlockDestruction(level, pos);
        }
    }

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // The fortress handler reports whether it took the click. The awakening handler runs only
        // when it returned false, so one click never drives both.
        if (!SupermanFortressManager.handleRightClickBlock(event)) {
            SupermanAwakeningManager.handleRightClickBlock(event);
        }
    }

    @SubscribeEvent
    public static void onRightClickItem(PlayerInteractEvent.RightClickItem event) {
        SupermanAwakeningManager.handleRightClickItem(event);
        // If the awakening handler cancelled the event, the invulnerability handler is skipped for
        // that click.
        if (!event.isCanceled()) {
            SupermanInvulnerabilityManager.handleRightClickItem(event);
        }
    }

    /**
     * HIGHEST priority runs this before normal-priority listeners. A successful collar conversion
     * can then cancel the interaction first.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onEntityInteract(PlayerInteractEvent.EntityInteract event) {
        // KryptoEntity is itself a Wolf, so it is excluded here. That keeps an already-converted
        // Krypto from being sent through the collar again.
        if (event.getTarget() instanceof Wolf wolf && !(wolf instanceof KryptoEntity)
                && event.getItemStack().m_41720_() instanceof KryptonianCollarItem) {
            InteractionResult result = KryptonianCollarItem.convertWolf(
                    event.getItemStack(), event.getEntity(), wolf);
            // Cancellation and the result are set only when m_19077_ holds. Otherwise the
            // interaction carries on as usual.
            if (result.m_19077_()) {
                event.setCanceled(true);
                event.setCancellationResult(result);
            }
        }
    }

    @SubscribeEvent
    public static void onAttackEntity(AttackEntityEvent event) {
        // Krypto Whistle targeting takes priority over combat
        if (handleKryptoTargeting(event)) {
            return;
        }
        SupermanCombatManager.handleAttack(event);
    }

    /**
     * Handle left-click targeting with the Krypto Whistle.
     * Attacking a living entity: all owned Kryptos take it as their target.
     * Sneaking while attacking: stand down — clear all stored targets.
     * Returns true if the event was fully handled (no further processing).
     */
    private static boolean handleKryptoTargeting(AttackEntityEvent event) {
        // Every false return passes the event on to SupermanCombatManager.handleAttack, so
        // ordinary attacks still work without a whistle, a living target or owned Kryptos.
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return false;
        }

        var held = player.m_21205_();
        if (!(held.m_41720_() instanceof KryptoWhistleItem)) {
            return false;
        }

        if (!(event.getTarget() instanceof LivingEntity target)) {
            return false;
        }

        ServerLevel level = player.m_284548_();
        List<KryptoEntity> kryptos = KryptoWhistleItem.findOwnedKryptos(level, player);
        if (kryptos.isEmpty()) {
            return false; // let default combat handle it
        }

        // Don't target our own pack
        if (kryptos.contains(target)) {
            return false;
        }

        // The attack is cancelled before the branch, so both stand-down and targeting stop the hit
        // from landing.
        event.setCanceled(true);

        // Sneaking → stand down
        if (player.m_6144_()) {
            for (KryptoEntity krypto : kryptos) {
                krypto.clearStoredTarget();
                krypto.m_6710_(null);
            }
            player.m_5661_(Component.m_237113_("Kryptos stand down."), true);
        } else {
            for (KryptoEntity krypto : kryptos) {
                // Each Krypto gets both a stored target id and a live target. The stored id is
                // what clearStoredTarget wipes on stand-down.
                krypto.setStoredTargetUUID(target.m_20148_());
                krypto.m_6710_(target);
            }
            player.m_5661_(
                    Component.m_237113_("Kryptos target " + target.m_7755_().getString() + "!"), true);
        }
        // Both branches end with the same call on the held item with 10, then report the event as
        // handled.
        player.m_36335_().m_41524_(held.m_41720_(), 10);
        return true;
    }

    @SubscribeEvent
    public static void onLeftClickEmpty(PlayerInteractEvent.LeftClickEmpty event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            // Forge posts this event on the client alone, so the client asks the server for the
            // stand-down, as Shift+U does.
            if (event.getEntity().m_6144_() && event.getEntity().m_21205_().m_41720_() instanceof KryptoWhistleItem) {
                SupermanNetwork.sendKryptoTarget(true);
            }
            return;
        }
        // Shift + left-click in air → stand down
        if (!player.m_6144_()) return;

        var held = player.m_21205_();
        if (!(held.m_41720_() instanceof KryptoWhistleItem)) return;

        List<KryptoEntity> kryptos = KryptoWhistleItem.findOwnedKryptos(player.m_284548_(), player);
        if (kryptos.isEmpty()) return;

        // This repeats the sneaking branch of handleKryptoTargeting, but for clicks that hit no
        // entity, so no event is cancelled here.
        for (KryptoEntity krypto : kryptos) {
            krypto.clearStoredTarget();
            krypto.m_6710_(null);
        }
        player.m_5661_(Component.m_237113_("Kryptos stand down."), true);
        player.m_36335_().m_41524_(held.m_41720_(), 10);
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        SupermanInvulnerabilityManager.handleAttack(event);
    }

    @SubscribeEvent
    public static void onLivingHurt(LivingHurtEvent event) {
        // Invulnerability handling runs first, then kryptonite, then movement. Each later handler
        // sees the event as left by the earlier ones.
        SupermanInvulnerabilityManager.handleHurt(event);
        SupermanKryptoniteManager.handleLivingHurt(event);
        SupermanMovementManager.handleLivingHurt(event);
    }

    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent event) {
        SupermanInvulnerabilityManager.handleDamage(event);
    }

    @SubscribeEvent
    public static void onProjectileImpact(ProjectileImpactEvent event) {
        SupermanInvulnerabilityManager.handleProjectileImpact(event);
    }

    @SubscribeEvent
    public static void onLivingKnockback(LivingKnockBackEvent event) {
        SupermanInvulnerabilityManager.handleKnockback(event);
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Server players are skipped here, since tickPlayerSystems already ticks their kryptonite
        // exposure. Levels with the f_46443_ flag set are skipped too.
        if (entity.m_9236_().f_46443_ || entity instanceof ServerPlayer) {
            return;
        }
        // Only entities marked as Bizarro get the extra tick. All other living entities pass
        // through untouched.
        if (SupermanKryptoniteExposure.isBizarro(entity)) {
            SupermanKryptoniteExposure.tickBizarro(entity);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        clearGlobalRuntimeState();
    }

    private static void tickPlayerSystems(ServerPlayer player) {
        // Runs once per END-phase server tick for each player, in this fixed order. Reordering
        // changes which manager acts first on a given tick.
        SupermanSuitManager.tickServerPlayer(player);
        SupermanOneMillionManager.tickServerPlayer(player);
        SupermanPowerManager.tickServerPlayer(player);
        SupermanSolarFlareManager.tickServerPlayer(player);
        SupermanKryptoniteExposure.tickServerPlayer(player);
        SupermanAwakeningManager.tickServerPlayer(player);
        SupermanFortressManager.tickServerPlayer(player);
        HeatVisionManager.tickServerPlayer(player);
        SupermanBreathManager.tickServerPlayer(player);
        SupermanMovementManager.tickServerPlayer(player);
        SupermanLiftManager.tickServerPlayer(player);
        SupermanVisionManager.tickServerPlayer(player);
        SupermanEmergencyManager.tickServerPlayer(player);
        SupermanInvulnerabilityManager.tickServerPlayer(player);
    }

    private static void syncTrackedPlayerState(ServerPlayer player, ServerPlayer trackedPlayer) {
        // Each line sends the tracked player's state to the watching player only. The tracked
        // player's m_20148_ value is the key, and getServerState reads it from the matching
        // manager.
        SupermanNetwork.syncStateTo(player, trackedPlayer.m_20148_(), HeatVisionManager.getServerState(trackedPlayer.m_20148_()));
        SupermanNetwork.syncBreathStateTo(player, trackedPlayer.m_20148_(), SupermanBreathManager.getServerState(trackedPlayer.m_20148_()));
        SupermanNetwork.syncMovementStateTo(player, trackedPlayer.m_20148_(), SupermanAnimationManager.getServerState(trackedPlayer.m_20148_()));
        SupermanNetwork.syncVisualStateTo(player, trackedPlayer.m_20148_(), SupermanVisualStateManager.getServerState(trackedPlayer.m_20148_()));
        SupermanMovementManager.syncCarryVisualTo(player, trackedPlayer);
        SupermanLiftManager.syncVisualTo(player, trackedPlayer);
        SupermanOneMillionManager.syncStateTo(player, trackedPlayer);
        SupermanSuitManager.syncStateTo(player, trackedPlayer);
    }

    private static void syncPlayerStateOnLogin(ServerPlayer player) {
        // The syncAllStatesTo calls send the state these managers hold so the joining player sees
        // it on others. The calls after them restore and sync the player's own abilities, power,
        // vision and suit.
        HeatVisionManager.syncAllStatesTo(player);
        SupermanBreathManager.syncAllStatesTo(player);
        SupermanAnimationManager.syncAllStatesTo(player);
        SupermanVisualStateManager.syncAllStatesTo(player);
        SupermanMovementManager.syncAllCarryVisualsTo(player);
        SupermanOneMillionManager.syncAllStatesTo(player);
        SupermanMovementManager.syncPlayerAbilities(player);
        SupermanPowerManager.syncPlayer(player);
        SupermanVisionManager.restorePersistentState(player);
        // Passing the player as both receiver and subject sends the player's own suit state to
        // that same client.
        SupermanSuitManager.syncStateTo(player, player);
    }

    /**
     * Visual and animation state for heat vision, breath and movement is always cleared with true.
     * The two flags decide only whether awakening/fortress state and power state are also dropped.
     */
    private static void clearRuntimeState(ServerPlayer player, boolean clearAwakeningState, boolean clearPowerState) {
        HeatVisionManager.clearServerState(player, true);
        SupermanBreathManager.clearServerState(player, true);
        SupermanAnimationManager.clearServerState(player, true);
        SupermanVisualStateManager.clearServerState(player, true);
        if (clearAwakeningState) {
            SupermanAwakeningManager.clearPlayer(player);
            SupermanFortressManager.clearPlayer(player);
        }
        SupermanLiftManager.clearPlayer(player);
        SupermanMovementManager.clearPlayer(player);
        SupermanVisionManager.clearPlayer(player);
        SupermanEmergencyManager.clearPlayer(player);
        SupermanInvulnerabilityManager.clearPlayer(player);
        SupermanOneMillionManager.clearPlayer(player);
        SupermanSolarFlareManager.clearPlayer(player);
        SupermanSuitManager.clearPlayer(player);
        if (clearPowerState) {
            SupermanPowerManager.clearPlayer(player);
        }
    }

    private static void clearGlobalRuntimeState() {
        // Clears the state held by each listed manager when the server stops, so none of it
        // outlasts the server.
        HeatVisionManager.clearAllServerStates();
        SupermanBreathManager.clearAllServerStates();
        SupermanAnimationManager.clearAllServerStates();
        SupermanFortressManager.clearAll();
        SupermanAwakeningManager.clearAll();
        SupermanLiftManager.clearAll();
        SupermanMovementManager.clearAll();
        SupermanVisionManager.clearAll();
        SupermanEmergencyManager.clearAll();
        SupermanInvulnerabilityManager.clearAll();
        SupermanKryptoniteExposure.clearAll();
        SupermanOneMillionManager.clearAll();
        SupermanSolarFlareManager.clearAll();
        SupermanPowerManager.clearAll();
        SupermanCombatManager.clearAll();
        SupermanSoundManager.clearAll();
        SupermanSuitManager.clearRuntime();
        KryptoWhistleItem.clearAll();
    }

    private static void equipKryptoniteArmor(Mob mob) {
        // Each of the four armor slots gets a fresh ItemStack of the matching kryptonite piece.
        mob.m_8061_(EquipmentSlot.HEAD, new ItemStack(SupermanRegistries.KRYPTONITE_HELMET.get()));
        mob.m_8061_(EquipmentSlot.CHEST, new ItemStack(SupermanRegistries.KRYPTONITE_CHESTPLATE.get()));
        mob.m_8061_(EquipmentSlot.LEGS, new ItemStack(SupermanRegistries.KRYPTONITE_LEGGINGS.get()));
        mob.m_8061_(EquipmentSlot.FEET, new ItemStack(SupermanRegistries.KRYPTONITE_BOOTS.get()));
        // The same value, 0.085, is passed to m_21409_ for each of the four slots filled above.
        mob.m_21409_(EquipmentSlot.HEAD, 0.085f);
        mob.m_21409_(EquipmentSlot.CHEST, 0.085f);
        mob.m_21409_(EquipmentSlot.LEGS, 0.085f);
        mob.m_21409_(EquipmentSlot.FEET, 0.085f);
    }
}
