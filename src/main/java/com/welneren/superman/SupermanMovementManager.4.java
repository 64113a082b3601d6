package com.welneren.superman;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Per-entity ability state kept in concurrent maps keyed by UUID.
 */
public final class SupermanMovementManager {
	private static final Map<UUID, List<UUID>> CARRIED_ENTITIES = new ConcurrentHashMap<>();
	private static final Map<UUID, CarryState> CARRIED_STATES = new ConcurrentHashMap<>();
	private static final Map<UUID, Integer> TORNADO_CHARGE_TICKS = new ConcurrentHashMap<>();
	private static final Map<UUID, Integer> LAST_TORNADO_DAMAGE_TICKS = new ConcurrentHashMap<>();
	private static final Map<UUID, Integer> REVERSE_DRILL_TICKS = new ConcurrentHashMap<>();
	private static final Map<UUID, FlightControls> FLIGHT_CONTROLS = new ConcurrentHashMap<>();
	private static final Map<UUID, List<ForcedLaunch>> FORCED_LAUNCHES = new ConcurrentHashMap<>();
	private static final Map<UUID, ThrownImpactState> THROWN_IMPACTS = new ConcurrentHashMap<>();
	/**
	 * The latest control snapshot for a player. NONE stands in when no snapshot is stored.
	 */
	private record FlightControls(
			boolean ascending,
			boolean descending,
			boolean sprinting,
			boolean sprintHeld,
			boolean drilling,
			boolean reverseDrilling,
			boolean tornado,
			int dashDirection,
			float forwardImpulse,
			float strafeImpulse
	) {
		private static final FlightControls NONE = new FlightControls(false, false, false, false, false, false, false, 0, 0.0F, 0.0F);

		private boolean hasMovementInput() {
			// Impulses of 0.05 or less count as no input.
			return Math.abs(forwardImpulse) > 0.05F || Math.abs(strafeImpulse) > 0.05F || ascending || descending;
		}

		private boolean hasHorizontalInput() {
			return Math.abs(forwardImpulse) > 0.05F || Math.abs(strafeImpulse) > 0.05F;
		}

		private int verticalDirection() {
			// Pressing both or neither cancels out to 0.
			if (ascending == descending) return 0;
			return ascending ? 1 : -1;
		}
	}

	private record ThrownImpactState(
			UUID ownerId,
			String dimensionKey,
			int expireTick,
			float baseDamage,
			double baseKnockback,
			boolean createCrater,
			float craterDamage,
			Vec3 craterDirection,
			double craterSpeed
	) {}

	private record ForcedLaunch(UUID targetId, Vec3 velocity, int ticksRemaining, int expireTick, Vec3 lastVelocity, float craterDamage, boolean createCrater) {}

	private static void tickTornado(ServerPlayer player) {
		ServerLevel level = player.m_284548_();
		// Without a recorded charge the tornado runs at one tick of charge. Full charge is reached
		// at 60 ticks.
		int chargeTicks = TORNADO_CHARGE_TICKS.getOrDefault(player.m_20148_(), 1);
		double charge = Mth.m_14008_(chargeTicks / 60.0D, 0.0D, 1.0D);
		// Ease-out: a charge of 0.5 gives 0.75, so a 30-tick charge gives a suction radius of 6 +
		// 0.75 * 7 = 11.25.
		double easedCharge = 1.0D - Math.pow(1.0D - charge, 2.0D);
		double suctionRadius = Mth.m_14139_(easedCharge, 6.0D, 13.0D);
		double funnelRadius = Mth.m_14139_(easedCharge, 3.0D, 7.0D);
		double height = Mth.m_14139_(easedCharge, 8.0D, 20.0D);
		double primeScale = SupermanOneMillionManager.abilityScale(player);
		suctionRadius *= primeScale;
		funnelRadius *= primeScale;
		height *= primeScale;
		// The funnel reaches 35% of its height below the player. A height of 20 puts the base 7
		// blocks down, for a total height of 27.
		double lowerExtent = height * 0.35D;
		double totalHeight = height + lowerExtent;
		Vec3 motion = player.m_20184_();
		// Horizontal drift is damped to 35% each tick and vertical motion is kept.
		player.m_20334_(motion.f_82479_ * 0.35D, motion.f_82480_, motion.f_82481_ * 0.35D);
		player.m_6858_(false);
		player.f_19812_ = true;

		Vec3 funnelBase = player.m_20182_().m_82520_(0.0D, -lowerExtent, 0.0D);
		AABB windArea = new AABB(
				player.m_20185_() - suctionRadius,
				funnelBase.f_82480_ - 1.0D,
				player.m_20189_() - suctionRadius,
				player.m_20185_() + suctionRadius,
				player.m_20186_() + height + 2.0D,
				player.m_20189_() + suctionRadius
		);

		for (Entity target : level.m_6249_(player, windArea, entity -> entity.m_6084_()
				&& entity != player
				&& !CARRIED_STATES.containsKey(entity.m_20148_()))) {
			Vec3 targetCenter = target.m_20191_().m_82399_();
			Vec3 offset = targetCenter.m_82546_(funnelBase);
			Vec3 horizontal = new Vec3(offset.f_82479_, 0.0D, offset.f_82481_);
			double distance = horizontal.m_82553_();
			// The query box is square; this trims it to a circle.
			if (distance > suctionRadius) continue;
			if (!isTornadoSliceOpen(level, player, targetCenter)) continue;
			// A target on the axis has no radial direction, so the player's horizontal right is
			// used.
			Vec3 radial = distance > 0.05D ? horizontal.m_82490_(1.0D / distance) : BeamGeometry.horizontalRight(player);
			// The radial vector turned 90 degrees about Y gives the orbit direction.
			Vec3 tangent = new Vec3(-radial.f_82481_, 0.0D, radial.f_82479_);
			// The Math.max(1, ...) keeps the divisor at least 1, and the result is clamped to
			// 0..1.
			double heightFactor = Mth.m_14008_(offset.f_82480_ / Math.max(1.0D, totalHeight), 0.0D, 1.0D);
			// The orbit widens with height, from 42% of the funnel radius at the base to the full
			// radius at the top.
			double orbitRadius = funnelRadius * (0.42D + heightFactor * 0.58D);
			double radialError = distance - orbitRadius;
			// Pulling inward may reach 0.72 per tick but pushing outward stops at 0.30, so
			// entities are drawn in faster than they are thrown out. A positive error means the
			// target lies outside its orbit.
			double radialCorrection = Mth.m_14008_(radialError * (0.075D + easedCharge * 0.055D), -0.30D, 0.72D);
			double suctionFalloff = 1.0D - Mth.m_14008_(distance / suctionRadius, 0.0D, 1.0D) * 0.42D;
			double orbitSpeed = (0.20D + easedCharge * 0.90D) * suctionFalloff;
			if (distance > funnelRadius * 1.20D) orbitSpeed *= 0.55D;
			double targetOrbitHeight = totalHeight * 0.78D;
			// Below 78% of the total height entities rise. Above it they are eased back down,
			// clamped to -0.28..0.12.
			double lift = offset.f_82480_ < targetOrbitHeight
					? 0.10D + easedCharge * 0.32D
					: Mth.m_14008_((targetOrbitHeight - offset.f_82480_) * 0.08D, -0.28D, 0.12D);
			Vec3 desired = tangent.m_82490_(orbitSpeed)
					.m_82549_(radial.m_82490_(-radialCorrection))
					.m_82520_(0.0D, lift, 0.0D);
			// Keeping 48% of the old velocity blends into the orbit instead of snapping to it.
			Vec3 next = target.m_20184_().m_82490_(0.48D).m_82549_(desired);
			target.m_20256_(next);
			target.f_19789_ = 0.0F;
			target.f_19864_ = true;
			target.f_19812_ = true;
			// Damage needs at least 20 charge ticks, a target within 1.45 times its orbit radius,
			// and at most one hit per 10 ticks.
			if (target instanceof LivingEntity living && chargeTicks >= 20 && distance <= orbitRadius * 1.45D) {
				// The MIN_VALUE / 4 default lets the first hit pass without the subtraction
				// overflowing. The cooldown map is keyed by target only, so it is shared by every
				// caster.
				int lastDamageTick = LAST_TORNADO_DAMAGE_TICKS.getOrDefault(living.m_20148_(), Integer.MIN_VALUE / 4);
				if (player.f_19797_ - lastDamageTick >= 10) {
					LAST_TORNADO_DAMAGE_TICKS.put(living.m_20148_(), player.f_19797_);
					float damage = (float) Mth.m_14139_(easedCharge, 1.5D, 6.0D);
					living.m_6469_(player.m_269291_().m_269075_(player), damage);
				}
			}
		}

		// Scanning for fires covers a whole block volume, so it runs only every 4 ticks.
		if (player.f_19797_ % 4 == 0) {
			extinguishTornadoFires(level, player, funnelBase, suctionRadius, totalHeight);
		}

		if (chargeTicks >= 10 && player.f_19797_ % 2 == 0) {
			float spin = CarryGeometry.tornadoSpinDegrees(chargeTicks);
			int points = 14;
			for (int i = 0; i < points; i++) {
				// The offset moves 0.35 points per charge tick and wraps, so particles climb the
				// funnel.
				double heightStep = ((i + chargeTicks * 0.35D) % points) / (points - 1.0D);
				// Steps of 137.5 degrees spread the points around the ring. The constant turns
				// degrees into radians.
				double angle = (spin + i * 137.5D + heightStep * 220.0D) * 0.01745329238474369D;
				double ringRadius = funnelRadius * (0.38D + heightStep * 0.62D);
				double x = player.m_20185_() + Math.cos(angle) * ringRadius;
				double z = player.m_20189_() + Math.sin(angle) * ringRadius;
				double y = funnelBase.f_82480_ + heightStep * totalHeight;
				Vec3 particlePoint = new Vec3(x, y, z);
				if (isTornadoSliceOpen(level, player, particlePoint)) {
					level.m_8767_(ParticleTypes.f_123796_, x, y, z, 2, 0.16D, 0.18D, 0.16D, 0.015D + easedCharge * 0.025D);
				}
			}
			level.m_8767_(
					ParticleTypes.f_123790_,
					player.m_20185_(),
					funnelBase.f_82480_ + totalHeight * 0.48D,
					player.m_20189_(),
					5 + (int) Math.round(easedCharge * 9.0D),
					funnelRadius * 0.55D,
					totalHeight * 0.42D,
					funnelRadius * 0.55D,
						0.018D
			);
		}

		if (player.f_19797_ % 7 == 0) {
			level.m_5594_(
					null,
					player.m_20183_(),
					SoundEvents.f_12517_,
					SoundSource.PLAYERS,
					(float) (0.32D + easedCharge * 0.42D),
					(float) (0.84D + easedCharge * 0.34D)
			);
		}
	}

	// True when no solid block lies between the funnel axis and the point at the same height.
	private static boolean isTornadoSliceOpen(ServerLevel level, ServerPlayer player, Vec3 point) {
		Vec3 axisPoint = new Vec3(player.m_20185_(), point.f_82480_, player.m_20189_());
		// Points within 0.2 blocks of the axis count as open without a ray cast.
		if (axisPoint.m_82557_(point) < 0.04D) return true;
		BlockHitResult hit = level.m_45547_(new ClipContext(
				axisPoint,
				point,
				ClipContext.Block.COLLIDER,
				ClipContext.Fluid.NONE,
				player
		));
		// A hit at or beyond the point, with a 0.04 squared-distance tolerance, still counts as
		// open.
		return hit.m_6662_() == HitResult.Type.MISS
				|| hit.m_82450_().m_82557_(axisPoint) + 0.04D >= point.m_82557_(axisPoint);
	}

	private static void extinguishTornadoFires(ServerLevel level, ServerPlayer player, Vec3 funnelBase, double radius, double totalHeight) {
		int blockRadius = Mth.m_14165_(radius);
		int minY = Mth.m_14107_(funnelBase.f_82480_);
		int maxY = Mth.m_14165_(funnelBase.f_82480_ + totalHeight);
		double radiusSqr = radius * radius;
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

		for (int x = Mth.m_14107_(player.m_20185_()) - blockRadius; x <= Mth.m_14107_(player.m_20185_()) + blockRadius; x++) {
			for (int z = Mth.m_14107_(player.m_20189_()) - blockRadius; z <= Mth.m_14107_(player.m_20189_()) + blockRadius; z++) {
				double dx = x + 0.5D - player.m_20185_();
				double dz = z + 0.5D - player.m_20189_();
				if (dx * dx + dz * dz > radiusSqr) continue;
				for (int y = minY; y <= maxY; y++) {
					cursor.m_122178_(x, y, z);
					BlockState state = level.m_8055_(cursor);
					boolean openFire = state.m_60713_(Blocks.f_50083_) || state.m_60713_(Blocks.f_50084_);
					// The property is checked before it is read because reading an absent property
					// throws.
					boolean litFixture = (state.m_60734_() instanceof CampfireBlock || state.m_60734_() instanceof AbstractCandleBlock)
							&& state.m_61138_(BlockStateProperties.f_61443_)
							&& state.m_61143_(BlockStateProperties.f_61443_);
					if (!openFire && !litFixture) continue;
					Vec3 center = Vec3.m_82512_(cursor);
					if (!isTornadoSliceOpen(level, player, center)) continue;
						if (openFire) {
							level.m_7731_(cursor, Blocks.f_50016_.m_49966_(), 3);
						} else {
							level.m_7731_(cursor, state.m_61124_(BlockStateProperties.f_61443_, false), 3);
						}
					}
			}
		}
	}

	private static void launchTornadoCarriedEntities(ServerPlayer player, int chargeTicks) {
		// Removing the list takes it over, so a second call for the same player launches nothing.
		List<UUID> carriedIds = CARRIED_ENTITIES.remove(player.m_20148_());
		if (carriedIds == null || carriedIds.isEmpty()) return;
		double charge = Mth.m_14008_(chargeTicks / 60.0D, 0.0D, 1.0D);
		double easedCharge = 1.0D - Math.pow(1.0D - charge, 2.0D);
		double launchSpeed = Mth.m_14139_(easedCharge, 2.80D, 7.20D);
		float impactDamage = (float) Mth.m_14139_(easedCharge, 5.0D, 25.0D);
		double impactKnockback = Mth.m_14139_(easedCharge, 1.0D, 4.0D);
		Vec3 fallbackRight = BeamGeometry.horizontalRight(player);
		List<ServerPlayer> releasedPlayers = new ArrayList<>();
		for (int handSlot = 0; handSlot < carriedIds.size(); handSlot++) {
			UUID carriedId = carriedIds.get(handSlot);
			Entity entity = player.m_284548_().m_8791_(carriedId);
			if (entity == null) {
				// A missing entity loses its carry state so it is not left marked as carried.
				CARRIED_STATES.remove(carriedId);
				continue;
			}
			Vec3 horizontal = entity.m_20191_().m_82399_().m_82546_(player.m_20182_());
			horizontal = new Vec3(horizontal.f_82479_, 0.0D, horizontal.f_82481_);
			// With no horizontal offset, slot 1 goes left and every other slot goes right.
			Vec3 outward = horizontal.m_82556_() > 1.0E-4D ? horizontal.m_82541_() : fallbackRight.m_82490_(handSlot == 1 ? -1.0D : 1.0D);
			// Speed runs from 2.8 to 7.2 (6.1 at an eased charge of 0.75). A quarter of the
			// carrier's velocity and 0.22 to 0.74 of lift are added.
			Vec3 launch = outward.m_82490_(launchSpeed)
					.m_82549_(player.m_20184_().m_82490_(0.25D))
					.m_82520_(0.0D, 0.22D + easedCharge * 0.52D, 0.0D);
			releaseCarriedEntity(entity, launch);
			entity.m_20242_(false);
			if (entity instanceof ServerPlayer releasedPlayer) {
				releasedPlayers.add(releasedPlayer);
			}
			// The impact expires 60 ticks later on the entity's own tick count. Crater damage is
			// 1.6 times impact damage, from 8 up to 40.
			THROWN_IMPACTS.put(entity.m_20148_(), new ThrownImpactState(
					player.m_20148_(),
					player.m_9236_().m_46472_().m_135782_().toString(),
					entity.f_19797_ + 60,
					impactDamage,
					impactKnockback,
					true,
					impactDamage * 1.60F,
					outward,
					launchSpeed
			));
			if (entity instanceof LivingEntity living) {
				// Eight to 24 forced ticks, for example 20 at an eased charge of 0.75.
				int forcedTicks = 8 + (int) Math.round(easedCharge * 16.0D);
				FORCED_LAUNCHES.computeIfAbsent(player.m_20148_(), ignored -> new ArrayList<>())
						.add(new ForcedLaunch(living.m_20148_(), launch, forcedTicks, living.f_19797_ + 60, launch, impactDamage * 1.60F, false));
			}
		}
		// The carrier's visual is synced once after all releases, and each released player is also
		// told.
		syncCarryVisual(player);
		for (ServerPlayer releasedPlayer : releasedPlayers) {
			syncCarryVisualTo(releasedPlayer, player);
		}
		player.m_284548_().m_5594_(null, player.m_20183_(), SoundEvents.f_12317_, SoundSource.PLAYERS, 0.78F, (float) Mth.m_14139_(easedCharge, 0.9D, 0.58D));
		player.m_284548_().m_8767_(ParticleTypes.f_123759_, player.m_20185_(), player.m_20186_() + 1.0D, player.m_20189_(), 18 + (int) Math.round(easedCharge * 30.0D), 0.8D + easedCharge * 1.8D, 0.45D + easedCharge * 0.8D, 0.8D + easedCharge * 1.8D, 0.08D + easedCharge * 0.12D);
	}

	private static boolean isDrilling(ServerPlayer player) {
		FlightControls controls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
		return SupermanPowerManager.hasPowerLevel(player, 3)
				&& controls.drilling()
				&& !isFlightEnabled(player)
				&& !SupermanLiftManager.isLifting(player)
				&& !player.m_20159_();
	}

	private static boolean isReverseDrilling(ServerPlayer player) {
		FlightControls controls = FLIGHT_CONTROLS.getOrDefault(player.m_20148_(), FlightControls.NONE);
		return SupermanPowerManager.hasPowerLevel(player, 3)
				&& controls.reverseDrilling()
				&& !isFlightEnabled(player)
				&& !SupermanLiftManager.isLifting(player)
				&& !player.m_20159_();
	}


	private static void tickDrill(ServerPlayer player) {
		ServerLevel level = player.m_284548_();
		// The column is 2x2 with a 16-block budget, or 4x4 with 64 while that mode is active.
		int drillSide = SupermanOneMillionManager.isActive(player) ? 4 : 2;
		int blockBudget = SupermanOneMillionManager.isActive(player) ? 64 : 16;
		// Adding 0.5 before flooring centres the column on the nearest block edge. At x = 10.3 it
		// covers blocks 9 and 10.
		int minX = Mth.m_14107_(player.m_20185_() + 0.5D) - drillSide / 2;
		int minZ = Mth.m_14107_(player.m_20189_() + 0.5D) - drillSide / 2;
		// The 0.05 drop makes the block under the feet count even when standing exactly on it.
		int startY = Mth.m_14107_(player.m_20186_() - 0.05D);
		double strength = SupermanPowerManager.getPowerFactor(player);
		int destroyed = 0;
		BlockState effectState = null;
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

		// Up to 4 layers share one budget, and each loop level breaks out once it is spent.
		for (int depth = 0; depth < 4; depth++) {
			int y = startY - depth;
			for (int xOffset = 0; xOffset < drillSide; xOffset++) {
				for (int zOffset = 0; zOffset < drillSide; zOffset++) {
					cursor.m_122178_(minX + xOffset, y, minZ + zOffset);
					BlockState state = level.m_8055_(cursor);
					if (!canShatterInFlight(level, cursor, state, strength)) continue;
					// The first broken state drives the particles. It is non-null whenever
					// destroyed > 0, which guards the effect below.
					if (effectState == null) effectState = state;
					level.m_7471_(cursor, false);
					destroyed++;
					if (destroyed >= blockBudget) {
						break;
					}
				}
				if (destroyed >= blockBudget) break;
			}
			if (destroyed >= blockBudget) break;
		}

		player.f_19789_ = 0.0F;
		player.m_6858_(false);
		player.m_6853_(false);
		AABB nextPosition = player.m_20191_().m_82386_(0.0D, -0.72D, 0.0D);
		// The player descends only if the box 0.72 lower is free, and otherwise stays put.
		double descent = level.m_45756_(player, nextPosition) ? -0.72D : 0.0D;
		player.m_20334_(0.0D, descent, 0.0D);
		player.f_19812_ = true;

		if (destroyed > 0 && player.f_19797_ % 4 == 0) {
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_144108_, SoundSource.PLAYERS, 0.70F, 0.72F);
			level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, effectState), player.m_20185_(), player.m_20186_() + 0.08D, player.m_20189_(), 8, 0.52D, 0.08D, 0.52D, 0.08D);
		}
	}

	private static void tickReverseDrill(ServerPlayer player) {
		ServerLevel level = player.m_284548_();
		int drillSide = SupermanOneMillionManager.isActive(player) ? 4 : 2;
		int blockBudget = SupermanOneMillionManager.isActive(player) ? 64 : 16;
		int minX = Mth.m_14107_(player.m_20185_() + 0.5D) - drillSide / 2;
		int minZ = Mth.m_14107_(player.m_20189_() + 0.5D) - drillSide / 2;
		int startY = Mth.m_14107_(player.m_20191_().f_82292_ + 0.05D);
		double strength = SupermanPowerManager.getPowerFactor(player);
		int destroyed = 0;
		BlockState effectState = null;
		BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

		for (int depth = 0; depth < 4; depth++) {
			int y = startY + depth;
			for (int xOffset = 0; xOffset < drillSide; xOffset++) {
				for (int zOffset = 0; zOffset < drillSide; zOffset++) {
					cursor.m_122178_(minX + xOffset, y, minZ + zOffset);
					BlockState state = level.m_8055_(cursor);
					if (!canShatterInFlight(level, cursor, state, strength)) continue;
					if (effectState == null) effectState = state;
					level.m_7471_(cursor, false);
					destroyed++;
					if (destroyed >= blockBudget) break;
				}
				if (destroyed >= blockBudget) break;
			}
			if (destroyed >= blockBudget) break;
		}

		// Consecutive ticks are counted, and smoothstep reaches full speed at 40. Speed runs from
		// 0.086 at the start to 0.403 at 20 ticks and 0.72 at the cap.
		int accelerationTicks = REVERSE_DRILL_TICKS.merge(player.m_20148_(), 1, Integer::sum);
		double progress = Mth.m_14008_(accelerationTicks / 40.0D, 0.0D, 1.0D);
		double eased = progress * progress * (3.0D - 2.0D * progress);
		double ascentSpeed = 0.72D * (0.12D + eased * 0.88D);
		player.f_19789_ = 0.0F;
		player.m_6858_(false);
		player.m_6853_(false);
		AABB nextPosition = player.m_20191_().m_82386_(0.0D, ascentSpeed, 0.0D);
		double ascent = level.m_45756_(player, nextPosition) ? ascentSpeed : 0.0D;
		player.m_20334_(0.0D, ascent, 0.0D);
		player.f_19812_ = true;

		if (destroyed > 0 && player.f_19797_ % 4 == 0) {
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_144108_, SoundSource.PLAYERS, 0.70F, 0.78F);
			level.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, effectState), player.m_20185_(), player.m_20191_().f_82292_, player.m_20189_(), 8, 0.52D, 0.08D, 0.52D, 0.08D);
		}
	}

}
