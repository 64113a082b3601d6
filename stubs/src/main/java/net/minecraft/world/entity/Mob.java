// Stand-in of Minecraft 1.20.1 for the superman mod: entities with AI goals and a target.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Goal and target selectors that run each AI step (unless the mob has no AI), then
 * {@link #m_8024_()}; a target; look control; a navigation that only records requests.
 */
public abstract class Mob extends LivingEntity {
    /** goalSelector. */
    public final GoalSelector f_21345_ = new GoalSelector();
    /** targetSelector. */
    public final GoalSelector f_21346_ = new GoalSelector();
    /** xpReward. */
    protected int f_21364_;

    private final LookControl lookControl = new LookControl(this);
    private final PathNavigation navigation = new PathNavigation(this);
    /** Stored only: mobs drop nothing in the stand-in. */
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean noAi;
    /** Stored only: nothing despawns in the stand-in. */
    private boolean persistenceRequired;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        if (!level.f_46443_) {
            m_8099_();
        }
    }

    /** createMobAttributes: the living attributes plus follow range. */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0D);
    }

    /** registerGoals: subclasses add their goals (called from the constructor). */
    protected void m_8099_() {
    }

    /** customServerAiStep: subclasses' own per-tick AI. */
    protected void m_8024_() {
    }

    @Override
    protected void serverAiStep() {
        if (noAi || m_9236_().f_46443_) {
            return;
        }
        f_21346_.m_25373_();
        f_21345_.m_25373_();
        navigation.m_7638_();
        m_8024_();
    }

    /** getTarget. */
    public LivingEntity m_5448_() {
        return target;
    }

    /** setTarget. */
    public void m_6710_(LivingEntity target) {
        this.target = target;
    }

    /** canAttack: whether the mob may take the entity as a target (any, unless a subclass says otherwise). */
    public boolean m_6779_(LivingEntity target) {
        return true;
    }

    /** getLookControl. */
    public LookControl m_21563_() {
        return lookControl;
    }

    /** getNavigation. */
    public PathNavigation m_21573_() {
        return navigation;
    }

    /** isNoAi. */
    public boolean m_21525_() {
        return noAi;
    }

    /** setNoAi. */
    public void m_21557_(boolean noAi) {
        this.noAi = noAi;
    }

    /** setPersistenceRequired (stored; nothing despawns in the stand-in). */
    public void m_21530_() {
        this.persistenceRequired = true;
    }

    /** setDropChance (stored; mobs drop nothing in the stand-in). */
    public void m_21409_(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    /** doHurtTarget: hurts the target by the attack damage attribute as a mob attack. */
    public boolean m_7327_(Entity target) {
        return target.m_6469_(m_269291_().m_269333_(this), (float) m_21133_(Attributes.f_22281_));
    }

    /**
     * Host: a player right-clicks the mob with the item in that hand (the launcher's {@code interact},
     * after the EntityInteract event): the mob's own reaction.
     */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return m_6071_(player, hand);
    }

    /** mobInteract: no reaction by default. */
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }
}
