/*
 * Measures how strongly each kryptonite type surrounds a living entity and turns that into status
 * effects and changes to Kryptonian powers. intensityAround scores nearby kryptonite blocks,
 * dropped kryptonite items and kryptonite carried by living entities as a value from 0 to 1, and
 * caches each score for a few game ticks. tickServerPlayer scans seven types for a player, sends
 * Kryptonians to applyKryptonianEffects and everyone else to applyPlatinum, and records red or
 * silver poisoning in a set read by hasActiveSensoryExposure. Gold and platinum notices are sent
 * once per exposure through sets that are emptied again when the exposure ends, and clearAll
 * resets all of this shared state.
 */
package com.welneren.superman;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public final class SupermanKryptoniteExposure {
	/**
	 * Scan radius in blocks for red, blue, silver and pink around players; green is scanned at 20
	 * and gold and platinum at 8.
	 */
	private static final double RANGE = 12.0D;
	/**
	 * Reach of hasPermanentExposure: blocks are compared against 2.25 squared (5.0625), inside a
	 * cube of half-width ceil(2.25) = 3.
	 */
	private static final double PERMANENT_RANGE = 2.25D;
	/**
	 * Duration of the vanilla side effects and of temporary power grants and suppression, renewed
	 * on every tick that the exposure lasts.
	 */
	private static final int LINGER_TICKS = 200;
	/**
	 * Duration of the named poisoning effect, which is reapplied on each tick that intensity stays
	 * above 0.08.
	 */
	private static final int REFRESH_TICKS = 200;
	/**
	 * A scan is reused while now minus its game time is at most 4, so a scan made at tick 100
	 * serves ticks 100 to 104 and tick 105 rescans.
	 */
	private static final int SCAN_CACHE_TICKS = 4;
	// Recent scan results per entity, type and range, reused for a few ticks
	private static final Map<ScanKey, CachedIntensity> INTENSITY_CACHE = new ConcurrentHashMap<>();
	/**
	 * Players already told that platinum has permanently awakened them; an entry is dropped when
	 * platinum falls to 0.08 or below or becomes only temporary, so a later exposure sends the
	 * message again.
	 */
	private static final Set<UUID> PLATINUM_NOTIFIED = ConcurrentHashMap.newKeySet();
	/**
	 * Players already told that gold has permanently removed their powers, with the same reset
	 * rules as the platinum set.
	 */
	private static final Set<UUID> GOLD_NOTIFIED = ConcurrentHashMap.newKeySet();
	/**
	 * Players holding red or silver poisoning as of their last tickServerPlayer call.
	 */
	private static final Set<UUID> ACTIVE_SENSORY_EXPOSURE = ConcurrentHashMap.newKeySet();

	private SupermanKryptoniteExposure() {
	}

	/**
	 * All seven scans run before any effect is applied, and the sensory set is updated last, so
	 * poisoning granted on this tick already counts.
	 */
	public static void tickServerPlayer(ServerPlayer player) {
		// Players that fail either check return here, keeping their previous sensory-set
		// membership.
		if (!player.m_6084_() || player.m_5833_()) {
			return;
		}

		double green = intensityAround(player, KryptoniteType.GREEN, 20.0D);
		double red = intensityAround(player, KryptoniteType.RED, RANGE);
		double gold = intensityAround(player, KryptoniteType.GOLD, 8.0D);
		double blue = intensityAround(player, KryptoniteType.BLUE, RANGE);
		double platinum = intensityAround(player, KryptoniteType.PLATINUM, 8.0D);
		double silver = intensityAround(player, KryptoniteType.SILVER, RANGE);
		double pink = intensityAround(player, KryptoniteType.PINK, RANGE);

		// Kryptonians get the green, red, gold, silver and pink effects and others get only
		// platinum; X is never scanned here.
		if (SupermanPowerManager.isKryptonian(player)) {
			applyKryptonianEffects(player, green, red, gold, silver, pink);
		} else {
			applyPlatinum(player, platinum);
		}

		// This check runs whatever the Kryptonian status is, so a Bizarro Kryptonian can take
		// green and blue poisoning on the same tick.
		if (isBizarro(player) && blue > 0.08D) {
			applyGreenLikeEffects(player, blue, SupermanRegistries.BLUE_KRYPTONITE_POISONING.get());
		}

		boolean sensory = player.m_21023_(SupermanRegistries.RED_KRYPTONITE_POISONING.get())
				|| player.m_21023_(SupermanRegistries.SILVER_KRYPTONITE_POISONING.get());
		if (sensory) {
			ACTIVE_SENSORY_EXPOSURE.add(player.m_20148_());
		} else {
			ACTIVE_SENSORY_EXPOSURE.remove(player.m_20148_());
		}
	}

	/**
	 * Each type acts only above 0.08, and its amplifier becomes 1 above 0.55: red at 0.6 gives
	 * amplifier 1 to the named poisoning and to both vanilla effects, while red at 0.3 gives 0.
	 */
	private static void applyKryptonianEffects(ServerPlayer player, double green, double red, double gold,
			double silver, double pink) {
		if (green > 0.08D) {
			applyGreenLikeEffects(player, green, SupermanRegistries.GREEN_KRYPTONITE_POISONING.get());
		}
		if (red > 0.08D) {
			named(player, SupermanRegistries.RED_KRYPTONITE_POISONING.get(), red);
			int amp = red > 0.55D ? 1 : 0;
			player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, LINGER_TICKS, amp, false, false, false));
			player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, LINGER_TICKS, amp, false, false, false));
		}
		if (silver > 0.08D) {
			named(player, SupermanRegistries.SILVER_KRYPTONITE_POISONING.get(), silver);
			player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, LINGER_TICKS, silver > 0.55D ? 1 : 0, false, false, false));
		}
		if (pink > 0.08D) {
			named(player, SupermanRegistries.PINK_KRYPTONITE_POISONING.get(), pink);
			attractVillagers(player, pink);
		}
		// Gold is passed on unconditionally because applyGold has to see weak exposure in order to
		// clear the gold notice.
		applyGold(player, gold);
	}

	/**
	 * An active SupermanOneMillionManager state counts as no exposure. Gold held or within 2.25
	 * blocks strips temporary and permanent powers and notifies once, while weaker gold only
	 * suppresses powers for LINGER_TICKS.
	 */
	private static void applyGold(ServerPlayer player, double gold) {
		if (gold <= 0.08D || SupermanOneMillionManager.isActive(player)) {
			GOLD_NOTIFIED.remove(player.m_20148_());
			return;
		}
		named(player, SupermanRegistries.GOLD_KRYPTONITE_POISONING.get(), gold);
		if (hasPermanentExposure(player, KryptoniteType.GOLD)) {
			SupermanPowerManager.clearTemporaryKryptonian(player);
			if (SupermanPowerManager.isPermanentKryptonian(player)) {
				SupermanPowerManager.revokePermanentKryptonian(player);
			}
			if (GOLD_NOTIFIED.add(player.m_20148_())) {
				player.m_5661_(Component.m_237113_("Gold kryptonite has permanently removed your Kryptonian powers."), true);
			}
		} else {
			GOLD_NOTIFIED.remove(player.m_20148_());
			SupermanPowerManager.suppressTemporarily(player, LINGER_TICKS);
		}
	}

	/**
	 * Mirror of applyGold for non-Kryptonians: platinum held or within 2.25 blocks makes the
	 * player a permanent Kryptonian at a solar charge of 85, while weaker platinum grants
	 * temporary powers for LINGER_TICKS.
	 */
	private static void applyPlatinum(ServerPlayer player, double platinum) {
		if (platinum <= 0.08D) {
			PLATINUM_NOTIFIED.remove(player.m_20148_());
			return;
		}
		named(player, SupermanRegistries.PLATINUM_KRYPTONITE_POISONING.get(), platinum);
		if (hasPermanentExposure(player, KryptoniteType.PLATINUM)) {
			SupermanPowerManager.grantPermanentKryptonian(player);
			SupermanPowerManager.recognizeKryptonian(player);
			SupermanPowerManager.activateFortress(player);
			SupermanPowerManager.completeGenesis(player, true);
			SupermanPowerManager.clearTemporarySuppression(player);
			SupermanPowerManager.setSolarCharge(player, 85.0D);
			if (PLATINUM_NOTIFIED.add(player.m_20148_())) {
				player.m_5661_(Component.m_237113_("Platinum kryptonite has permanently awakened Kryptonian power."), true);
			}
		} else {
			PLATINUM_NOTIFIED.remove(player.m_20148_());
			SupermanPowerManager.grantTemporaryKryptonian(player, LINGER_TICKS);
		}
	}

	/**
	 * Blue is scanned at 20 here, unlike the 12 used for players; whenever f_19797_ is a multiple
	 * of 20 the entity also takes 1 + blue damage, so blue at 0.5 deals 1.5.
	 */
	public static void tickBizarro(LivingEntity entity) {
		double blue = intensityAround(entity, KryptoniteType.BLUE, 20.0D);
		if (blue <= 0.08D) {
			return;
		}
		applyGreenLikeEffects(entity, blue, SupermanRegistries.BLUE_KRYPTONITE_POISONING.get());
		if (entity.f_19797_ % 20 == 0) {
			entity.m_6469_(entity.m_269291_().m_269425_(), (float) (1.0D + blue));
		}
	}

	/**
	 * Zod is Kryptonian, so green kryptonite weakens and hurts him the way blue does Bizarro in
	 * tickBizarro, at the range 20 that players are scanned with for green.
	 */
	public static void tickZod(ZodEntity zod) {
		double green = intensityAround(zod, KryptoniteType.GREEN, 20.0D);
		if (green <= 0.08D) {
			return;
		}
		applyGreenLikeEffects(zod, green, SupermanRegistries.GREEN_KRYPTONITE_POISONING.get());
		if (zod.f_19797_ % 20 == 0) {
			zod.m_6469_(zod.m_269291_().m_269425_(), (float) (1.0D + green));
		}
	}

	/**
	 * Both vanilla effects share the named poisoning's amplifier, which is 1 above 0.55 and 0
	 * otherwise.
	 */
	private static void applyGreenLikeEffects(LivingEntity entity, double intensity, MobEffect effect) {
		int amp = intensity > 0.55D ? 1 : 0;
		named(entity, effect, intensity);
		entity.m_7292_(new MobEffectInstance(MobEffects.f_19613_, LINGER_TICKS, amp, false, false, false));
		entity.m_7292_(new MobEffectInstance(MobEffects.f_19599_, LINGER_TICKS, amp, false, false, false));
	}

	/**
	 * Unlike the vanilla side effects, which pass false for all three trailing flags, this passes
	 * true as the last flag.
	 */
	private static void named(LivingEntity entity, MobEffect effect, double intensity) {
		entity.m_7292_(new MobEffectInstance(effect, REFRESH_TICKS, intensity > 0.55D ? 1 : 0, false, false, true));
	}

	/**
	 * Checks run from cheapest to dearest: the two hand stacks, then blocks within 2.25 in a 7 by
	 * 7 by 7 cube, then live item entities within 2.25. An offset of (2,1,0) has a squared
	 * distance of 5 and counts, while (2,1,1) has 6 and does not.
	 */
	private static boolean hasPermanentExposure(LivingEntity entity, KryptoniteType type) {
		if (typeOfItem(entity.m_21205_()) == type || typeOfItem(entity.m_21206_()) == type) {
			return true;
		}
		if (!(entity.m_9236_() instanceof ServerLevel level)) {
			return false;
		}

		int radius = (int) Math.ceil(PERMANENT_RANGE);
		BlockPos origin = entity.m_20183_();
		for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-radius, -radius, -radius), origin.m_7918_(radius, radius, radius))) {
			if (pos.m_123331_(origin) <= PERMANENT_RANGE * PERMANENT_RANGE && typeOfBlock(level.m_8055_(pos)) == type) {
				return true;
			}
		}

		return !level.m_6443_(ItemEntity.class, entity.m_20191_().m_82400_(PERMANENT_RANGE),
				item -> item.m_6084_()
						&& typeOfItem(item.m_32055_()) == type
						&& item.m_20270_(entity) <= PERMANENT_RANGE)
				.isEmpty();
	}

	/**
	 * Villagers within 18 + 10 * pink blocks are sent toward the player at speed 1.08 + 0.35 *
	 * pink, so pink at 0.5 gives a radius of 23 and a speed of 1.255.
	 */
	private static void attractVillagers(ServerPlayer player, double pink) {
		double radius = 18.0D + pink * 10.0D;
		for (Villager villager : player.m_284548_().m_6443_(Villager.class, player.m_20191_().m_82400_(radius),
				LivingEntity::m_6084_)) {
			villager.m_21573_().m_5624_(player, 1.08D + pink * 0.35D);
			Vec3 pull = player.m_20182_().m_82546_(villager.m_20182_());
			// Villagers that are farther than this threshold also get a horizontal push of 0.035 +
			// 0.035 * pink along the direction to the player; the y component is left at zero.
			if (pull.m_82556_() > 4.0D) {
				pull = pull.m_82541_().m_82490_(0.035D + pink * 0.035D);
				villager.m_20256_(villager.m_20184_().m_82520_(pull.f_82479_, 0.0D, pull.f_82481_));
				villager.f_19864_ = true;
			}
		}
	}

	/**
	 * Matches "bizarro" in the entity type's registry path, or anywhere in its display name
	 * regardless of case, so a renamed entity also counts.
	 */
	public static boolean isBizarro(LivingEntity entity) {
		String type = entity.m_6095_().m_204041_().m_205785_().m_135782_().m_135815_();
		return type.contains("bizarro") || entity.m_7755_().getString().toLowerCase(Locale.ROOT).contains("bizarro");
	}

	/**
	 * On server stop: cached scans are stamped with that server's game time, which means nothing
	 * to the next world's clock.
	 */
	public static void clearAll() {
		INTENSITY_CACHE.clear();
		PLATINUM_NOTIFIED.clear();
		GOLD_NOTIFIED.clear();
		ACTIVE_SENSORY_EXPOSURE.clear();
	}

	public static boolean hasActiveSensoryExposure(Player player) {
		return ACTIVE_SENSORY_EXPOSURE.contains(player.m_20148_());
	}

	/**
	 * Returns 0 outside a ServerLevel. The key stores the range in tenths (12.0 becomes 120), so
	 * the exact same range always finds the same entry. The result is the highest of the three
	 * source scores, clamped to 1.
	 */
	public static double intensityAround(LivingEntity entity, KryptoniteType type, double range) {
		if (!(entity.m_9236_() instanceof ServerLevel level)) {
			return 0.0D;
		}
		long now = level.m_46467_();
		ScanKey key = new ScanKey(entity.m_20148_(), type, (int) Math.round(range * 10.0D));
		CachedIntensity cached = INTENSITY_CACHE.get(key);
		if (cached != null && now - cached.gameTime() <= SCAN_CACHE_TICKS) {
			return cached.intensity();
		}

		double intensity = 0.0D;
		int radius = (int) Math.ceil(range);
		BlockPos origin = entity.m_20183_();
		// The cube has (2 * ceil(range) + 1)^3 positions, which is 68921 for range 20; that cost
		// is why results are cached.
		for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-radius, -radius, -radius), origin.m_7918_(radius, radius, radius))) {
			double distance = Math.sqrt(pos.m_123331_(origin));
			if (distance <= range && typeOfBlock(level.m_8055_(pos)) == type) {
				// A block counts at 0.9 of its falloff, so a block 6 blocks away at range 12
				// scores 0.5 * 0.9 = 0.45.
				intensity = Math.max(intensity, falloff(distance, range) * 0.9D);
			}
		}

		AABB box = entity.m_20191_().m_82400_(range);
		for (ItemEntity item : level.m_6443_(ItemEntity.class, box, Entity::m_6084_)) {
			if (typeOfItem(item.m_32055_()) == type) {
				// Dropped items are weighted at 0.55, below blocks.
				intensity = Math.max(intensity, falloff(item.m_20270_(entity), range) * 0.55D);
			}
		}
		for (LivingEntity nearby : level.m_6443_(LivingEntity.class, box, LivingEntity::m_6084_)) {
			double source = heldAndWornSources(nearby, type);
			if (source > 0.0D) {
				// The scanned entity's own gear skips the falloff and is boosted by 1.25, so
				// holding the stone gives 1.25, which clamps to 1.
				intensity = Math.max(intensity, nearby == entity ? source * 1.25D : source * falloff(nearby.m_20270_(entity), range));
			}
		}
		intensity = Mth.m_14008_(intensity, 0.0D, 1.0D);
		// Drop expired scans so entries for entities that are gone do not pile up.
		INTENSITY_CACHE.values().removeIf(entry -> now - entry.gameTime() > SCAN_CACHE_TICKS);
		INTENSITY_CACHE.put(key, new CachedIntensity(now, intensity));
		return intensity;
	}

	/**
	 * A block and its ore map to the same type; any other block returns null.
	 */
	public static KryptoniteType typeOfBlock(BlockState state) {
		if (state.m_60713_(SupermanRegistries.KRYPTONITE_BLOCK.get()) || state.m_60713_(SupermanRegistries.KRYPTONITE_ORE.get())) {
			return KryptoniteType.GREEN;
		}
		if (state.m_60713_(SupermanRegistries.GOLD_KRYPTONITE_BLOCK.get()) || state.m_60713_(SupermanRegistries.GOLD_KRYPTONITE_ORE.get())) {
			return KryptoniteType.GOLD;
		}
		if (state.m_60713_(SupermanRegistries.RED_KRYPTONITE_BLOCK.get()) || state.m_60713_(SupermanRegistries.RED_KRYPTONITE_ORE.get())) {
			return KryptoniteType.RED;
		}
		if (state.m_60713_(SupermanRegistries.BLUE_KRYPTONITE_BLOCK.get()) || state.m_60713_(SupermanRegistries.BLUE_KRYPTONITE_ORE.get())) {
			return KryptoniteType.BLUE;
		}
		if (state.m_60713_(SupermanRegistries.SILVER_KRYPTONITE_BLOCK.get()) || state.m_60713_(SupermanRegistries.SILVER_KRYPTONITE_ORE.get())) {
			return KryptoniteType.SILVER;
		}
		if (state.m_60713_(SupermanRegistries.X_KRYPTONITE_BLOCK.get()) || state.m_60713_(SupermanRegistries.X_KRYPTONITE_ORE.get())) {
			return KryptoniteType.X;
		}
		if (state.m_60713_(SupermanRegistries.PINK_KRYPTONITE_BLOCK.get()) || state.m_60713_(SupermanRegistries.PINK_KRYPTONITE_ORE.get())) {
			return KryptoniteType.PINK;
		}
		if (state.m_60713_(SupermanRegistries.PLATINUM_KRYPTONITE_BLOCK.get()) || state.m_60713_(SupermanRegistries.PLATINUM_KRYPTONITE_ORE.get())) {
			return KryptoniteType.PLATINUM;
		}
		return null;
	}

	/**
	 * Empty stacks return null; green also covers the full kryptonite armour set, the tools and
	 * the arrow.
	 */
	public static KryptoniteType typeOfItem(ItemStack stack) {
		if (stack.m_41619_()) {
			return null;
		}
		if (stack.m_150930_(SupermanRegistries.KRYPTONITE.get())
				|| stack.m_150930_(SupermanRegistries.KRYPTONITE_BLOCK_ITEM.get())
				|| stack.m_150930_(SupermanRegistries.KRYPTONITE_ORE_ITEM.get())
				|| stack.m_150930_(SupermanRegistries.KRYPTONITE_HELMET.get())
				|| stack.m_150930_(SupermanRegistries.KRYPTONITE_CHESTPLATE.get())
				|| stack.m_150930_(SupermanRegistries.KRYPTONITE_LEGGINGS.get())
				|| stack.m_150930_(SupermanRegistries.KRYPTONITE_BOOTS.get())
				|| stack.m_150930_(SupermanRegistries.KRYPTONITE_SWORD.get())
				|| stack.m_150930_(SupermanRegistries.KRYPTONITE_PICKAXE.get())
				|| stack.m_150930_(SupermanRegistries.KRYPTONITE_AXE.get())
				|| stack.m_150930_(SupermanRegistries.KRYPTONITE_SHOVEL.get())
				|| stack.m_150930_(SupermanRegistries.KRYPTONITE_HOE.get())
				|| stack.m_150930_(SupermanRegistries.KRYPTONITE_ARROW.get())) {
			return KryptoniteType.GREEN;
		}
		if (stack.m_150930_(SupermanRegistries.GOLD_KRYPTONITE.get())
				|| stack.m_150930_(SupermanRegistries.GOLD_KRYPTONITE_BLOCK_ITEM.get())
				|| stack.m_150930_(SupermanRegistries.GOLD_KRYPTONITE_ORE_ITEM.get())) {
			return KryptoniteType.GOLD;
		}
		if (stack.m_150930_(SupermanRegistries.RED_KRYPTONITE.get())
				|| stack.m_150930_(SupermanRegistries.RED_KRYPTONITE_BLOCK_ITEM.get())
				|| stack.m_150930_(SupermanRegistries.RED_KRYPTONITE_ORE_ITEM.get())) {
			return KryptoniteType.RED;
		}
		if (stack.m_150930_(SupermanRegistries.BLUE_KRYPTONITE.get())
				|| stack.m_150930_(SupermanRegistries.BLUE_KRYPTONITE_BLOCK_ITEM.get())
				|| stack.m_150930_(SupermanRegistries.BLUE_KRYPTONITE_ORE_ITEM.get())) {
			return KryptoniteType.BLUE;
		}
		if (stack.m_150930_(SupermanRegistries.SILVER_KRYPTONITE.get())
				|| stack.m_150930_(SupermanRegistries.SILVER_KRYPTONITE_BLOCK_ITEM.get())
				|| stack.m_150930_(SupermanRegistries.SILVER_KRYPTONITE_ORE_ITEM.get())) {
			return KryptoniteType.SILVER;
		}
		if (stack.m_150930_(SupermanRegistries.X_KRYPTONITE.get())
				|| stack.m_150930_(SupermanRegistries.X_KRYPTONITE_BLOCK_ITEM.get())
				|| stack.m_150930_(SupermanRegistries.X_KRYPTONITE_ORE_ITEM.get())) {
			return KryptoniteType.X;
		}
		if (stack.m_150930_(SupermanRegistries.PINK_KRYPTONITE.get())
				|| stack.m_150930_(SupermanRegistries.PINK_KRYPTONITE_BLOCK_ITEM.get())
				|| stack.m_150930_(SupermanRegistries.PINK_KRYPTONITE_ORE_ITEM.get())) {
			return KryptoniteType.PINK;
		}
		if (stack.m_150930_(SupermanRegistries.PLATINUM_KRYPTONITE.get())
				|| stack.m_150930_(SupermanRegistries.PLATINUM_KRYPTONITE_BLOCK_ITEM.get())
				|| stack.m_150930_(SupermanRegistries.PLATINUM_KRYPTONITE_ORE_ITEM.get())) {
			return KryptoniteType.PLATINUM;
		}
		return null;
	}

	/**
	 * A matching stack in either hand scores 1.0, and a matching stack from m_6168_ scores 0.7;
	 * taking the max keeps a held source at full strength.
	 */
	private static double heldAndWornSources(LivingEntity entity, KryptoniteType type) {
		double source = typeOfItem(entity.m_21205_()) == type || typeOfItem(entity.m_21206_()) == type ? 1.0D : 0.0D;
		for (ItemStack stack : entity.m_6168_()) {
			if (typeOfItem(stack) == type) {
				source = Math.max(source, 0.7D);
			}
		}
		return source;
	}

	/**
	 * Linear falloff from 1 at distance 0 to 0 at range and beyond, so distance 3 at range 12
	 * gives 0.75.
	 */
	private static double falloff(double distance, double range) {
		return Mth.m_14008_(1.0D - distance / range, 0.0D, 1.0D);
	}

	/**
	 * The range is stored as tenths in an int so that key equality does not depend on comparing
	 * doubles.
	 */
	private record ScanKey(UUID entityId, KryptoniteType type, int rangeTenths) {
	}

	private record CachedIntensity(long gameTime, double intensity) {
	}
}
