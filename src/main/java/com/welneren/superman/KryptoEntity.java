/*
 * A wolf subclass that adjusts its own stats and behaviour by nearby kryptonite and keeps a target
 * across saves. Each m_8024_ call sets attributes, counts down the charge and bite cooldowns,
 * applies effects, re-applies the stored target, then hovers behind or teleports to a flying owner
 * and tries a charge. Being weakened, as isKryptoniteWeakened computes it, blocks the extra bite,
 * the charge and owner following, and raises incoming damage. The stored target UUID is written
 * and read under KryptoTarget and is dropped once it no longer resolves to a living entity.
 */
package com.welneren.superman;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class KryptoEntity extends Wolf {
	/**
	 * The early return below this distance applies only to a non-flying owner; such an owner never
	 * causes hovering, only the teleport beyond TELEPORT_DISTANCE.
	 */
	private static final double FLIGHT_FOLLOW_DISTANCE = 7.0;
	private static final double TELEPORT_DISTANCE = 48.0;
	private static final double CHARGE_RANGE = 12.0;
	private static final double CHARGE_SPEED = 2.2;
	/**
	 * Lowered by one per m_8024_ call, so charges are at least 35 calls apart.
	 */
	private static final int CHARGE_COOLDOWN_TICKS = 35;
	private static final int BITE_COOLDOWN_TICKS = 14;
	private static final String TAG_KRYPTO_TARGET = "KryptoTarget";

	private int chargeCooldown;
	private int biteCooldown;
	/**
	 * Persisted under TAG_KRYPTO_TARGET; null means no stored target.
	 */
	private UUID storedTargetUUID;

	public KryptoEntity(EntityType<? extends Wolf> type, Level level) {
		super(type, level);
		this.m_21530_();
	}

	@Override
	public void m_7380_(CompoundTag tag) {
		super.m_7380_(tag);
		// The key is written only when present, so the load below can map its absence back to
		// null.
		if (this.storedTargetUUID != null) {
			tag.m_128362_(TAG_KRYPTO_TARGET, this.storedTargetUUID);
		}
	}

	@Override
	public void m_7378_(CompoundTag tag) {
		super.m_7378_(tag);
		if (tag.m_128403_(TAG_KRYPTO_TARGET)) {
			this.storedTargetUUID = tag.m_128342_(TAG_KRYPTO_TARGET);
		} else {
			this.storedTargetUUID = null;
		}
	}

	public void setStoredTargetUUID(UUID uuid) {
		this.storedTargetUUID = uuid;
	}

	public void clearStoredTarget() {
		this.storedTargetUUID = null;
	}

	/**
	 * Sets the sit order and the sitting pose together. A seated Krypto also stops walking and
	 * drops its targets, because m_8024_ would otherwise re-apply the stored one every tick.
	 */
	public void setKryptoSitting(boolean sitting) {
		this.m_21839_(sitting);
		this.m_21837_(sitting);
		if (sitting) {
			this.m_21573_().m_26573_();
			this.clearStoredTarget();
			this.m_6710_(null);
		}
	}

	/**
	 * Resolves the UUID through the level and returns the entity only if it is a LivingEntity for
	 * which m_6084_ is true; otherwise it clears the UUID, so later calls return at once.
	 */
	LivingEntity getStoredTarget(ServerLevel level) {
		if (this.storedTargetUUID == null) {
			return null;
		}
		Entity entity = level.m_8791_(this.storedTargetUUID);
		if (entity instanceof LivingEntity living && living.m_6084_()) {
			return living;
		}
		this.storedTargetUUID = null;
		return null;
	}

	/**
	 * Starts from Wolf's builder and overrides two attributes with 12.0 and 0.75.
	 */
	public static AttributeSupplier.Builder m_30425_() {
		return Wolf.m_30425_()
				.m_22268_(Attributes.f_22284_, 12.0)
				.m_22268_(Attributes.f_22278_, 0.75);
	}

	@Override
	protected void m_8024_() {
		super.m_8024_();
		this.tuneAttributes();
		// Both cooldowns stop at zero and never go negative.
		if (this.chargeCooldown > 0) {
			this.chargeCooldown--;
		}
		if (this.biteCooldown > 0) {
			this.biteCooldown--;
		}

		this.applyKryptoniteState();
		if (this.m_9236_() instanceof ServerLevel sLevel) {
			LivingEntity stored = this.getStoredTarget(sLevel);
			// Setting the target only when it differs avoids reassigning the same target on every
			// call.
			if (stored != null && (this.m_5448_() == null || this.m_5448_() != stored)) {
				this.m_6710_(stored);
			}
		}
		this.followFlyingOwner();
		this.tryChargeAttack();
	}

	@Override
	public boolean m_7327_(Entity target) {
		boolean hit = super.m_7327_(target);
		// The extra knockback runs only after the base hit succeeded and while not weakened.
		if (hit && target instanceof LivingEntity living && !this.isKryptoniteWeakened()) {
			Vec3 direction = living.m_20182_().m_82546_(this.m_20182_());
			// If both positions nearly coincide, the m_20154_ vector is used so normalising never
			// divides by zero.
			if (direction.m_82556_() < 0.0001) {
				direction = this.m_20154_();
			}
			direction = direction.m_82541_();
			// Worked example: a direction of (3,0,4) normalises to (0.6,0,0.8), giving a push of
			// (1.8,0.5,2.4) on a ready bite and (0.9,0.25,1.2) during cooldown.
			if (this.biteCooldown <= 0) {
				living.f_19802_ = 0;
				living.m_6469_(this.m_269291_().m_269333_(this), 10.0F);
				living.m_5997_(direction.f_82479_ * 3.0, 0.5, direction.f_82481_ * 3.0);
				living.f_19864_ = true;
				this.biteCooldown = BITE_COOLDOWN_TICKS;
			} else {
				living.m_5997_(direction.f_82479_ * 1.5, 0.25, direction.f_82481_ * 1.5);
				living.f_19864_ = true;
			}
		}
		return hit;
	}

	@Override
	public boolean m_6469_(DamageSource source, float amount) {
		// Weakened, every immunity below is skipped and damage rises by 40%, e.g. 5 becomes 7.
		if (this.isKryptoniteWeakened()) {
			return super.m_6469_(source, amount * 1.4F);
		}
		if (source.m_269533_(DamageTypeTags.f_268745_)
				|| source.m_276093_(DamageTypes.f_268722_)
				|| source.m_269533_(DamageTypeTags.f_268419_)
				|| source.m_276093_(DamageTypes.f_268671_)
				|| source.m_276093_(DamageTypes.f_268576_)
				|| source.m_276093_(DamageTypes.f_268515_)) {
			return false;
		}
		// Ordinary arrows bounce back off the body
		if (source.m_7640_() instanceof AbstractArrow arrow && !KryptoniteArrowItem.isKryptoniteArrow(arrow)) {
			// Reverses and slows the arrow: velocity (1,0,2) becomes (-0.55,0,-1.1); kryptonite
			// arrows fall through to the checks below.
			arrow.m_20256_(arrow.m_20184_().m_82490_(-0.55));
			arrow.f_19812_ = true;
			return false;
		}
		// An attacker or direct source implementing SupermanSuperTierThreat deals unreduced
		// damage.
		if (source.m_7639_() instanceof SupermanSuperTierThreat || source.m_7640_() instanceof SupermanSuperTierThreat) {
			return super.m_6469_(source, amount);
		}
		// All other damage is quartered with a floor of 0.5: 8 becomes 2, while 1 becomes 0.5.
		return super.m_6469_(source, Math.max(0.5F, amount * 0.25F));
	}

	@Override
	public void m_20254_(int seconds) {
		// The call reaches the superclass only while weakened.
		if (!this.isKryptoniteWeakened()) {
			return;
		}
		super.m_20254_(seconds);
	}

	@Override
	public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
		return false;
	}

	private void tuneAttributes() {
		// Runs on every m_8024_ call; the maximum stays 40.0, and the current value is then
		// clamped to the maximum.
		this.setAttributeBase(Attributes.f_22276_, 40.0);
		this.setAttributeBase(Attributes.f_22279_, this.isKryptoniteWeakened() ? 0.32 : 0.62);
		this.setAttributeBase(Attributes.f_22281_, this.isKryptoniteWeakened() ? 3.0 : 7.0);
		if (this.m_21223_() > this.m_21233_()) {
			this.m_21153_(this.m_21233_());
		}
	}

	private void setAttributeBase(Attribute attribute, double value) {
		AttributeInstance instance = this.m_21051_(attribute);
		// Skips writes within 0.001 of the current base, so repeated tuning leaves unchanged
		// values alone; a missing instance is ignored.
		if (instance != null && Math.abs(instance.m_22115_() - value) > 0.001) {
			instance.m_22100_(value);
		}
	}

	private void applyKryptoniteState() {
		double x = SupermanKryptoniteExposure.intensityAround(this, KryptoniteType.X, 10.0);
		// X intensity above 0.12 adds two effects for 40 ticks at amplifier 1, rising to 2 above
		// 0.55; e.g. 0.3 gives amplifier 1.
		if (x > 0.12) {
			this.m_7292_(new MobEffectInstance(MobEffects.f_19600_, 40, x > 0.55 ? 2 : 1, false, true, true));
			this.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, x > 0.55 ? 2 : 1, false, true, true));
		}
		if (this.isKryptoniteWeakened()) {
			this.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 1, false, true, true));
			this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, true, true));
		}
	}

	/**
	 * Recomputed on every call: green within 12.0 or gold within 8.0 above 0.08, or red within
	 * 10.0 above 0.35.
	 */
	private boolean isKryptoniteWeakened() {
		return SupermanKryptoniteExposure.intensityAround(this, KryptoniteType.GREEN, 12.0) > 0.08
				|| SupermanKryptoniteExposure.intensityAround(this, KryptoniteType.GOLD, 8.0) > 0.08
				|| SupermanKryptoniteExposure.intensityAround(this, KryptoniteType.RED, 10.0) > 0.35;
	}

	private void followFlyingOwner() {
		// Any failed guard passes false to m_20242_ so hovering never persists.
		if (!(this.m_9236_() instanceof ServerLevel) || this.m_21827_() || this.m_269323_() == null || this.isKryptoniteWeakened()) {
			this.m_20242_(false);
			return;
		}
		LivingEntity owner = this.m_269323_();
		boolean ownerFlying = owner instanceof Player player && SupermanMovementManager.isFlightEnabled(player);
		double distance = this.m_20270_(owner);
		if (!ownerFlying && distance < FLIGHT_FOLLOW_DISTANCE) {
			this.m_20242_(false);
			return;
		}
		if (distance > TELEPORT_DISTANCE) {
			// Beyond 48.0 blocks the entity jumps straight to the owner's coordinates.
			this.m_6021_(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
			this.m_20242_(false);
			return;
		}
		if (!ownerFlying) {
			this.m_20242_(false);
			return;
		}

		// Hover just behind the flying owner
		this.m_20242_(true);
		this.f_19789_ = 0.0F;
		// Aims 1.8 units behind the owner along m_20154_ and 0.25 up.
		Vec3 target = owner.m_20182_().m_82549_(owner.m_20154_().m_82490_(-1.8)).m_82520_(0.0, 0.25, 0.0);
		Vec3 desired = target.m_82546_(this.m_20182_());
		if (desired.m_82556_() > 0.0001) {
			// Speed grows with distance up to a cap: at 5 it is 0.18 + 0.4 = 0.58, and from about
			// 14.6 on it stays 1.35; 72% of the old velocity is kept.
			double speed = Math.min(1.35, 0.18 + desired.m_82553_() * 0.08);
			this.m_20256_(this.m_20184_().m_82490_(0.72).m_82549_(desired.m_82541_().m_82490_(speed)));
			this.f_19812_ = true;
		}
	}

	private void tryChargeAttack() {
		// Charging needs a server level, an expired cooldown, no weakening and a true m_21824_.
		if (!(this.m_9236_() instanceof ServerLevel level) || this.chargeCooldown > 0 || this.isKryptoniteWeakened() || !this.m_21824_()) {
			return;
		}
		LivingEntity chargeTarget = this.getStoredTarget(level);
		if (chargeTarget == null) {
			// Without a stored target, picks the nearest living Monster in a 12-block box that is
			// within 14.0 of the owner or targets the owner; any qualifies when there is no owner.
			chargeTarget = level.m_6443_(Monster.class, new AABB(this.m_20182_(), this.m_20182_()).m_82400_(CHARGE_RANGE),
					m -> m.m_6084_() && (this.m_269323_() == null || m.m_20270_(this.m_269323_()) < 14.0 || m.m_5448_() == this.m_269323_()))
					.stream().min((a, b) -> Double.compare(a.m_20280_(this), b.m_20280_(this))).orElse(null);
		}
		// A target closer than 2.5 cancels the charge without setting the cooldown, so the next
		// call tries again.
		if (chargeTarget == null || chargeTarget.m_20270_(this) < 2.5) {
			return;
		}
		Vec3 dir = chargeTarget.m_20182_().m_82546_(this.m_20182_()).m_82541_();
		// Example: direction (0.6,0,0.8) gives velocity (1.32,0.2,1.76).
		this.m_20334_(dir.f_82479_ * CHARGE_SPEED, dir.f_82480_ * 0.35 + 0.2, dir.f_82481_ * CHARGE_SPEED);
		this.m_20242_(true);
		this.f_19812_ = true;
		this.m_6710_(chargeTarget);
		level.m_5594_(null, this.m_20183_(), SoundEvents.f_12619_, SoundSource.NEUTRAL, 1.2F, 0.45F);
		this.chargeCooldown = CHARGE_COOLDOWN_TICKS;
		// If m_20096_ is already true, the flag just set is reverted at once.
		if (this.m_20096_()) {
			this.m_20242_(false);
		}
	}
}
