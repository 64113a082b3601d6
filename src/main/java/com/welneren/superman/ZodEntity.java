/*
 * A flying boss mob whose combat loop chooses among melee combos, a heavy punch, a dash "body
 * check", a freeze breath cone and a heat vision beam, based on distance, cooldowns, random rolls
 * and a health-derived phase. Each m_8024_ call first counts down every cooldown, runs the
 * kryptonite exposure hook and syncs the boss bar. It then does one of three things: continues an
 * active dash, advances a combo and then steers and tries an attack, or resets the combo and dash
 * state when the target is gone. getCombatPhase (0 to 2) raises damage, knockback and speed and
 * shortens cooldowns as health falls. Flight motion comes from velocity set here, because m_7023_
 * only moves by that velocity while the m_20242_ flag is on.
 */
package com.welneren.superman;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public class ZodEntity extends PathfinderMob implements SupermanSuperTierThreat {
    /**
     * Distances in blocks. The range constants below it are compared with the m_20270_ distance in
     * tryUseAttack, while TRACKING_RANGE is compared squared in m_8024_.
     */
    private static final double TRACKING_RANGE = 64.0;
    private static final double MELEE_RANGE = 3.4;
    private static final double BODY_CHECK_RANGE = 14.0;
    private static final double HEAT_VISION_RANGE = 28.0;
    private static final double FREEZE_RANGE = 10.0;
    private static final float BASE_MELEE_DAMAGE = 7.0F;
    private static final float HEAVY_MELEE_DAMAGE = 11.5F;
    private static final float BODY_CHECK_DAMAGE = 13.0F;
    private static final float HEAT_VISION_DAMAGE = 8.5F;
    private static final float FREEZE_BREATH_DAMAGE = 4.5F;
    /**
     * Progress is set each m_8024_ call from the health ratio. Players join and leave the bar
     * through m_6457_ and m_6452_.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
        Component.m_237115_("entity.superman.zod"),
        BossEvent.BossBarColor.BLUE,
        BossEvent.BossBarOverlay.PROGRESS
    );
    /**
     * Cooldowns are counted in m_8024_ calls. tickCooldowns lowers each one by one per call down
     * to a floor of zero, and an attack is ready only at zero or below.
     */
    private int meleeCooldown;
    private int heavyCooldown;
    private int heatVisionCooldown;
    private int freezeBreathCooldown;
    private int bodyCheckCooldown;
    /**
     * Combo state machine: comboWarmup is the number of calls to wait before the next hit, and
     * comboHitsRemaining is the number of hits still to land. Both are zero when no combo is
     * running.
     */
    private int comboWarmup;
    private int comboHitsRemaining;
    /**
     * While dashTicks is above zero, m_8024_ hands control to tickBodyCheck and skips steering and
     * attack selection. dashHitCooldown gates hits inside a dash.
     */
    private int dashTicks;
    private int dashHitCooldown;

    public ZodEntity(EntityType<? extends PathfinderMob> entityType, Level level) {
        super(entityType, level);
        this.f_21364_ = 85;
        this.m_21530_();
        this.bossEvent.m_7003_(false);
        this.bossEvent.m_7006_(false);
        this.bossEvent.m_7005_(false);
    }

    /**
     * Starts from the Mob base builder and adds eight attribute values.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.m_21552_()
            .m_22268_(Attributes.f_22276_, 72.0)
            .m_22268_(Attributes.f_22279_, 0.32)
            .m_22268_(Attributes.f_22280_, 0.4)
            .m_22268_(Attributes.f_22281_, 8.0)
            .m_22268_(Attributes.f_22277_, 64.0)
            .m_22268_(Attributes.f_22284_, 12.0)
            .m_22268_(Attributes.f_22285_, 6.0)
            .m_22268_(Attributes.f_22278_, 1.0);
    }

    /**
     * Lower priority numbers are tried first. Targeting first retaliates against attackers, then
     * picks the nearest Player, with the visibility flag passed as true.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 32.0f));
        this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(0, new HurtByTargetGoal(this, new Class[0]));
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<Player>(this, Player.class, true));
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // Cooldowns are decremented before any attack runs, so a cooldown set during this call is
        // first reduced on the next call.
        this.tickCooldowns();
        SupermanKryptoniteExposure.tickZod(this);
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        this.bossEvent.m_6456_(this.m_5446_());
        LivingEntity target = this.m_5448_();
        // Keeps engaging a little beyond the tracking range before giving up the target
        if (target != null && target.m_6084_() && !(this.m_20280_((Entity)target) > TRACKING_RANGE * TRACKING_RANGE * 1.8)) {
            this.m_21563_().m_24960_((Entity)target, 45.0f, 35.0f);
            // The dash is exclusive: returning here keeps the launch velocity from startBodyCheck
            // and stops a new attack from starting mid-dash.
            if (this.dashTicks > 0) {
                this.tickBodyCheck(target);
                return;
            }
            // After a combo step, movement and tryUseAttack still run. tryUseAttack cannot start
            // another combo or heavy punch while comboHitsRemaining is above zero, but it can
            // still pick ranged attacks.
            if (this.comboHitsRemaining > 0 || this.comboWarmup > 0) {
                this.tickMeleeCombo(target);
            }
            this.updateFlightMovement(target);
            this.tryUseAttack(target);
        } else {
            // Losing the target clears the gravity flag and the combo and dash counters, but
            // cooldowns keep counting so attacks are not instantly ready on re-engage.
            this.m_20242_(false);
            this.comboWarmup = 0;
            this.comboHitsRemaining = 0;
            this.dashTicks = 0;
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (this.m_20068_()) {
            this.f_19789_ = 0.0f;
            this.f_267362_.m_267771_(0.0f);
            this.f_267362_.m_267566_(0.0f, 0.0f);
        }
    }

    private void tickCooldowns() {
        if (this.meleeCooldown > 0) {
            --this.meleeCooldown;
        }
        if (this.heavyCooldown > 0) {
            --this.heavyCooldown;
        }
        if (this.heatVisionCooldown > 0) {
            --this.heatVisionCooldown;
        }
        if (this.freezeBreathCooldown > 0) {
            --this.freezeBreathCooldown;
        }
        if (this.bodyCheckCooldown > 0) {
            --this.bodyCheckCooldown;
        }
        if (this.dashHitCooldown > 0) {
            --this.dashHitCooldown;
        }
    }

    /**
     * Two modes. Ground chase happens only when Zod is on the ground, the target is within 5
     * blocks, and the target is grounded with vertical speed no more than 0.12. Every other case
     * flies toward the target with a sideways weave.
     */
    private void updateFlightMovement(LivingEntity target) {
        Vec3 toTarget = target.m_20191_().m_82399_().m_82546_(this.m_20191_().m_82399_());
        double distance = toTarget.m_82553_();
        boolean targetAirborne = !target.m_20096_() || Math.abs(target.m_20184_().f_82480_) > 0.12;
        boolean shouldFly = targetAirborne || distance > 5.0 || !this.m_20096_();
        int phase = this.getCombatPhase();
        if (!shouldFly) {
            this.m_20242_(false);
            Vec3 horizontal = new Vec3(toTarget.f_82479_, 0.0, toTarget.f_82481_);
            // Guards against normalizing a zero vector when the target is straight above or below.
            if (horizontal.m_82556_() > 1.0E-4) {
                // Horizontal speed settles where v = 0.7v + d, that is v = d / 0.3. At phase 0
                // this is 0.16 / 0.3 ≈ 0.53. Vertical velocity is left as it was.
                Vec3 desired = horizontal.m_82541_().m_82490_(0.16 + (double)phase * 0.02);
                Vec3 next = this.m_20184_().m_82490_(0.7).m_82549_(desired);
                this.m_20334_(next.f_82479_, this.m_20184_().f_82480_, next.f_82481_);
                this.f_19812_ = true;
            }
            return;
        }
        this.m_20242_(true);
        this.f_19789_ = 0.0f;
        // (-z, 0, x) is the horizontal vector turned 90 degrees. If the target is directly
        // overhead it stays near zero and adds no weave.
        Vec3 orbitRight = new Vec3(-toTarget.f_82481_, 0.0, toTarget.f_82479_);
        if (orbitRight.m_82556_() > 1.0E-4) {
            orbitRight = orbitRight.m_82541_();
        }
        double orbitStrength = distance > 7.0 ? 0.45 + (double)phase * 0.08 : 0.16;
        double hoverOffset = targetAirborne ? 1.2 + (double)phase * 0.3 : 0.55;
        // The sine has a period of 2π / 0.14 ≈ 45 ticks. Offsetting by the entity id times 13
        // keeps several Zods out of step with each other.
        double wave = Math.sin((double)(this.f_19797_ + (long)this.m_19879_() * 13L) * 0.14);
        // The aim point is raised by hoverOffset, and 18% of the vertical gap is subtracted. For a
        // target 10 blocks higher, at phase 0 and airborne, the climb term is 10 + 1.2 - 1.8 =
        // 9.4.
        Vec3 desiredDir = toTarget.m_82549_(orbitRight.m_82490_(wave * orbitStrength)).m_82520_(0.0, hoverOffset - toTarget.f_82480_ * 0.18, 0.0);
        if (desiredDir.m_82556_() < 1.0E-5) {
            return;
        }
        Vec3 velocity = this.m_20184_();
        double accel = switch (phase) {
            case 0 -> 0.11;
            case 1 -> 0.135;
            default -> 0.165;
        };
        double maxSpeed = switch (phase) {
            case 0 -> 0.92;
            case 1 -> 1.08;
            default -> 1.24;
        };
        // Velocity decays to 93% and then gains accel toward the aim. The uncapped steady speed a
        // / 0.07 would be about 1.57 at phase 0, so the maxSpeed clamp is what actually limits
        // cruising speed.
        Vec3 next = velocity.m_82490_(0.93).m_82549_(desiredDir.m_82541_().m_82490_(accel));
        if (next.m_82556_() > maxSpeed * maxSpeed) {
            next = next.m_82541_().m_82490_(maxSpeed);
        }
        this.m_20256_(next);
        this.f_19812_ = true;
        if (next.m_165925_() > 1.0E-4) {
            // atan2(z, x) converted to degrees, minus 90, gives the yaw facing the flight
            // direction. It is also written to f_20883_ and f_20885_ so all three rotations agree.
            float yaw = (float)(Mth.m_14136_((double)next.f_82481_, (double)next.f_82479_) * 57.29577951308232) - 90.0f;
            this.m_146922_(yaw);
            this.f_20883_ = yaw;
            this.f_20885_ = yaw;
        }
    }

    /**
     * Picks at most one attack per call, in fixed priority: heavy punch or combo, body check,
     * freeze breath, then heat vision. When in melee range with both melee cooldowns pending, it
     * falls through to the ranged options.
     */
    private void tryUseAttack(LivingEntity target) {
        if (!this.m_142582_((Entity)target)) {
            return;
        }
        double distance = this.m_20270_((Entity)target);
        int phase = this.getCombatPhase();
        if (distance <= MELEE_RANGE && this.comboHitsRemaining == 0) {
            // The heavy punch chance is 28%, 40% or 52% for phases 0, 1 and 2.
            if (this.heavyCooldown <= 0 && this.f_19796_.m_188501_() < 0.28f + (float)phase * 0.12f) {
                this.performHeavyPunch(target);
                return;
            }
            if (this.meleeCooldown <= 0) {
                this.startMeleeCombo(phase >= 2 ? 3 : 2);
                return;
            }
        }
        // The dash needs Zod to be flying or the target to be off the ground. Its chance is 20%,
        // 28% or 36%.
        if (distance <= BODY_CHECK_RANGE && this.bodyCheckCooldown <= 0 && (this.m_20068_() || !target.m_20096_()) && this.f_19796_.m_188501_() < 0.2f + (float)phase * 0.08f) {
            this.startBodyCheck(target);
            return;
        }
        // Freeze breath is never used in phase 0. Its chance is 24% in phase 1 and 32% in phase 2.
        if (distance <= FREEZE_RANGE && this.freezeBreathCooldown <= 0 && phase >= 1 && this.f_19796_.m_188501_() < 0.16f + (float)phase * 0.08f) {
            this.useFreezeBreath(target);
            return;
        }
        // Heat vision has no random roll, so it is the default whenever it is in range and off
        // cooldown.
        if (distance <= HEAT_VISION_RANGE && this.heatVisionCooldown <= 0) {
            this.useHeatVision(target);
        }
    }

    /**
     * meleeCooldown counts down while the combo plays out. With warmup 4, the first hit lands on
     * the fifth tickMeleeCombo call, and each later hit follows seven calls after the previous
     * one.
     */
    private void startMeleeCombo(int hits) {
        this.comboHitsRemaining = hits;
        this.comboWarmup = 4;
        this.meleeCooldown = 18;
    }

    private void tickMeleeCombo(LivingEntity target) {
        // 4.2 is a little above MELEE_RANGE, so the combo's own small knockback does not cancel it
        // at once. Leaving that range or the target dying cancels all remaining hits.
        if (!target.m_6084_() || this.m_20270_((Entity)target) > 4.2) {
            this.comboHitsRemaining = 0;
            this.comboWarmup = 0;
            return;
        }
        if (this.comboWarmup > 0) {
            --this.comboWarmup;
            return;
        }
        target.f_19802_ = 0;
        Vec3 look = target.m_20191_().m_82399_().m_82546_(this.m_20191_().m_82399_()).m_82541_();
        // Damage is 7, 8.76 or 10.52 by phase, and horizontal knockback is 1.8, 2.15 or 2.5.
        float damage = 7.0f + (float)this.getCombatPhase() * 1.76f;
        double knockback = 1.8 + (double)this.getCombatPhase() * 0.35;
        target.m_6469_(this.m_269291_().m_269333_((Entity)this), damage);
        target.m_5997_(look.f_82479_ * knockback, 0.28 + (double)this.getCombatPhase() * 0.04, look.f_82481_ * knockback);
        target.f_19864_ = true;
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12057_, SoundSource.HOSTILE, 0.8f, 0.72f + this.f_19796_.m_188501_() * 0.12f);
        // Particles are sent only when the level is a ServerLevel. The sound plays either way.
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123796_, target.m_20185_(), target.m_20227_(0.5), target.m_20189_(), 12, 0.3, 0.12, 0.3, 0.04);
        }
        --this.comboHitsRemaining;
        // A six-call gap follows each hit except the last, which leaves both counters at zero so
        // the combo ends.
        this.comboWarmup = this.comboHitsRemaining > 0 ? 6 : 0;
    }

    private void performHeavyPunch(LivingEntity target) {
        target.f_19802_ = 0;
        Vec3 look = target.m_20191_().m_82399_().m_82546_(this.m_20191_().m_82399_()).m_82541_();
        // Damage is 11.5, 14.22 or 16.94. The heavy cooldown below is 42, 36 or 30, and
        // meleeCooldown 14 also holds back a combo right after the punch.
        float damage = 11.5f + (float)this.getCombatPhase() * 2.72f;
        double knockback = 3.8 + (double)this.getCombatPhase() * 0.7;
        target.m_6469_(this.m_269291_().m_269333_((Entity)this), damage);
        target.m_5997_(look.f_82479_ * knockback, 0.58 + (double)this.getCombatPhase() * 0.08, look.f_82481_ * knockback);
        target.f_19864_ = true;
        this.heavyCooldown = 42 - this.getCombatPhase() * 6;
        this.meleeCooldown = 14;
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 0.6f, 0.72f);
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12057_, SoundSource.HOSTILE, 1.0f, 0.58f);
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            serverLevel.m_8767_(ParticleTypes.f_123813_, target.m_20185_(), target.m_20227_(0.55), target.m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
            serverLevel.m_8767_(ParticleTypes.f_123759_, target.m_20185_(), target.m_20227_(0.55), target.m_20189_(), 18, 0.35, 0.18, 0.35, 0.05);
        }
    }

    /**
     * Launch speed is 1.45 to 1.81, faster than any flight maxSpeed. The dash lasts 12, 14 or 16
     * calls, and its cooldown is 58, 50 or 42.
     */
    private void startBodyCheck(LivingEntity target) {
        Vec3 direction = target.m_20191_().m_82399_().m_82546_(this.m_20191_().m_82399_()).m_82541_();
        double speed = 1.45 + (double)this.getCombatPhase() * 0.18;
        this.m_20242_(true);
        this.m_20256_(direction.m_82490_(speed));
        this.f_19812_ = true;
        this.dashTicks = 12 + this.getCombatPhase() * 2;
        this.dashHitCooldown = 0;
        this.bodyCheckCooldown = 58 - this.getCombatPhase() * 8;
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11893_, SoundSource.HOSTILE, 0.9f, 0.82f);
    }

    private void tickBodyCheck(LivingEntity target) {
        if (!target.m_6084_()) {
            this.dashTicks = 0;
            return;
        }
        // Decrementing before the check means the call that reaches zero does nothing. The next
        // m_8024_ call goes back to normal steering and attacks.
        --this.dashTicks;
        if (this.dashTicks <= 0) {
            return;
        }
        if (this.dashHitCooldown > 0) {
            --this.dashHitCooldown;
        }
        // A hit registers when Zod's box, grown by 1.15 blocks on every side, overlaps the
        // target's box. One hit ends the dash right away.
        if (this.dashHitCooldown <= 0 && this.m_20191_().m_82400_(1.15).m_82381_(target.m_20191_())) {
            target.f_19802_ = 0;
            // Knockback follows Zod's own motion. When Zod has almost stopped, it falls back to
            // the line from Zod to the target.
            Vec3 velocity = this.m_20184_().m_82556_() > 1.0E-4 ? this.m_20184_().m_82541_() : target.m_20182_().m_82546_(this.m_20182_()).m_82541_();
            // Damage is 13, 16.2 or 19.4, and horizontal knockback is 5.4, 6.3 or 7.2.
            target.m_6469_(this.m_269291_().m_269333_((Entity)this), 13.0f + (float)this.getCombatPhase() * 3.2f);
            target.m_5997_(velocity.f_82479_ * (5.4 + (double)this.getCombatPhase() * 0.9), 0.5 + (double)this.getCombatPhase() * 0.08, velocity.f_82481_ * (5.4 + (double)this.getCombatPhase() * 0.9));
            target.f_19864_ = true;
            this.dashHitCooldown = 20;
            this.dashTicks = 0;
            this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 0.7f, 0.8f);
            if (this.m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123796_, target.m_20185_(), target.m_20227_(0.45), target.m_20189_(), 22, 0.42, 0.2, 0.42, 0.06);
            }
        }
    }

    private void useHeatVision(LivingEntity target) {
        // Cooldown is 54, 47 or 40. Damage and the m_20254_ value (3 to 5) are applied before any
        // block trace, so walls only affect the fire placement.
        this.heatVisionCooldown = 54 - this.getCombatPhase() * 7;
        target.f_19802_ = 0;
        target.m_6469_(this.m_269291_().m_269333_((Entity)this), 8.5f + (float)this.getCombatPhase() * 2.0f);
        target.m_20254_(3 + this.getCombatPhase());
        Vec3 origin = this.m_146892_().m_82549_(this.m_20154_().m_82490_(0.22));
        Vec3 targetPoint = target.m_20191_().m_82399_().m_82520_(0.0, (double)target.m_20206_() * 0.1, 0.0);
        Vec3 beam = targetPoint.m_82546_(origin);
        double length = beam.m_82553_();
        if (length > 1.0E-4 && this.m_9236_() instanceof ServerLevel serverLevel) {
            Vec3 direction = beam.m_82541_();
            // There are at least 10 steps, or two per block. A 20-block beam gives 40 steps and 41
            // flame points, with the second particle on even indices only.
            int steps = Math.max(10, Mth.m_14165_((double)(length * 2.0)));
            for (int i = 0; i <= steps; ++i) {
                Vec3 point = origin.m_82549_(direction.m_82490_(length * ((double)i / (double)steps)));
                serverLevel.m_8767_(ParticleTypes.f_123744_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.01, 0.01, 0.01, 0.0);
                if ((i & 1) != 0) continue;
                serverLevel.m_8767_(ParticleTypes.f_123762_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        // The trace runs 1.5 blocks past the target point so it can reach the surface behind the
        // target.
        BlockHitResult hit = this.m_9236_().m_45547_(new ClipContext(origin, targetPoint.m_82549_(beam.m_82541_().m_82490_(1.5)), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        // Fire goes in the neighbouring position on the struck face, and only if that block state
        // passes m_247087_ and m_49255_ allows fire there.
        if (hit.m_6662_() == HitResult.Type.BLOCK && this.m_9236_().m_8055_(hit.m_82425_().m_121945_(hit.m_82434_())).m_247087_()) {
            BlockPos firePos = hit.m_82425_().m_121945_(hit.m_82434_());
            if (BaseFireBlock.m_49255_(this.m_9236_(), firePos, Direction.UP)) {
                this.m_9236_().m_46597_(firePos, BaseFireBlock.m_49245_(this.m_9236_(), firePos));
            }
        }
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_12001_, SoundSource.HOSTILE, 0.7f, 1.28f);
    }

    private void useFreezeBreath(LivingEntity target) {
        // Cooldown is 78, 70 or 62. The right axis is the cross product of the aim direction with
        // straight up.
        this.freezeBreathCooldown = 78 - this.getCombatPhase() * 8;
        Vec3 origin = this.m_146892_();
        Vec3 direction = target.m_20191_().m_82399_().m_82546_(origin).m_82541_();
        Vec3 right = direction.m_82537_(new Vec3(0.0, 1.0, 0.0));
        // Aiming straight up or down makes the cross product near zero, so the x axis is used
        // instead.
        if (right.m_82556_() < 1.0E-5) {
            right = new Vec3(1.0, 0.0, 0.0);
        } else {
            right = right.m_82541_();
        }
        // The box is only a broad filter. The cone test below keeps entities 0 to 10 blocks ahead
        // whose sideways offset along the right axis is within 1.6 + 0.18 × forward, which is 3.4
        // at 10 blocks. Vertical spread is limited only by the box.
        AABB cone = new AABB(origin, origin.m_82549_(direction.m_82490_(10.0))).m_82400_(3.2);
        for (LivingEntity living : this.m_9236_().m_6443_(LivingEntity.class, cone, entity -> entity.m_6084_() && entity != this)) {
            Vec3 toEntity = living.m_20191_().m_82399_().m_82546_(origin);
            double forward = toEntity.m_82526_(direction);
            if (forward < 0.0 || forward > 10.0) continue;
            double lateral = Math.abs(toEntity.m_82526_(right));
            if (lateral > 1.6 + forward * 0.18) continue;
            living.f_19802_ = 0;
            living.m_6469_(this.m_269291_().m_269333_((Entity)this), 4.5f + (float)this.getCombatPhase() * 1.2f);
            // Duration is 70 + 20 × phase calls and amplifier is 4 + phase. The m_146917_ value
            // uses Math.max so a larger existing value is not reduced.
            living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 70 + this.getCombatPhase() * 20, 4 + this.getCombatPhase(), false, true, true));
            living.m_146917_(Math.max(living.m_146888_(), 70 + this.getCombatPhase() * 20));
            living.m_5997_(direction.f_82479_ * 0.5, 0.08, direction.f_82481_ * 0.5);
            living.f_19864_ = true;
        }
        if (this.m_9236_() instanceof ServerLevel serverLevel) {
            for (int i = 0; i < 20; ++i) {
                // There are 20 puffs evenly spaced from 1.2 to 11.2 blocks ahead, since i / 19
                // runs from 0 to 1.
                double progress = (double)i / 19.0;
                Vec3 center = origin.m_82549_(direction.m_82490_(1.2 + progress * 10.0));
                serverLevel.m_8767_(ParticleTypes.f_175821_, center.f_82479_, center.f_82480_, center.f_82481_, 3, 0.22, 0.14, 0.22, 0.01);
            }
        }
        this.m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_144200_, SoundSource.HOSTILE, 0.9f, 0.65f);
    }

    /**
     * Phase boundaries are strict. With 72 max health, 48 health (ratio 0.667) is phase 0, 47
     * (0.653) is phase 1, and 23 (0.319) is phase 2.
     */
    private int getCombatPhase() {
        double ratio = this.m_21223_() / this.m_21233_();
        if (ratio > 0.66) {
            return 0;
        }
        if (ratio > 0.33) {
            return 1;
        }
        return 2;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // These two damage types go straight to the superclass without the arrow bonus.
        if (source.m_276093_(DamageTypes.f_286979_) || source.m_276093_(DamageTypes.f_268724_)) {
            return super.m_6469_(source, amount);
        }
        source.m_7639_();
        Entity direct = source.m_7640_();
        // A kryptonite arrow as the direct source adds a flat 4 damage before the normal handling.
        if (direct instanceof AbstractArrow) {
            AbstractArrow arrow = (AbstractArrow)direct;
            if (KryptoniteArrowItem.isKryptoniteArrow(arrow)) {
                return super.m_6469_(source, amount + 4.0f);
            }
        }
        return super.m_6469_(source, amount);
    }

    /**
     * Fall handling is replaced: this returns false without calling the superclass, and m_7840_
     * below is empty.
     */
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    /**
     * While the flag is on, the travel vector is ignored. Motion is the stored velocity, decayed
     * 2% per call, so a 1.45 dash falls to about 1.45 × 0.98^12 ≈ 1.14 after 12 calls.
     */
    public void m_7023_(Vec3 travelVector) {
        if (this.m_20068_()) {
            this.m_6478_(MoverType.SELF, this.m_20184_());
            this.m_20256_(this.m_20184_().m_82490_(0.98));
            return;
        }
        super.m_7023_(travelVector);
    }

    public boolean m_5825_() {
        return true;
    }

    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    /**
     * Adds the player to the boss bar after the inherited handling. m_6452_ removes them the same
     * way.
     */
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        this.bossEvent.m_6543_(player);
    }

    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    /**
     * Refreshes the bar title immediately instead of waiting for the next m_8024_ call.
     */
    public void m_6593_(Component name) {
        super.m_6593_(name);
        this.bossEvent.m_6456_(this.m_5446_());
    }
}
