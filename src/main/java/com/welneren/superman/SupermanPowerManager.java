/*
 * Tracks each player's Kryptonian state. Flags, power level and level progress live in a
 * "superman" compound inside the player's persisted NBT, while solar charge, kryptonite readings,
 * temporary windows and suit-release state live only in this class's static UUID-keyed maps.
 * tickServerPlayer must run once per server tick for each player. It reads kryptonite exposure,
 * moves solar charge by sunlight, mini suns and green drain, feeds or draws the suit reserve,
 * advances level progress while charge is full, and ends in syncStatus. The many getters derive
 * combat, healing and ability values from that cached charge and exposure, and
 * clearPlayer/clearAll are the only paths that drop map entries.
 */
package com.welneren.superman;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Holds only static state and static methods, and the private constructor stops instances, so all
 * callers share the maps below.
 */
public final class SupermanPowerManager {
    /**
     * Key of the sub-compound under the player's persisted tag; supermanData creates it on demand
     * and every flag and level integer below is stored inside it.
     */
    private static final String DATA_ROOT = "superman";
    private static final String TAG_PERMANENT_KRYPTONIAN = "permanent_kryptonian";
    private static final String TAG_RECOGNIZED_KRYPTONIAN = "recognized_kryptonian";
    private static final String TAG_FORTRESS_ACTIVATED = "fortress_activated";
    private static final String TAG_GENESIS_COMPLETED = "genesis_completed";
    private static final String TAG_FLIGHT_TRAINED = "flight_trained";
    private static final String TAG_VISION_TRAINED = "vision_trained";
    private static final String TAG_BREATH_TRAINED = "breath_trained";
    private static final String TAG_SOLAR_CORE_MASTERED = "solar_core_mastered";
    private static final String TAG_SUPER_HEARING_ENABLED = "super_hearing_enabled";
    private static final String TAG_CEREMONIAL_SUIT_CLAIMED = "ceremonial_suit_claimed";
    private static final String TAG_GUIDE_SET_GRANTED = "guide_set_granted";
    private static final String TAG_POWER_LEVEL = "power_level";
    private static final String TAG_LEVEL_FULL_SOLAR_TICKS = "level_full_solar_ticks";
    /**
     * Levels run 0 to 4; getPowerLevel and tickLevelProgress clamp stored values into this range.
     */
    private static final int MAX_POWER_LEVEL = 4;
    /**
     * Indexed by the current level 0 to 3, each entry is the number of full-charge ticks needed to
     * reach the next level; level 0 needs 6000 ticks to reach level 1. Level 4 has no entry, so
     * every index is guarded by a level >= MAX_POWER_LEVEL check first.
     */
    private static final int[] LEVEL_REQUIREMENT_TICKS = {6000, 12000, 18000, 24000};
    private static final int EFFECT_WINDOW_TICKS = 200;
    /**
     * Solar charge is kept on a 0 to 100 scale, and every write clamps into it.
     */
    private static final double MAX_SOLAR_CHARGE = 100.0D;
    /**
     * Starting charge for a Kryptonian with no stored value, also the floor applied by
     * grantPermanentKryptonian and grantTemporaryKryptonian.
     */
    private static final double DEFAULT_SOLAR_CHARGE = 72.0D;
    /**
     * Per-tick gains chosen by solarDelta; at 20 ticks a second ground gain adds 1 charge per
     * second and the 1000-altitude gain adds 25.
     */
    private static final double GROUND_SOLAR_GAIN_PER_TICK = 0.05D;
    private static final double ALTITUDE_100_SOLAR_GAIN_PER_TICK = 0.15D;
    private static final double ALTITUDE_200_SOLAR_GAIN_PER_TICK = 0.25D;
    private static final double ALTITUDE_500_SOLAR_GAIN_PER_TICK = 0.5D;
    private static final double ALTITUDE_1000_SOLAR_GAIN_PER_TICK = 1.25D;
    /**
     * One sixtieth per tick, so night sky gives 1 charge every 60 ticks.
     */
    private static final double NIGHT_SOLAR_GAIN_PER_TICK = 0.016666666666666666D;
    private static final double NORMAL_MOVE_DRAIN_PER_TICK = 0.1D;
    /**
     * Radius passed to intensityAround for green sources and the distance at which
     * greenKryptoniteDrainPerSecond falls to zero.
     */
    private static final double GREEN_KRYPTONITE_RANGE = 20.0D;
    private static final double GOLD_KRYPTONITE_RANGE = 8.0D;
    private static final double GOLD_STACK_SHARPNESS = 1.20D;
    /**
     * Green drain is per second: the maximum applies at distance 0 and the edge value at the range
     * limit, and tickServerPlayer divides it by 20 to get a per-tick loss.
     */
    private static final double GREEN_KRYPTONITE_MAX_DRAIN_PER_SECOND = 20.0D;
    private static final double GREEN_KRYPTONITE_EDGE_DRAIN_PER_SECOND = 1.0D;
    /**
     * A mini sun counts when it lies within this many blocks of the player's bounding box, and it
     * adds a flat 1.5 charge per tick on top of any sky gain.
     */
    private static final double MINI_SUN_RANGE = 16.0D;
    private static final double MINI_SUN_SOLAR_GAIN_PER_TICK = 1.5D;
    /**
     * Damage dealt once per 20 ticks only while charge is at or below 0.05 and green kryptonite is
     * present; the near value applies at drain rates of a source 5 blocks away or closer.
     */
    private static final float KRYPTONITE_ZERO_SOLAR_FAR_DAMAGE = 1.0F;
    private static final float KRYPTONITE_ZERO_SOLAR_NEAR_DAMAGE = 2.0F;
    private static final float KRYPTONITE_POISON_DAMAGE_PER_SECOND = 1.0F;
    /**
     * 100 ticks, used by applyDefaultKryptonitePoison.
     */
    private static final int KRYPTONITE_POISON_DEFAULT_TICKS = 5 * 20;

    /**
     * Advancement ids granted through awardAdvancement; an id the server does not know is skipped
     * without error.
     */
    private static final ResourceLocation BECOMING_ADVANCEMENT = ResourceLocation.fromNamespaceAndPath("superman", "becoming_a_kryptonian");
    private static final ResourceLocation LOSING_ADVANCEMENT = ResourceLocation.fromNamespaceAndPath("superman", "losing_your_powers");
    private static final ResourceLocation THE_LAST_SON_ADVANCEMENT = ResourceLocation.fromNamespaceAndPath("superman", "the_last_son");
    private static final ResourceLocation HOUSE_OF_EL_ADVANCEMENT = ResourceLocation.fromNamespaceAndPath("superman", "house_of_el");
    private static final ResourceLocation UNDER_A_YELLOW_SUN_ADVANCEMENT = ResourceLocation.fromNamespaceAndPath("superman", "under_a_yellow_sun");
    private static final ResourceLocation LEARNING_TO_FLY_ADVANCEMENT = ResourceLocation.fromNamespaceAndPath("superman", "learning_to_fly");
    private static final ResourceLocation EYES_OF_KRYPTON_ADVANCEMENT = ResourceLocation.fromNamespaceAndPath("superman", "eyes_of_krypton");
    private static final ResourceLocation BREATH_OF_THE_NORTH_ADVANCEMENT = ResourceLocation.fromNamespaceAndPath("superman", "breath_of_the_north");
    private static final ResourceLocation LIVING_SOLAR_ENGINE_ADVANCEMENT = ResourceLocation.fromNamespaceAndPath("superman", "living_solar_engine");
    private static final ResourceLocation FALLEN_FROM_GRACE_ADVANCEMENT = ResourceLocation.fromNamespaceAndPath("superman", "fallen_from_grace");

    /**
     * Solar charge per player UUID. Readers treat a missing entry as 0, but tickServerPlayer seeds
     * a missing entry with 72 for a Kryptonian.
     */
    private static final Map<UUID, Double> SOLAR_CHARGE = new ConcurrentHashMap<>();
    /**
     * Green exposure as a 0 to 1 ratio, equal to the drain per second divided by 20, rewritten
     * every tick.
     */
    private static final Map<UUID, Double> GREEN_KRYPTONITE_EXPOSURE = new ConcurrentHashMap<>();
    /**
     * Raw green drain per second from the last tick; getKryptoniteDamagePerTick reads it to pick
     * near or far damage.
     */
    private static final Map<UUID, Double> GREEN_KRYPTONITE_DRAIN = new ConcurrentHashMap<>();
    /**
     * Gold aura value from the last tick's exposure scan.
     */
    private static final Map<UUID, Double> GOLD_KRYPTONITE_AURA = new ConcurrentHashMap<>();
    /**
     * Game time until which powers are suppressed; entries stay after expiry and are simply
     * compared against the current time.
     */
    private static final Map<UUID, Long> TEMP_SUPPRESSION_UNTIL = new ConcurrentHashMap<>();
    /**
     * Game time until which a non-permanent player counts as Kryptonian.
     */
    private static final Map<UUID, Long> TEMP_KRYPTONIAN_UNTIL = new ConcurrentHashMap<>();
    /**
     * Deadline measured against the player's own tick counter rather than level time; only
     * applyKryptonitePoison writes it.
     */
    private static final Map<UUID, Integer> KRYPTONITE_POISON_UNTIL = new ConcurrentHashMap<>();
    /**
     * Whether the suit reserve may start an emergency release; see releaseEmergencySuitSolar.
     */
    private static final Map<UUID, Boolean> SUIT_RESERVE_RELEASE_ARMED = new ConcurrentHashMap<>();
    /**
     * Last snapshot sent to the client, used by syncStatus to skip unchanged updates.
     */
    private static final Map<UUID, StatusSnapshot> LAST_SYNC = new ConcurrentHashMap<>();

    private SupermanPowerManager() {
    }

    /**
     * Order matters: exposure feeds the charge update, level progress reads the final charge, and
     * syncStatus runs last so the client sees this tick's values.
     */
    public static void tickServerPlayer(ServerPlayer player) {
        // Outdated guide books are swapped every 100 ticks rather than every tick, because the
        // scan walks the whole inventory.
        if (player.f_19797_ % 100 == 0) {
            refreshGuides(player);
        }

        long now = player.m_284548_().m_46467_();
        boolean permanentKryptonian = isPermanentKryptonian(player);
        // The guide flag is cleared by resetAwakeningProgress, so a permanent Kryptonian gets any
        // missing guides again on the next tick.
        if (permanentKryptonian && !supermanData(player).m_128471_(TAG_GUIDE_SET_GRANTED)) {
            grantGuideSet(player);
        }
        // Computed before the charge update because the green drain is subtracted from it.
        KryptoniteExposure exposure = computeCachedKryptoniteExposure(player);
        boolean oneMillion = SupermanOneMillionManager.isActive(player);
        boolean effectiveKryptonian = permanentKryptonian || isTemporarilyKryptonian(player);
        boolean suppressed = TEMP_SUPPRESSION_UNTIL.getOrDefault(player.m_20148_(), Long.MIN_VALUE) > now;
        double greenDrainPerSecond = exposure.greenDrainPerSecond();
        // Example: a drain of 10 per second gives an exposure of 0.5; the clamp caps sources
        // stronger than the maximum at 1.
        double greenExposure = Mth.m_14008_(greenDrainPerSecond / GREEN_KRYPTONITE_MAX_DRAIN_PER_SECOND, 0.0D, 1.0D);
        boolean kryptonian = effectiveKryptonian;
        // A Kryptonian with no entry, such as on the first tick after login, starts at 72; a
        // non-Kryptonian starts at 0.
        double charge = SOLAR_CHARGE.getOrDefault(player.m_20148_(), kryptonian ? DEFAULT_SOLAR_CHARGE : 0.0D);
        if (kryptonian) {
            // One Million mode pins charge at 100, skipping green drain, level-independent gain
            // and the suit reserve entirely.
            if (oneMillion) {
                charge = MAX_SOLAR_CHARGE;
            } else {
                double delta = solarDelta(player);
                double moveDrain = getNormalMoveDrainPerTick(player);
                // Example: daytime on the ground with green drain of 10 per second gives 72 + 0.05
                // - 0.5 = 71.55 after one tick.
                charge = Mth.m_14008_(charge + delta - greenDrainPerSecond / 20.0D - moveDrain, 0.0D, MAX_SOLAR_CHARGE);
                // The suit receives the positive part of this tick's gain as well, without it
                // being subtracted from charge, and only while charge is above 10 so the suit does
                // not fill while the player is nearly empty.
                if (charge > 10.0D) {
                    chargeSuitReserve(player, Math.max(0.0D, delta));
                }
                // Runs after the drain so that a tick that drops charge to 10 or below can be
                // topped up in the same tick.
                charge = releaseEmergencySuitSolar(player, charge);
            }
        } else {
            // Anyone no longer Kryptonian, including a lapsed temporary one, has stored charge
            // wiped to 0.
            charge = 0.0D;
        }
        SOLAR_CHARGE.put(player.m_20148_(), charge);
        tickLevelProgress(player, charge);
        GREEN_KRYPTONITE_EXPOSURE.put(player.m_20148_(), greenExposure);
        GREEN_KRYPTONITE_DRAIN.put(player.m_20148_(), greenDrainPerSecond);
        GOLD_KRYPTONITE_AURA.put(player.m_20148_(), exposure.goldAura());
        // While green kryptonite drains a Kryptonian, a quiet low-pitched sound plays every 16
        // ticks with a small random pitch variation.
        if (greenDrainPerSecond > 0.0D && kryptonian && player.f_19797_ % 16 == 0) {
            player.m_284548_().m_5594_(
                    null,
                    player.m_20183_(),
                    SoundEvents.f_276532_,
                    SoundSource.PLAYERS,
                    0.35F,
                    0.55F + player.m_217043_().m_188501_() * 0.15F
            );
        }
        // Absent entries compare against a large negative default, so for them the remove is a
        // no-op; a present deadline is dropped once the tick counter reaches it.
        if (player.f_19797_ >= KRYPTONITE_POISON_UNTIL.getOrDefault(player.m_20148_(), -0x20000000)) {
            KRYPTONITE_POISON_UNTIL.remove(player.m_20148_());
        }

        // Powers count as active only when Kryptonian and not suppressed, and isSuppressed also
        // covers depletion at or below 0.05 charge.
        syncStatus(player, effectiveKryptonian, effectiveKryptonian && !isSuppressed(player), isSuppressed(player), (float) (charge / MAX_SOLAR_CHARGE));
    }

    /**
     * Calling this again on a permanent Kryptonian only restores missing guides and resyncs, so
     * level progress is never reset twice.
     */
    public static void grantPermanentKryptonian(ServerPlayer player) {
        if (isPermanentKryptonian(player)) {
            if (!supermanData(player).m_128471_(TAG_GUIDE_SET_GRANTED)) {
                grantGuideSet(player);
            }
            syncStatus(player, true, hasActivePowers(player), isSuppressed(player), (float) getSolarRatio(player));
            return;
        }
        CompoundTag data = supermanData(player);
        data.m_128379_(TAG_PERMANENT_KRYPTONIAN, true);
        // A first grant starts at power level 0 with no accumulated full-charge ticks.
        data.m_128405_(TAG_POWER_LEVEL, 0);
        data.m_128405_(TAG_LEVEL_FULL_SOLAR_TICKS, 0);
        putSupermanData(player, data);
        // Raises charge to at least 72 without lowering a higher value: stored 30 becomes 72,
        // stored 90 stays 90.
        SOLAR_CHARGE.put(player.m_20148_(), Math.max(DEFAULT_SOLAR_CHARGE, SOLAR_CHARGE.getOrDefault(player.m_20148_(), 0.0D)));
        grantGuideSet(player);
        awardAdvancement(player, BECOMING_ADVANCEMENT);
        // Movement abilities are resynced before the status packet so both reflect the new flag.
        SupermanMovementManager.syncPlayerAbilities(player);
        syncStatus(player, true, true, isSuppressed(player), (float) getSolarRatio(player));
    }

    /**
     * Only the permanent flag is cleared; power level, training flags and the solar map entry
     * stay, and the next tick zeroes charge unless a temporary window is still open.
     */
    public static void revokePermanentKryptonian(ServerPlayer player) {
        if (!isPermanentKryptonian(player)) {
            syncStatus(player, false, hasActivePowers(player), isSuppressed(player), (float) getSolarRatio(player));
            return;
        }

        CompoundTag data = supermanData(player);
        data.m_128379_(TAG_PERMANENT_KRYPTONIAN, false);
        putSupermanData(player, data);
        player.m_36324_().m_38717_(0.0F);
        awardAdvancement(player, LOSING_ADVANCEMENT);
        awardAdvancement(player, FALLEN_FROM_GRACE_ADVANCEMENT);
        SupermanMovementManager.syncPlayerAbilities(player);
        syncStatus(player, false, false, isSuppressed(player), (float) getSolarRatio(player));
    }

    public static boolean isPermanentKryptonian(Player player) {
        // Each of these flag readers returns false for a key that has never been written.
        return supermanData(player).m_128471_(TAG_PERMANENT_KRYPTONIAN);
    }

    public static boolean isRecognizedKryptonian(Player player) {
        return supermanData(player).m_128471_(TAG_RECOGNIZED_KRYPTONIAN);
    }

    public static boolean isFortressActivated(Player player) {
        return supermanData(player).m_128471_(TAG_FORTRESS_ACTIVATED);
    }

    public static boolean isGenesisCompleted(Player player) {
        return supermanData(player).m_128471_(TAG_GENESIS_COMPLETED);
    }

    public static boolean isFlightTrained(Player player) {
        return supermanData(player).m_128471_(TAG_FLIGHT_TRAINED);
    }

    public static boolean isVisionTrained(Player player) {
        return supermanData(player).m_128471_(TAG_VISION_TRAINED);
    }

    public static boolean isBreathTrained(Player player) {
        return supermanData(player).m_128471_(TAG_BREATH_TRAINED);
    }

    public static boolean isSolarCoreMastered(Player player) {
        return supermanData(player).m_128471_(TAG_SOLAR_CORE_MASTERED);
    }

    public static boolean isCeremonialSuitClaimed(Player player) {
        return supermanData(player).m_128471_(TAG_CEREMONIAL_SUIT_CLAIMED);
    }

    public static void recognizeKryptonian(ServerPlayer player) {
        setFlag(player, TAG_RECOGNIZED_KRYPTONIAN, true);
        awardAdvancement(player, THE_LAST_SON_ADVANCEMENT);
    }

    public static void activateFortress(ServerPlayer player) {
        setFlag(player, TAG_FORTRESS_ACTIVATED, true);
        awardAdvancement(player, HOUSE_OF_EL_ADVANCEMENT);
    }

    /**
     * Training is unlocked before grantPermanentKryptonian so that its final sync already includes
     * the trained flags.
     */
    public static void completeGenesis(ServerPlayer player, boolean autoTrainAllPowers) {
        setFlag(player, TAG_GENESIS_COMPLETED, true);
        awardAdvancement(player, UNDER_A_YELLOW_SUN_ADVANCEMENT);
        if (autoTrainAllPowers) {
            unlockAllTrainingStages(player);
        }
        grantPermanentKryptonian(player);
    }

    /**
     * Each completion method returns early when its flag is already set, so this awards only the
     * stages still missing.
     */
    public static void unlockAllTrainingStages(ServerPlayer player) {
        completeFlightTraining(player);
        completeVisionTraining(player);
        completeBreathTraining(player);
        completeSolarCoreTraining(player);
    }

    /**
     * Clears every progress flag, the guide flag and the level, but leaves the permanent flag and
     * the super hearing preference alone; the permanent flag is cleared only when revokePowers is
     * true.
     */
    public static void resetAwakeningProgress(ServerPlayer player, boolean revokePowers) {
        CompoundTag data = supermanData(player);
        data.m_128379_(TAG_RECOGNIZED_KRYPTONIAN, false);
        data.m_128379_(TAG_FORTRESS_ACTIVATED, false);
        data.m_128379_(TAG_GENESIS_COMPLETED, false);
        data.m_128379_(TAG_FLIGHT_TRAINED, false);
        data.m_128379_(TAG_VISION_TRAINED, false);
        data.m_128379_(TAG_BREATH_TRAINED, false);
        data.m_128379_(TAG_SOLAR_CORE_MASTERED, false);
        data.m_128379_(TAG_CEREMONIAL_SUIT_CLAIMED, false);
        data.m_128379_(TAG_GUIDE_SET_GRANTED, false);
        data.m_128405_(TAG_POWER_LEVEL, 0);
        data.m_128405_(TAG_LEVEL_FULL_SOLAR_TICKS, 0);
        putSupermanData(player, data);

        if (revokePowers) {
            revokePermanentKryptonian(player);
        } else {
            // Without revocation the client still needs a resync because level and training state
            // changed.
            syncPlayer(player);
        }
    }

    /**
     * Clamps before storing, so 130 becomes 100 and -5 becomes 0, then pushes the new value to the
     * client.
     */
    public static void setSolarCharge(ServerPlayer player, double amount) {
        SOLAR_CHARGE.put(player.m_20148_(), Mth.m_14008_(amount, 0.0D, MAX_SOLAR_CHARGE));
        syncPlayer(player);
    }

    /**
     * A negative amount lowers the charge, still clamped at 0.
     */
    public static void addSolarCharge(ServerPlayer player, double amount) {
        setSolarCharge(player, getSolarCharge(player) + amount);
    }

    /**
     * Does not sync; the next tickServerPlayer call sends the lowered value. Non-positive amounts
     * and One Million mode leave charge untouched.
     */
    public static void drainSolarCharge(ServerPlayer player, double amount) {
        if (amount <= 0.0D || SupermanOneMillionManager.isActive(player)) {
            return;
        }
        SOLAR_CHARGE.put(player.m_20148_(), Mth.m_14008_(getSolarCharge(player) - amount, 0.0D, MAX_SOLAR_CHARGE));
    }

    public static boolean hasSolarCharge(Player player, double amount) {
        // The 0.000001 tolerance lets a charge of 4.9999995 pay a cost of 5 despite floating-point
        // rounding.
        return amount <= 0.0D || SupermanOneMillionManager.isActive(player) || getSolarCharge(player) + 0.000001D >= amount;
    }

    /**
     * Checks and then drains, returning false without changing charge when the check fails.
     */
    public static boolean tryDrainSolarCharge(ServerPlayer player, double amount) {
        if (!hasSolarCharge(player, amount)) {
            return false;
        }
        drainSolarCharge(player, amount);
        return true;
    }

    /**
     * Removes only the timed window; a player at or below 0.05 charge still counts as suppressed.
     */
    public static void clearTemporarySuppression(ServerPlayer player) {
        TEMP_SUPPRESSION_UNTIL.remove(player.m_20148_());
        syncPlayer(player);
    }

    /**
     * At least one tick long; the merge keeps the later deadline, so asking for 100 ticks while
     * 300 remain leaves 300.
     */
    public static void suppressTemporarily(ServerPlayer player, int durationTicks) {
        long until = player.m_284548_().m_46467_() + Math.max(1, durationTicks);
        TEMP_SUPPRESSION_UNTIL.merge(player.m_20148_(), until, Math::max);
    }

    /**
     * Does nothing for permanent Kryptonians; otherwise extends the window by the later deadline
     * and lifts charge to at least 72.
     */
    public static void grantTemporaryKryptonian(ServerPlayer player, int durationTicks) {
        if (isPermanentKryptonian(player)) {
            return;
        }
        long until = player.m_284548_().m_46467_() + Math.max(1, durationTicks);
        TEMP_KRYPTONIAN_UNTIL.merge(player.m_20148_(), until, Math::max);
        SOLAR_CHARGE.put(player.m_20148_(), Math.max(DEFAULT_SOLAR_CHARGE, SOLAR_CHARGE.getOrDefault(player.m_20148_(), 0.0D)));
    }

    public static void clearTemporaryKryptonian(ServerPlayer player) {
        TEMP_KRYPTONIAN_UNTIL.remove(player.m_20148_());
    }

    public static boolean isTemporarilyKryptonian(Player player) {
        // Expired entries are never removed here; the comparison against current game time alone
        // decides.
        return TEMP_KRYPTONIAN_UNTIL.getOrDefault(player.m_20148_(), Long.MIN_VALUE) > player.m_9236_().m_46467_();
    }

    public static boolean isKryptonian(Player player) {
        return isPermanentKryptonian(player) || isTemporarilyKryptonian(player);
    }

    public static boolean hasCompletedAllTraining(Player player) {
        return isFlightTrained(player)
                && isVisionTrained(player)
                && isBreathTrained(player)
                && isSolarCoreMastered(player);
    }

    public static boolean completeFlightTraining(ServerPlayer player) {
        if (isFlightTrained(player)) {
            return false;
        }
        setFlag(player, TAG_FLIGHT_TRAINED, true);
        awardAdvancement(player, LEARNING_TO_FLY_ADVANCEMENT);
        syncPlayer(player);
        return true;
    }

    public static boolean completeVisionTraining(ServerPlayer player) {
        if (isVisionTrained(player)) {
            return false;
        }
        setFlag(player, TAG_VISION_TRAINED, true);
        awardAdvancement(player, EYES_OF_KRYPTON_ADVANCEMENT);
        syncPlayer(player);
        return true;
    }

    public static boolean completeBreathTraining(ServerPlayer player) {
        if (isBreathTrained(player)) {
            return false;
        }
        setFlag(player, TAG_BREATH_TRAINED, true);
        awardAdvancement(player, BREATH_OF_THE_NORTH_ADVANCEMENT);
        syncPlayer(player);
        return true;
    }

    public static boolean completeSolarCoreTraining(ServerPlayer player) {
        if (isSolarCoreMastered(player)) {
            return false;
        }
        setFlag(player, TAG_SOLAR_CORE_MASTERED, true);
        awardAdvancement(player, LIVING_SOLAR_ENGINE_ADVANCEMENT);
        syncPlayer(player);
        return true;
    }

    /**
     * Grants the three suit pieces at most once per progress cycle, since the claimed flag is
     * cleared only by resetAwakeningProgress; it needs level 1 or a temporary Kryptonian.
     */
    public static boolean grantCeremonialSuit(ServerPlayer player) {
        if (!hasPowerLevel(player, 1) || isCeremonialSuitClaimed(player)) {
            return false;
        }

        setFlag(player, TAG_CEREMONIAL_SUIT_CLAIMED, true);
        giveItem(player, new ItemStack(SupermanRegistries.SUPERMAN_CHESTPLATE.get()));
        giveItem(player, new ItemStack(SupermanRegistries.SUPERMAN_LEGGINGS.get()));
        giveItem(player, new ItemStack(SupermanRegistries.SUPERMAN_BOOTS.get()));
        return true;
    }

    /**
     * Returns how many pieces were given back; a piece is skipped when the player carries it
     * anywhere or the suit manager reports it stored.
     */
    public static int restoreCeremonialSuit(ServerPlayer player) {
        if (!hasPowerLevel(player, 1)) {
            return 0;
        }

        int restored = 0;
        Item[] suit = new Item[] {
                SupermanRegistries.SUPERMAN_CHESTPLATE.get(),
                SupermanRegistries.SUPERMAN_LEGGINGS.get(),
                SupermanRegistries.SUPERMAN_BOOTS.get()
        };
        for (Item piece : suit) {
            if (!hasItemAnywhere(player, piece) && !SupermanSuitManager.hasStoredSuitPiece(player, piece)) {
                giveItem(player, new ItemStack(piece));
                restored++;
            }
        }
        return restored;
    }

    /**
     * The flag is set after the three checks even when every guide was already present, so later
     * ticks skip this method.
     */
    private static void grantGuideSet(ServerPlayer player) {
        giveGuideIfMissing(player, "Kryptonian Power Guide", KryptonianPowerGuideItem.createGuide());
        giveGuideIfMissing(player, "A Guide to Kryptonite", KryptoniteGuideItem.createGuide());
        giveGuideIfMissing(player, "A Guide to Krypto", KryptoGuideItem.createGuide());
        CompoundTag data = supermanData(player);
        data.m_128379_(TAG_GUIDE_SET_GRANTED, true);
        putSupermanData(player, data);
    }

    private static void giveGuideIfMissing(ServerPlayer player, String title, ItemStack guide) {
        // Guides are matched by the "title" string in each stack's tag, so renaming the title in
        // the guide factories breaks this detection.
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            var tag = player.m_150109_().m_8020_(slot).m_41783_();
            if (tag != null && title.equals(tag.m_128461_("title"))) {
                return;
            }
        }
        giveItem(player, guide);
    }

    /**
     * Replaces guide stacks whose version integer is below the current one (5, 3 and 2); a stack
     * with no version tag reads 0 and is always replaced.
     */
    private static void refreshGuides(ServerPlayer player) {
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (!stack.m_41782_()) {
                continue;
            }
            var tag = stack.m_41783_();
            if (tag == null) {
                continue;
            }
            String title = tag.m_128461_("title");
            ItemStack replacement = null;
            if ("Kryptonian Power Guide".equals(title) && tag.m_128451_("supermanGuideVersion") < 5) {
                replacement = KryptonianPowerGuideItem.createGuide();
            } else if ("A Guide to Kryptonite".equals(title) && tag.m_128451_("kryptoniteGuideVersion") < 3) {
                replacement = KryptoniteGuideItem.createGuide();
            } else if ("A Guide to Krypto".equals(title) && tag.m_128451_("kryptoGuideVersion") < 2) {
                replacement = KryptoGuideItem.createGuide();
            }
            // A replacement without a tag is not placed, which keeps the old book rather than
            // swapping in an unidentifiable one.
            if (replacement != null && replacement.m_41782_()) {
                player.m_150109_().m_6836_(slot, replacement);
            }
        }
    }

    public static boolean hasActivePowers(Player player) {
        return isKryptonian(player) && !isSuppressed(player);
    }

    public static int getPowerLevel(Player player) {
        // Clamped so a hand-edited or corrupted value outside 0 to 4 cannot index past
        // LEVEL_REQUIREMENT_TICKS.
        return Mth.m_14045_(supermanData(player).m_128451_(TAG_POWER_LEVEL), 0, MAX_POWER_LEVEL);
    }

    public static boolean hasPowerLevel(Player player, int requiredLevel) {
        // A temporary Kryptonian passes every level check, whatever the stored level.
        return isTemporarilyKryptonian(player) || getPowerLevel(player) >= requiredLevel;
    }

    public static float getLevelProgress(Player player) {
        int level = getPowerLevel(player);
        if (level >= MAX_POWER_LEVEL) {
            return 1.0F;
        }
        // Example: at level 1 with 3000 stored ticks the progress is 3000 / 12000 = 0.25.
        return Mth.m_14036_(supermanData(player).m_128451_(TAG_LEVEL_FULL_SOLAR_TICKS) / (float) LEVEL_REQUIREMENT_TICKS[level], 0.0F, 1.0F);
    }

    public static int getLevelFullSolarTicks(Player player) {
        return Math.max(0, supermanData(player).m_128451_(TAG_LEVEL_FULL_SOLAR_TICKS));
    }

    public static int getLevelRequirementTicks(Player player) {
        int level = getPowerLevel(player);
        return level >= MAX_POWER_LEVEL ? 0 : LEVEL_REQUIREMENT_TICKS[level];
    }

    /**
     * Setting a level also discards progress toward the next one; reaching level 1 or above tries
     * to grant the suit, which does nothing if it was already claimed.
     */
    public static void setPowerLevel(ServerPlayer player, int level) {
        CompoundTag data = supermanData(player);
        int clamped = Mth.m_14045_(level, 0, MAX_POWER_LEVEL);
        data.m_128405_(TAG_POWER_LEVEL, clamped);
        data.m_128405_(TAG_LEVEL_FULL_SOLAR_TICKS, 0);
        putSupermanData(player, data);
        if (clamped >= 1) {
            grantCeremonialSuit(player);
        }
        syncPlayer(player);
    }

    /**
     * Only permanent Kryptonians at full charge, within 0.001 of 100, accumulate progress, one
     * tick per call; any tick below full pauses progress without resetting it.
     */
    private static void tickLevelProgress(ServerPlayer player, double charge) {
        if (!isPermanentKryptonian(player) || charge < MAX_SOLAR_CHARGE - 0.001D) {
            return;
        }

        CompoundTag data = supermanData(player);
        int level = Mth.m_14045_(data.m_128451_(TAG_POWER_LEVEL), 0, MAX_POWER_LEVEL);
        if (level >= MAX_POWER_LEVEL) {
            return;
        }

        // Capped at the requirement so a stored count that grew past it still triggers exactly one
        // level-up.
        int ticks = Math.min(LEVEL_REQUIREMENT_TICKS[level], data.m_128451_(TAG_LEVEL_FULL_SOLAR_TICKS) + 1);
        if (ticks >= LEVEL_REQUIREMENT_TICKS[level]) {
            // Example: level 0 with 5999 stored reaches 6000, so the level becomes 1, progress
            // resets to 0, the message is sent, a sound plays at pitch 1.08 and the suit is
            // granted.
            level++;
            data.m_128405_(TAG_POWER_LEVEL, level);
            data.m_128405_(TAG_LEVEL_FULL_SOLAR_TICKS, 0);
            putSupermanData(player, data);
            player.m_213846_(Component.m_237113_("Kryptonian Power Level " + level + " reached: " + powerLevelName(level) + "."));
            player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 1.0F, 1.0F + level * 0.08F);
            if (level == 1) {
                grantCeremonialSuit(player);
            }
            syncPlayer(player);
        } else {
            data.m_128405_(TAG_LEVEL_FULL_SOLAR_TICKS, ticks);
            putSupermanData(player, data);
        }
    }

    public static String powerLevelName(int level) {
        // Clamped first, so any input above 4 maps to the top name and any below 0 to the first.
        return switch (Mth.m_14045_(level, 0, MAX_POWER_LEVEL)) {
            case 0 -> "Emerging Kryptonian";
            case 1 -> "First Flight";
            case 2 -> "Established Superman";
            case 3 -> "Combat Mastery";
            default -> "Full Kryptonian Power";
        };
    }

    /**
     * Flight and vision need level 1, night vision level 0, breath level 2 and the solar flare
     * level 4, each also requiring active powers.
     */
    public static boolean canUseFlight(Player player) {
        return hasActivePowers(player) && hasPowerLevel(player, 1);
    }

    public static boolean canUseVision(Player player) {
        return hasActivePowers(player) && hasPowerLevel(player, 1);
    }

    public static boolean canUseNightVision(Player player) {
        return hasActivePowers(player) && hasPowerLevel(player, 0);
    }

    public static boolean canUseBreath(Player player) {
        return hasActivePowers(player) && hasPowerLevel(player, 2);
    }

    public static boolean canUseSolarFlare(Player player) {
        return hasActivePowers(player) && hasPowerLevel(player, 4);
    }

    public static boolean isSuppressed(Player player) {
        // One Million mode overrides both the timed window and depletion.
        if (SupermanOneMillionManager.isActive(player)) {
            return false;
        }
        return TEMP_SUPPRESSION_UNTIL.getOrDefault(player.m_20148_(), Long.MIN_VALUE) > player.m_9236_().m_46467_() || isSolarDepleted(player);
    }

    public static boolean isSolarDepleted(Player player) {
        // The 0.05 threshold matches the depletion test in getKryptoniteDamagePerTick.
        return isKryptonian(player) && getSolarCharge(player) <= 0.05D;
    }

    public static boolean isKryptoniteWeakened(Player player) {
        // An exposure above 0.08 corresponds to a green drain above 1.6 per second.
        return isKryptonian(player) && (getGreenKryptoniteExposure(player) > 0.08D || isKryptonitePoisoned(player));
    }

    public static double getGreenKryptoniteExposure(Player player) {
        return GREEN_KRYPTONITE_EXPOSURE.getOrDefault(player.m_20148_(), 0.0D);
    }

    public static double getGreenKryptoniteDrainPerSecond(Player player) {
        return GREEN_KRYPTONITE_DRAIN.getOrDefault(player.m_20148_(), 0.0D);
    }

    public static double getGoldKryptoniteAura(Player player) {
        return GOLD_KRYPTONITE_AURA.getOrDefault(player.m_20148_(), 0.0D);
    }

    public static double getKryptoniteControlFactor(Player player) {
        if (SupermanOneMillionManager.isActive(player)) {
            return 1.0D;
        }
        if (!isKryptonian(player) || isSuppressed(player)) {
            return 0.0D;
        }
        double exposure = getGreenKryptoniteExposure(player);
        double poisonPenalty = isKryptonitePoisoned(player) ? 0.18D : 0.0D;
        // Example: exposure 0.5 while poisoned gives 1 - 0.4 - 0.18 = 0.42; the result never drops
        // below 0.20 for an active Kryptonian.
        return Mth.m_14008_(1.0D - exposure * 0.80D - poisonPenalty, 0.20D, 1.0D);
    }

    public static double getPowerFactor(Player player) {
        if (SupermanOneMillionManager.isActive(player)) {
            return 1.0D;
        }
        if (!isKryptonian(player) || isSuppressed(player)) {
            return 0.0D;
        }
        // Charge scales from 0.22 when empty to 1.0 when full; at 50 charge this is 0.22 + 0.39 =
        // 0.61.
        double chargeFactor = 0.22D + getSolarRatio(player) * 0.78D;
        // Full green exposure alone gives 1 - 0.88 = 0.12, so the example above becomes 0.61 *
        // 0.12 = 0.0732; the floor is 0.08.
        double kryptoniteFactor = Mth.m_14008_(1.0D - getGreenKryptoniteExposure(player) * 0.88D - (isKryptonitePoisoned(player) ? 0.12D : 0.0D), 0.08D, 1.0D);
        return chargeFactor * kryptoniteFactor;
    }

    public static double getSolarCharge(Player player) {
        return SOLAR_CHARGE.getOrDefault(player.m_20148_(), 0.0D);
    }

    public static double maxSolarCharge() {
        return MAX_SOLAR_CHARGE;
    }

    /**
     * Package-private write with the same clamp as setSolarCharge but no client sync, for callers
     * that sync on their own.
     */
    static void setSolarChargeSilently(ServerPlayer player, double amount) {
        SOLAR_CHARGE.put(player.m_20148_(), Mth.m_14008_(amount, 0.0D, MAX_SOLAR_CHARGE));
    }

    public static double getSolarRatio(Player player) {
        return getSolarCharge(player) / MAX_SOLAR_CHARGE;
    }

    /**
     * A multiplier on incoming physical damage where lower is tougher; non-Kryptonians and
     * suppressed players take full damage.
     */
    public static double getPhysicalDamageMultiplier(Player player) {
        if (!isKryptonian(player) || isSuppressed(player)) {
            return 1.0D;
        }
        double solarRatio = getSolarRatio(player);
        // The curve drops steeply as charge rises: full charge gives 0.10 and empty gives 1.0.
        double durabilityCurve = 0.10D + Math.pow(1.0D - solarRatio, 2.05D) * 0.90D;
        double kryptoniteExposure = getGreenKryptoniteExposure(player);
        // Green exposure 0.5 adds 0.26, and poison adds a further 0.18; the sum is clamped into
        // 0.08 to 1.0.
        double kryptoniteFragility = kryptoniteExposure * 0.52D + (isKryptonitePoisoned(player) ? 0.18D : 0.0D);
        return Mth.m_14008_(durabilityCurve + kryptoniteFragility, 0.08D, 1.0D);
    }

    /**
     * Returns an effect amplifier from 0 to 3 by charge band, or -1 when no resistance applies,
     * including below 15 percent charge.
     */
    public static int getPassiveResistanceAmplifier(Player player) {
        if (!isKryptonian(player) || isSuppressed(player)) {
            return -1;
        }
        double solarRatio = getSolarRatio(player);
        if (solarRatio >= 0.85D) {
            return 3;
        }
        if (solarRatio >= 0.60D) {
            return 2;
        }
        if (solarRatio >= 0.35D) {
            return 1;
        }
        if (solarRatio >= 0.15D) {
            return 0;
        }
        return -1;
    }

    public static float getSolarDamageReduction(Player player) {
        if (!isKryptonian(player) || isSuppressed(player)) {
            return 0.0F;
        }
        double solarRatio = getSolarRatio(player);
        float fullStrength;
        if (solarRatio >= 0.85D) {
            fullStrength = 0.90F;
        } else if (solarRatio >= 0.60D) {
            fullStrength = 0.80F;
        } else if (solarRatio >= 0.35D) {
            fullStrength = 0.65F;
        } else if (solarRatio >= 0.15D) {
            fullStrength = 0.45F;
        } else {
            fullStrength = 0.20F;
        }

        // Power level stretches the banded value from 72 percent at level 0 to 100 percent at
        // level 4; at 90 percent charge this gives 0.648 and 0.90 respectively.
        double levelScale = 0.72D + getPowerLevel(player) * 0.07D;
        return (float) (fullStrength * levelScale);
    }

    public static boolean isHighSolarInvulnerable(Player player) {
        // Needs at least 75 charge, active powers and no kryptonite weakening.
        return isKryptonian(player)
                && hasActivePowers(player)
                && !isKryptoniteWeakened(player)
                && getSolarCharge(player) >= 75.0D;
    }

    public static float getSolarHealingPerTick(ServerPlayer player) {
        if (!isKryptonian(player) || isSuppressed(player)) {
            return 0.0F;
        }

        double charge = getSolarCharge(player);
        // Dividing by 100 is the same as getSolarRatio, since the maximum charge is 100.
        double solarRatio = charge / 100.0D;
        double rate;
        if (solarRatio >= 0.999D) {
            rate = 0.050D;
        } else if (solarRatio >= 0.90D) {
            rate = 0.020D;
        } else if (solarRatio >= 0.80D) {
            rate = 0.010D;
        } else if (solarRatio >= 0.65D) {
            rate = 0.005D;
        } else if (solarRatio >= 0.50D) {
            rate = 0.0025D;
        } else {
            rate = 0.0D;
        }

        // Exposure above about 0.83, or lower exposure combined with poison, drives healing to
        // zero.
        double kryptoniteFactor = Mth.m_14008_(1.0D - getGreenKryptoniteExposure(player) * 1.20D - (isKryptonitePoisoned(player) ? 0.24D : 0.0D), 0.0D, 1.0D);
        // Example: full charge at level 4 gives 0.05 * 1 * (0.55 + 4 * 0.1125) = 0.05 health per
        // tick; at level 0 it is 0.0275.
        double levelScale = 0.55D + getPowerLevel(player) * 0.1125D;
        return (float) (rate * kryptoniteFactor * levelScale);
    }

    /**
     * Deals damage only on ticks where the tick counter is a multiple of 20 and only when charge
     * is at or below 0.05, so it acts once per second on an empty Kryptonian.
     */
    public static float getKryptoniteDamagePerTick(ServerPlayer player) {
        if (SupermanOneMillionManager.isActive(player)) {
            return 0.0F;
        }
        if (!isKryptonian(player)) {
            return 0.0F;
        }
        if (player.f_19797_ % 20 != 0) {
            return 0.0F;
        }

        float damage = 0.0F;
        double greenDrainPerSecond = getGreenKryptoniteDrainPerSecond(player);
        boolean activelyExposedToGreen = greenDrainPerSecond > 0.0D;
        // When the cached drain is zero, a fresh nearby check treats any green source in range as
        // an edge-strength source.
        if (!activelyExposedToGreen && getSolarCharge(player) <= 0.05D) {
            activelyExposedToGreen = hasNearbyGreenKryptonite(player);
            greenDrainPerSecond = activelyExposedToGreen ? GREEN_KRYPTONITE_EDGE_DRAIN_PER_SECOND : 0.0D;
        }
        if (getSolarCharge(player) <= 0.05D && activelyExposedToGreen) {
            // The threshold is the drain at 5 blocks, 15.25 per second; at or above it deals 2
            // damage, below it 1.
            damage += greenDrainPerSecond >= greenKryptoniteDrainPerSecond(5.0D)
                    ? KRYPTONITE_ZERO_SOLAR_NEAR_DAMAGE
                    : KRYPTONITE_ZERO_SOLAR_FAR_DAMAGE;
        }
        return damage;
    }

    public static void syncPlayer(ServerPlayer player) {
        // Uses isKryptonian, so temporary Kryptonians are reported with the same first flag as
        // permanent ones.
        boolean permanentKryptonian = isKryptonian(player);
        boolean suppressed = isSuppressed(player);
        syncStatus(player, permanentKryptonian, permanentKryptonian && !suppressed, suppressed, (float) getSolarRatio(player));
    }

    public static boolean isSuperHearingPreferred(Player player) {
        return supermanData(player).m_128471_(TAG_SUPER_HEARING_ENABLED);
    }

    public static void setSuperHearingPreferred(ServerPlayer player, boolean enabled) {
        setFlag(player, TAG_SUPER_HEARING_ENABLED, enabled);
    }

    /**
     * Only the NBT compound moves to the new player object; the UUID-keyed maps are not touched
     * here.
     */
    public static void copyPersistentData(Player original, Player clone) {
        CompoundTag originalData = supermanData(original);
        CompoundTag cloneData = originalData.m_6426_();
        putSupermanData(clone, cloneData);
    }

    /**
     * Removes every map entry for the player and strips all kryptonite and related effects; flags
     * and level in NBT remain.
     */
    public static void clearPlayer(ServerPlayer player) {
        UUID id = player.m_20148_();
        SOLAR_CHARGE.remove(id);
        GREEN_KRYPTONITE_EXPOSURE.remove(id);
        GREEN_KRYPTONITE_DRAIN.remove(id);
        GOLD_KRYPTONITE_AURA.remove(id);
        TEMP_SUPPRESSION_UNTIL.remove(id);
        TEMP_KRYPTONIAN_UNTIL.remove(id);
        KRYPTONITE_POISON_UNTIL.remove(id);
        SUIT_RESERVE_RELEASE_ARMED.remove(id);
        clearLingeringEffects(player);
        LAST_SYNC.remove(id);
    }

    /**
     * Empties the maps only; unlike clearPlayer it does not remove any potion effects.
     */
    public static void clearAll() {
        SOLAR_CHARGE.clear();
        GREEN_KRYPTONITE_EXPOSURE.clear();
        GREEN_KRYPTONITE_DRAIN.clear();
        GOLD_KRYPTONITE_AURA.clear();
        TEMP_SUPPRESSION_UNTIL.clear();
        TEMP_KRYPTONIAN_UNTIL.clear();
        KRYPTONITE_POISON_UNTIL.clear();
        SUIT_RESERVE_RELEASE_ARMED.clear();
        LAST_SYNC.clear();
    }

    /**
     * Only the dimension compared in the first check, with open sky above the player's head, gets
     * sunlight gain; elsewhere only a mini sun counts.
     */
    private static double solarDelta(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        double miniSunGain = miniSunGain(player);
        if (level.m_46472_() != Level.f_46428_) {
            return miniSunGain;
        }
        if (!level.m_45527_(player.m_20183_().m_7494_())) {
            return miniSunGain;
        }
        // At night under open sky the gain is the small night rate plus any mini sun.
        if (!level.m_46461_()) {
            return NIGHT_SOLAR_GAIN_PER_TICK + miniSunGain;
        }

        // Altitude bands: 1000 and above, then strictly above 500, 200 and 100; at y = 150 in
        // daylight the gain is 0.15 per tick, or 3 per second.
        double altitude = player.m_20186_();
        if (altitude >= 1000.0D) {
            return ALTITUDE_1000_SOLAR_GAIN_PER_TICK + miniSunGain;
        }
        if (altitude > 500.0D) {
            return ALTITUDE_500_SOLAR_GAIN_PER_TICK + miniSunGain;
        }
        if (altitude > 200.0D) {
            return ALTITUDE_200_SOLAR_GAIN_PER_TICK + miniSunGain;
        }
        if (altitude > 100.0D) {
            return ALTITUDE_100_SOLAR_GAIN_PER_TICK + miniSunGain;
        }
        return GROUND_SOLAR_GAIN_PER_TICK + miniSunGain;
    }

    /**
     * Sums emergency solar over every armor slot as reported by SupermanArmorItem.
     */
    public static float getSuitSolarReserve(ServerPlayer player) {
        double stored = 0.0D;
        for (ItemStack stack : player.m_6168_()) {
            stored += SupermanArmorItem.getEmergencySolar(stack);
        }
        return (float) stored;
    }

    /**
     * Each worn SupermanArmorItem adds 10 to capacity, so the three-piece suit holds 30.
     */
    public static float getSuitSolarCapacity(ServerPlayer player) {
        int pieces = 0;
        for (ItemStack stack : player.m_6168_()) {
            if (stack.m_41720_() instanceof SupermanArmorItem) {
                pieces++;
            }
        }
        return (float) (pieces * 10.0D);
    }

    /**
     * Fills armor slots in order, each accepting what it can, until the amount is used up or the
     * slots run out.
     */
    private static void chargeSuitReserve(ServerPlayer player, double amount) {
        double remaining = amount;
        for (ItemStack stack : player.m_6168_()) {
            if (remaining <= 0.0D) {
                break;
            }
            remaining -= SupermanArmorItem.addEmergencySolar(stack, remaining);
        }
    }

    // At 10 charge or below the suit feeds up to 0.5 charge per tick from its stored reserve.
    private static double releaseEmergencySuitSolar(ServerPlayer player, double charge) {
        // The armed flag becomes true whenever charge rises above 10 and false once a release
        // starts; a missing entry counts as armed.
        UUID id = player.m_20148_();
        if (charge > 10.0D) {
            SUIT_RESERVE_RELEASE_ARMED.put(id, true);
            return charge;
        }
        // With the flag cleared, releases continue only while the worn suit still holds reserve.
        if (!SUIT_RESERVE_RELEASE_ARMED.getOrDefault(id, true) && getSuitSolarReserve(player) <= 0.0F) {
            return charge;
        }

        SUIT_RESERVE_RELEASE_ARMED.put(id, false);
        // Example: at 9.8 charge with reserve available the request is 0.5, so charge becomes 10.3
        // after one tick; near 100 the request shrinks so charge cannot overflow.
        double needed = Math.min(0.50D, MAX_SOLAR_CHARGE - charge);
        for (ItemStack stack : player.m_6168_()) {
            if (needed <= 0.0D) {
                break;
            }
            double released = SupermanArmorItem.extractEmergencySolar(stack, needed);
            charge += released;
            needed -= released;
        }
        return Mth.m_14008_(charge, 0.0D, MAX_SOLAR_CHARGE);
    }

    /**
     * Returns 1.5 at most, however many mini suns are nearby: held by the player, lying as a
     * dropped item in range, or held by another living entity in range.
     */
    private static double miniSunGain(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        if (isHoldingMiniSun(player)) {
            return MINI_SUN_SOLAR_GAIN_PER_TICK;
        }

        AABB range = player.m_20191_().m_82400_(MINI_SUN_RANGE);
        for (ItemEntity itemEntity : level.m_6443_(ItemEntity.class, range, Entity::m_6084_)) {
            if (itemEntity.m_32055_().m_150930_(SupermanRegistries.MINI_SUN.get())) {
                return MINI_SUN_SOLAR_GAIN_PER_TICK;
            }
        }
        // The player is skipped here because their own hands were already checked above.
        for (LivingEntity nearby : level.m_6443_(LivingEntity.class, range, LivingEntity::m_6084_)) {
            if (nearby == player) {
                continue;
            }
            if (isHoldingMiniSun(nearby)) {
                return MINI_SUN_SOLAR_GAIN_PER_TICK;
            }
        }
        return 0.0D;
    }

    private static boolean isHoldingMiniSun(LivingEntity entity) {
        return entity.m_21205_().m_150930_(SupermanRegistries.MINI_SUN.get())
                || entity.m_21206_().m_150930_(SupermanRegistries.MINI_SUN.get());
    }

    private static KryptoniteExposure computeCachedKryptoniteExposure(ServerPlayer player) {
        // Intensity is scaled by the maximum drain, so a green intensity of 0.5 becomes a drain of
        // 10 per second.
        double green = SupermanKryptoniteExposure.intensityAround(player, KryptoniteType.GREEN, GREEN_KRYPTONITE_RANGE);
        double gold = SupermanKryptoniteExposure.intensityAround(player, KryptoniteType.GOLD, GOLD_KRYPTONITE_RANGE);
        return new KryptoniteExposure(green * GREEN_KRYPTONITE_MAX_DRAIN_PER_SECOND, gold);
    }

    private static KryptoniteExposure computeKryptoniteExposure(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        double greenDrainPerSecond = 0.0D;
        double gold = 0.0D;
        int radius = (int) Math.ceil(Math.max(GREEN_KRYPTONITE_RANGE, GOLD_KRYPTONITE_RANGE));

        for (BlockPos pos : BlockPos.m_121940_(
                player.m_20183_().m_7918_(-radius, -radius, -radius),
                player.m_20183_().m_7918_(radius, radius, radius)
        )) {
            double distance = Math.sqrt(pos.m_123331_(player.m_20183_()));
            if (distance > GREEN_KRYPTONITE_RANGE) {
                continue;
            }

            if (isGreenKryptonite(level.m_8055_(pos))) {
                greenDrainPerSecond = Math.max(greenDrainPerSecond, greenKryptoniteDrainPerSecond(distance));
            }
            if (distance <= GOLD_KRYPTONITE_RANGE && SupermanKryptoniteExposure.typeOfBlock(level.m_8055_(pos)) == KryptoniteType.GOLD) {
                gold = Math.max(gold, sourceFalloff(distance, GOLD_KRYPTONITE_RANGE, 1.55D));
            }
        }

        AABB box = player.m_20191_().m_82400_(Math.max(GREEN_KRYPTONITE_RANGE, GOLD_KRYPTONITE_RANGE));
        for (ItemEntity itemEntity : level.m_6443_(ItemEntity.class, box, candidate -> candidate.m_6084_())) {
            double distance = itemEntity.m_20270_(player);
            KryptoniteType itemType = SupermanKryptoniteExposure.typeOfItem(itemEntity.m_32055_());
            if (distance <= GREEN_KRYPTONITE_RANGE && itemType == KryptoniteType.GREEN) {
                greenDrainPerSecond = Math.max(greenDrainPerSecond, greenKryptoniteDrainPerSecond(distance));
            }
            if (distance <= GOLD_KRYPTONITE_RANGE && itemType == KryptoniteType.GOLD) {
                gold = Math.max(gold, sourceFalloff(distance, GOLD_KRYPTONITE_RANGE, 1.65D));
            }
        }

        for (Player nearbyPlayer : level.m_6443_(Player.class, box, candidate -> candidate.m_6084_())) {
            double distance = nearbyPlayer.m_20270_(player);
            if (nearbyPlayer == player) {
                greenDrainPerSecond = Math.max(greenDrainPerSecond, countHeldAndWornGreenSources(nearbyPlayer) * GREEN_KRYPTONITE_MAX_DRAIN_PER_SECOND);
                if (hasItemAnywhere(player, SupermanRegistries.GOLD_KRYPTONITE.get())
                        || SupermanKryptoniteExposure.intensityAround(player, KryptoniteType.GOLD, 2.0D) > 0.20D) {
                    gold = Math.max(gold, 2.25D);
                }
                continue;
            }
            if (distance <= GREEN_KRYPTONITE_RANGE) {
                greenDrainPerSecond = Math.max(greenDrainPerSecond, countHeldAndWornGreenSources(nearbyPlayer) * greenKryptoniteDrainPerSecond(distance));
            }
            if (distance <= GOLD_KRYPTONITE_RANGE
                    && (SupermanKryptoniteExposure.typeOfItem(nearbyPlayer.m_21205_()) == KryptoniteType.GOLD
                    || SupermanKryptoniteExposure.typeOfItem(nearbyPlayer.m_21206_()) == KryptoniteType.GOLD)) {
                gold = Math.max(gold, sourceFalloff(distance, GOLD_KRYPTONITE_RANGE, 1.55D));
            }
        }

        for (LivingEntity entity : level.m_6443_(LivingEntity.class, box, candidate -> candidate.m_6084_() && !(candidate instanceof Player))) {
            double distance = entity.m_20270_(player);
            if (distance <= GREEN_KRYPTONITE_RANGE) {
                greenDrainPerSecond = Math.max(greenDrainPerSecond, countHeldAndWornGreenSources(entity) * greenKryptoniteDrainPerSecond(distance));
            }
            if (distance <= GOLD_KRYPTONITE_RANGE
                    && (SupermanKryptoniteExposure.typeOfItem(entity.m_21205_()) == KryptoniteType.GOLD
                    || SupermanKryptoniteExposure.typeOfItem(entity.m_21206_()) == KryptoniteType.GOLD)) {
                gold = Math.max(gold, sourceFalloff(distance, GOLD_KRYPTONITE_RANGE, 1.35D));
            }
        }

        return new KryptoniteExposure(greenDrainPerSecond, normalizeExposure(gold, GOLD_STACK_SHARPNESS));
    }

    public static boolean hasNearbyGreenKryptonite(ServerPlayer player) {
        // True for any nonzero green intensity within 20 blocks, however faint.
        return SupermanKryptoniteExposure.intensityAround(player, KryptoniteType.GREEN, GREEN_KRYPTONITE_RANGE) > 0.0D;
    }

    public static boolean hasNearbyGoldAura(ServerPlayer player) {
        // Gold needs an intensity above 0.06 to count, so a faint edge reading is ignored.
        return SupermanKryptoniteExposure.intensityAround(player, KryptoniteType.GOLD, GOLD_KRYPTONITE_RANGE) > 0.06D;
    }

    /**
     * Checks both hands first, then each of the inventory's three stack lists, returning on the
     * first match.
     */
    public static boolean hasItemAnywhere(Player player, Item item) {
        if (player.m_21205_().m_150930_(item) || player.m_21206_().m_150930_(item)) {
            return true;
        }
        for (ItemStack stack : player.m_150109_().f_35974_) {
            if (stack.m_150930_(item)) {
                return true;
            }
        }
        for (ItemStack stack : player.m_150109_().f_35975_) {
            if (stack.m_150930_(item)) {
                return true;
            }
        }
        for (ItemStack stack : player.m_150109_().f_35976_) {
            if (stack.m_150930_(item)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isGreenKryptonite(ItemStack stack) {
        return SupermanKryptoniteExposure.typeOfItem(stack) == KryptoniteType.GREEN;
    }

    private static boolean isGreenKryptoniteBlock(ItemStack stack) {
        return stack.m_150930_(SupermanRegistries.KRYPTONITE_BLOCK_ITEM.get()) || stack.m_150930_(SupermanRegistries.KRYPTONITE_ORE_ITEM.get());
    }

    public static boolean isGreenKryptonite(BlockState state) {
        return SupermanKryptoniteExposure.typeOfBlock(state) == KryptoniteType.GREEN;
    }

    public static void applyKryptonitePoison(ServerPlayer player, int durationTicks) {
        // At least 20 ticks; the stored deadline only moves later, so a short poison never cuts a
        // longer one.
        int duration = Math.max(20, durationTicks);
        KRYPTONITE_POISON_UNTIL.put(player.m_20148_(), Math.max(KRYPTONITE_POISON_UNTIL.getOrDefault(player.m_20148_(), -0x20000000), player.f_19797_ + duration));
        // Poisoned status for isKryptonitePoisoned comes from this effect being present, not from
        // the deadline map.
        player.m_7292_(new MobEffectInstance(SupermanRegistries.GREEN_KRYPTONITE_POISONING.get(), duration, 0, false, false, true));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19613_, duration, 0, false, false, false));
    }

    public static void applyDefaultKryptonitePoison(ServerPlayer player) {
        applyKryptonitePoison(player, KRYPTONITE_POISON_DEFAULT_TICKS);
    }

    public static boolean isKryptonitePoisoned(Player player) {
        return player.m_21023_(SupermanRegistries.GREEN_KRYPTONITE_POISONING.get());
    }

    /**
     * Resets kryptonite caches, the suppression window and the related effects, but leaves solar
     * charge and any temporary Kryptonian window in place.
     */
    public static void clearTransientKryptoniteState(ServerPlayer player) {
        GREEN_KRYPTONITE_EXPOSURE.remove(player.m_20148_());
        GREEN_KRYPTONITE_DRAIN.remove(player.m_20148_());
        GOLD_KRYPTONITE_AURA.remove(player.m_20148_());
        TEMP_SUPPRESSION_UNTIL.remove(player.m_20148_());
        KRYPTONITE_POISON_UNTIL.remove(player.m_20148_());
        player.m_21195_(MobEffects.f_19604_);
        player.m_21195_(MobEffects.f_19613_);
        player.m_21195_(SupermanRegistries.GREEN_KRYPTONITE_POISONING.get());
    }

    private static int countHeldAndWornGreenSources(LivingEntity entity) {
        if (isGreenKryptonite(entity.m_21205_())) {
            return 1;
        }
        if (isGreenKryptonite(entity.m_21206_())) {
            return 1;
        }
        for (ItemStack armorStack : entity.m_6168_()) {
            if (isGreenKryptonite(armorStack)) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Scales from 20 per second at distance 0 down to 1 at the 20-block range; at 5 blocks t is
     * 0.25, giving 1 + 0.75 * 19 = 15.25.
     */
    private static double greenKryptoniteDrainPerSecond(double distance) {
        if (distance > GREEN_KRYPTONITE_RANGE) {
            return 0.0D;
        }
        double t = Mth.m_14008_(distance / GREEN_KRYPTONITE_RANGE, 0.0D, 1.0D);
        return Mth.m_14139_(1.0D - t, GREEN_KRYPTONITE_EDGE_DRAIN_PER_SECOND, GREEN_KRYPTONITE_MAX_DRAIN_PER_SECOND);
    }

    private static double getNormalMoveDrainPerTick(ServerPlayer player) {
        return 0.0D;
    }

    private static double sourceFalloff(double distance, double range, double strength) {
        return Math.max(0.0D, 1.0D - distance / range) * strength;
    }

    private static double normalizeExposure(double raw, double sharpness) {
        return Mth.m_14008_(1.0D - Math.exp(-raw * sharpness), 0.0D, 1.0D);
    }

    /**
     * When the stack cannot be added to the inventory it is dropped at the player instead, so
     * granted items are never lost.
     */
    private static void giveItem(ServerPlayer player, ItemStack stack) {
        if (!player.m_36356_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    /**
     * Creates the persisted compound and the "superman" sub-compound when absent; 10 is the NBT
     * type id of a compound. The returned compound is the one stored in the player data.
     */
    private static CompoundTag supermanData(Player player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128425_(Player.PERSISTED_NBT_TAG, 10)) {
            persistent.m_128365_(Player.PERSISTED_NBT_TAG, new CompoundTag());
        }

        CompoundTag forgeData = persistent.m_128469_(Player.PERSISTED_NBT_TAG);
        if (!forgeData.m_128425_(DATA_ROOT, 10)) {
            forgeData.m_128365_(DATA_ROOT, new CompoundTag());
            persistent.m_128365_(Player.PERSISTED_NBT_TAG, forgeData);
        }
        return forgeData.m_128469_(DATA_ROOT);
    }

    /**
     * Writes the compound back under both levels of nesting; callers pair this with supermanData
     * after every change.
     */
    private static void putSupermanData(Player player, CompoundTag data) {
        CompoundTag persistent = player.getPersistentData();
        CompoundTag forgeData = persistent.m_128469_(Player.PERSISTED_NBT_TAG);
        forgeData.m_128365_(DATA_ROOT, data);
        persistent.m_128365_(Player.PERSISTED_NBT_TAG, forgeData);
    }

    private static void setFlag(ServerPlayer player, String key, boolean value) {
        CompoundTag data = supermanData(player);
        data.m_128379_(key, value);
        putSupermanData(player, data);
    }

    private static void clearLingeringEffects(ServerPlayer player) {
        player.m_21195_(MobEffects.f_19604_);
        player.m_21195_(MobEffects.f_19613_);
        player.m_21195_(MobEffects.f_19597_);
        player.m_21195_(MobEffects.f_19599_);
        player.m_21195_(SupermanRegistries.GREEN_KRYPTONITE_POISONING.get());
        player.m_21195_(SupermanRegistries.RED_KRYPTONITE_POISONING.get());
        player.m_21195_(SupermanRegistries.GOLD_KRYPTONITE_POISONING.get());
        player.m_21195_(SupermanRegistries.BLUE_KRYPTONITE_POISONING.get());
        player.m_21195_(SupermanRegistries.X_KRYPTONITE_POISONING.get());
        player.m_21195_(SupermanRegistries.PLATINUM_KRYPTONITE_POISONING.get());
        player.m_21195_(SupermanRegistries.SILVER_KRYPTONITE_POISONING.get());
        player.m_21195_(SupermanRegistries.PINK_KRYPTONITE_POISONING.get());
    }

    /**
     * Awards each criterion still listed as remaining, completing the advancement in one call.
     */
    private static void awardAdvancement(ServerPlayer player, ResourceLocation id) {
        Advancement advancement = player.f_8924_.m_129889_().m_136041_(id);
        if (advancement == null) {
            return;
        }
        for (String criterion : player.m_8960_().m_135996_(advancement).m_8219_()) {
            player.m_8960_().m_135988_(advancement, criterion);
        }
    }

    /**
     * Resyncs movement abilities on the first call and whenever the active, suppressed or
     * Kryptonian flag changes, even when no packet is sent afterwards.
     */
    private static void syncStatus(ServerPlayer player, boolean permanentKryptonian, boolean activePowers, boolean suppressed, float solarRatio) {
        boolean flightAvailable = canUseFlight(player);
        boolean visionAvailable = canUseVision(player);
        boolean breathAvailable = canUseBreath(player);
        boolean solarFlareAvailable = canUseSolarFlare(player);
        float suitReserve = getSuitSolarReserve(player);
        float suitCapacity = getSuitSolarCapacity(player);
        int powerLevel = getPowerLevel(player);
        float levelProgress = getLevelProgress(player);
        // Ratios are stored in thousandths and suit values in hundredths, so charges of 72.01 and
        // 72.04 both give a solar value of 720 and do not trigger a packet.
        StatusSnapshot next = new StatusSnapshot(
                permanentKryptonian,
                activePowers,
                suppressed,
                flightAvailable,
                visionAvailable,
                breathAvailable,
                solarFlareAvailable,
                Math.round(solarRatio * 1000.0F),
                Math.round(suitReserve * 100.0F),
                Math.round(suitCapacity * 100.0F),
                powerLevel,
                Math.round(levelProgress * 1000.0F)
        );
        StatusSnapshot previous = LAST_SYNC.get(player.m_20148_());
        if (previous == null
                || previous.activePowers() != activePowers
                || previous.suppressed() != suppressed
                || previous.permanentKryptonian() != permanentKryptonian) {
            SupermanMovementManager.syncPlayerAbilities(player);
        }
        // Unchanged snapshots are still resent on every tick that is a multiple of 20, so a client
        // that missed a packet catches up within a second.
        if (next.equals(previous) && player.f_19797_ % 20 != 0) {
            return;
        }

        LAST_SYNC.put(player.m_20148_(), next);
        SupermanNetwork.syncPowerStatus(player, permanentKryptonian, activePowers, suppressed, flightAvailable, visionAvailable, breathAvailable, solarFlareAvailable, solarRatio, suitReserve, suitCapacity, powerLevel, levelProgress);
    }

    /**
     * Holds rounded integers rather than floats so that record equality ignores changes smaller
     * than the rounding step.
     */
    private record StatusSnapshot(
            boolean permanentKryptonian,
            boolean activePowers,
            boolean suppressed,
            boolean flightAvailable,
            boolean visionAvailable,
            boolean breathAvailable,
            boolean solarFlareAvailable,
            int solarMilli,
            int suitReserveCenti,
            int suitCapacityCenti,
            int powerLevel,
            int levelProgressMilli
    ) {
    }

    /**
     * Green drain per second and gold aura intensity from one exposure scan, passed from
     * computeCachedKryptoniteExposure into tickServerPlayer.
     */
    private record KryptoniteExposure(double greenDrainPerSecond, double goldAura) {
    }
}
