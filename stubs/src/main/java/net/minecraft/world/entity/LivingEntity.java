// Stand-in of Minecraft 1.20.1 for the superman mod: entities with health, effects and equipment.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

/**
 * Attributes (base values from the type's AttributeSupplier), health and death, effects that count
 * down, equipment by slot, and hurt / knockback / falls posting the Forge living events in Forge's
 * order. Each tick runs the base tick, the effects, the AI step (for mobs) and then travel, which
 * adds the movement input and gravity to the velocity and moves.
 */
public abstract class LivingEntity extends Entity {
    /** yBodyRot, yBodyRotO, yHeadRot, yHeadRotO. */
    public float f_20883_;
    public float f_20884_;
    public float f_20885_;
    public float f_20886_;
    /** xxa (strafe input, positive is left), zza (forward input). */
    public float f_20900_;
    public float f_20902_;
    /** deathTime: ticks since health reached zero. */
    public int f_20919_;
    /** walkAnimation: limb swing, for renderers. */
    public final WalkAnimationState f_267362_ = new WalkAnimationState();

    private final AttributeMap attributes;
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private float absorption;
    private float lastHurt;
    private boolean dead;
    /** Stored only: nothing is animated. */
    private boolean swinging;
    private InteractionHand swingingArm;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    /** The last living attacker and the tick count when it hit, read by HurtByTargetGoal. */
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.attributes = new AttributeMap(DefaultAttributes.m_22297_(type));
        this.health = m_21233_();
        this.f_20885_ = m_146908_();
        this.f_20883_ = m_146908_();
    }

    /** createLivingAttributes: what every living entity has. */
    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, 20.0D)
                .m_22268_(Attributes.f_22278_, 0.0D)
                .m_22268_(Attributes.f_22279_, 0.7D)
                .m_22268_(Attributes.f_22284_, 0.0D)
                .m_22268_(Attributes.f_22285_, 0.0D);
    }

    // ---- attributes and health ----

    /** getAttribute: null when the type has no such attribute. */
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    /** getAttributeValue: the base value (there are no modifiers), 0 when absent. */
    public double m_21133_(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        return instance == null ? 0.0D : instance.m_22115_();
    }

    /** getHealth. */
    public float m_21223_() {
        return health;
    }

    /** getMaxHealth. */
    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** setHealth: clamped to 0..max. */
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    /** getAbsorptionAmount: extra hearts, used up before health (nothing in the stand-in grants them). */
    public float m_6103_() {
        return absorption;
    }

    /** isDeadOrDying. */
    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && !m_21224_();
    }

    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    /** isBaby. */
    public boolean m_6162_() {
        return false;
    }

    /** isSleeping: there are no beds in the stand-in. */
    public boolean m_5803_() {
        return false;
    }

    /** getRandom. */
    public RandomSource m_217043_() {
        return f_19796_;
    }

    // ---- rotation ----

    /** getYHeadRot. */
    public float m_6080_() {
        return f_20885_;
    }

    /** setYHeadRot. */
    public void m_5616_(float yaw) {
        this.f_20885_ = yaw;
    }

    /** setYBodyRot. */
    public void m_5618_(float yaw) {
        this.f_20883_ = yaw;
    }

    @Override
    public float m_5675_(float partialTick) {
        return partialTick == 1.0F ? f_20885_ : f_20886_ + partialTick * (f_20885_ - f_20886_);
    }

    // ---- effects ----

    /** addEffect: adds it, or merges it into the same effect already present; true if anything changed. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance current = effects.get(instance.m_19544_());
        if (current == null) {
            effects.put(instance.m_19544_(), instance);
            return true;
        }
        return current.m_19558_(instance);
    }

    /** hasEffect. */
    public boolean m_21023_(MobEffect effect) {
        return effects.containsKey(effect);
    }

    /** getEffect: null when absent. */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    /** removeEffect: true if it was present. */
    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    /** getActiveEffects (the launcher's state listing reads them). */
    public Collection<MobEffectInstance> m_21220_() {
        return Collections.unmodifiableCollection(effects.values());
    }

    // ---- equipment ----

    /** getItemBySlot: the empty stack when nothing is there. */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** setItemSlot. */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getItemInHand. */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** getMainHandItem. */
    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    /** getOffhandItem. */
    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    /** getArmorSlots: feet, legs, chest, head. */
    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD}) {
            armor.add(m_6844_(slot));
        }
        return armor;
    }

    /** getMainArm. */
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    /** swing: starts the arm swing (stored; nothing is animated). */
    public void m_21011_(InteractionHand hand, boolean updateSelf) {
        this.swinging = true;
        this.swingingArm = hand;
    }

    /** setItemInHand. */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    // ---- using an item (a drawn bow) ----

    /** startUsingItem: holds the hand's item in use for its use duration. */
    public void m_6672_(InteractionHand hand) {
        useItem = m_21120_(hand);
        useItemRemaining = useItem.m_41720_().m_8105_(useItem);
    }

    /** isUsingItem. */
    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    /** releaseUsingItem: lets go of the item in use, which acts on the ticks left. */
    public void m_5810_() {
        ItemStack released = useItem;
        useItem = ItemStack.f_41583_;
        if (!released.m_41619_()) {
            released.m_41720_().m_5551_(released, m_9236_(), this, useItemRemaining);
        }
    }

    // ---- combat ----

    /** hasLineOfSight: no solid block on the straight line between the eyes. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) {
            return false;
        }
        Vec3 from = m_146892_();
        Vec3 to = other.m_146892_();
        double length = to.m_82546_(from).m_82553_();
        int steps = (int) Math.ceil(length * 4.0D);
        for (int i = 1; i < steps; i++) {
            Vec3 point = from.m_82549_(to.m_82546_(from).m_82490_((double) i / steps));
            if (m_9236_().m_8055_(net.minecraft.core.BlockPos.m_274561_(point.f_82479_, point.f_82480_, point.f_82481_)).m_280555_()) {
                return false;
            }
        }
        return true;
    }

    /**
     * hurt: posts LivingAttackEvent (cancel: no damage, returns false); within the 10 ticks after a hit
     * only the part above the last hit counts; then LivingHurtEvent (cancel: no damage; its amount is
     * used), Resistance, absorption, LivingDamageEvent (cancel: no damage; its amount is used),
     * health loss, knockback away from the attacker, and death at zero health.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || m_213877_() || m_21224_()) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) {
            return false;
        }
        float dealt = amount;
        if (f_19802_ > 10) {
            if (amount <= lastHurt) {
                return false;
            }
            dealt = amount - lastHurt;
            lastHurt = amount;
        } else {
            lastHurt = amount;
            f_19802_ = 20;
        }
        actuallyHurt(source, dealt);
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) {
            lastHurtByMob = living;
            lastHurtByMobTimestamp = f_19797_;
        }
        if (attacker != null) {
            double dx = attacker.m_20185_() - m_20185_();
            double dz = attacker.m_20189_() - m_20189_();
            if (dx * dx + dz * dz < 1.0E-4D) {
                dx = (Math.random() - Math.random()) * 0.01D;
                dz = (Math.random() - Math.random()) * 0.01D;
            }
            m_147240_(0.4D, dx, dz);
        }
        if (m_21224_()) {
            die();
        }
        return true;
    }

    private void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) {
            return;
        }
        float remaining = hurt.getAmount();
        // Resistance takes a fifth off per level (all of it from level 5); /kill and the void
        // bypass it, as the bypasses_resistance tag has it.
        MobEffectInstance resistance = m_21124_(MobEffects.f_19606_);
        if (resistance != null && !source.m_276093_(DamageTypes.f_286979_) && !source.m_276093_(DamageTypes.f_268724_)) {
            remaining = Math.max(remaining * (25 - (resistance.m_19564_() + 1) * 5) / 25.0F, 0.0F);
        }
        float absorbed = Math.min(absorption, remaining);
        absorption -= absorbed;
        remaining -= absorbed;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, remaining);
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() == 0.0F) {
            return;
        }
        m_21153_(health - damage.getAmount());
        this.f_19864_ = true;
    }

    /** Death: the entity stays in its dying state; non-players are removed 20 ticks later. */
    private void die() {
        if (!dead) {
            dead = true;
            m_20124_(Pose.DYING);
        }
    }

    /** getLastHurtByMob: the last living entity that hurt this one, or null. */
    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    /** getLastHurtByMobTimestamp: the tick count at that hit. */
    public int m_21213_() {
        return lastHurtByMobTimestamp;
    }

    /**
     * knockback: posts LivingKnockBackEvent (cancel: none; its strength and direction are used),
     * scales by 1 − knockback resistance and pushes away from (x, z).
     */
    public void m_147240_(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        double scaled = event.getStrength() * (1.0D - m_21133_(Attributes.f_22278_));
        if (scaled <= 0.0D) {
            return;
        }
        this.f_19812_ = true;
        Vec3 motion = m_20184_();
        Vec3 push = new Vec3(event.getRatioX(), 0.0D, event.getRatioZ()).m_82541_().m_82490_(scaled);
        m_20334_(motion.f_82479_ / 2.0D - push.f_82479_,
                m_20096_() ? Math.min(0.4D, motion.f_82480_ / 2.0D + scaled) : motion.f_82480_,
                motion.f_82481_ / 2.0D - push.f_82481_);
    }

    /**
     * causeFallDamage: posts LivingFallEvent (cancel: no damage); then the fall beyond 3 blocks,
     * times the multiplier, is dealt as damage of the given source.
     */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, fallDistance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        if (damage <= 0) {
            return false;
        }
        m_6469_(source, damage);
        return true;
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        m_6075_();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        if (f_19802_ > 0) {
            f_19802_--;
        }
        effects.values().removeIf(instance -> !instance.tick(this));
        if (m_6117_()) {
            useItemRemaining--;
        }
        if (dead) {
            f_20919_++;
            if (f_20919_ >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) {
                m_146870_();
            }
            return;
        }
        m_8107_();
    }

    /** aiStep: the AI (mobs) then travel with the movement input. */
    public void m_8107_() {
        serverAiStep();
        m_7023_(new Vec3(f_20900_, 0.0D, f_20902_));
    }

    /** The AI part of aiStep; mobs run their goals here. */
    protected void serverAiStep() {
    }

    /**
     * travel: adds the movement input along the yaw (speed from the movement speed attribute, less in
     * the air), gravity unless there is none, then moves and applies ground or air friction.
     */
    public void m_7023_(Vec3 input) {
        boolean noFall = m_20068_() || isFlyingForTravel();
        float speed = m_20096_() ? (float) m_21133_(Attributes.f_22279_) * (m_20142_() ? 1.3F : 1.0F) : airSpeed();
        if (input.m_82556_() > 1.0E-7D) {
            Vec3 direction = input.m_82556_() > 1.0D ? input.m_82541_() : input;
            double sin = Math.sin(Math.toRadians(m_146908_()));
            double cos = Math.cos(Math.toRadians(m_146908_()));
            double moveX = direction.f_82479_ * speed;
            double moveZ = direction.f_82481_ * speed;
            m_20256_(m_20184_().m_82520_(moveX * cos - moveZ * sin, 0.0D, moveZ * cos + moveX * sin));
        }
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 motion = m_20184_();
        double vertical = noFall ? motion.f_82480_ * (isFlyingForTravel() ? 0.6D : 0.98D) : (motion.f_82480_ - 0.08D) * 0.98D;
        double friction = m_20096_() ? 0.546D : 0.91D;
        m_20334_(motion.f_82479_ * friction, vertical, motion.f_82481_ * friction);
    }

    /** Whether travel treats the entity as flying (players with abilities.flying). */
    protected boolean isFlyingForTravel() {
        return false;
    }

    /** The input speed in the air. */
    protected float airSpeed() {
        return 0.02F;
    }
}
