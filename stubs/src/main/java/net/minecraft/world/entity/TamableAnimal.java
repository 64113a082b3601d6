// Stand-in of Minecraft 1.20.1 for the superman mod: animals that a player can own.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

/** Owner UUID, tame flag, ordered-to-sit flag and sitting pose. */
public abstract class TamableAnimal extends Animal {
    private UUID ownerUUID;
    private boolean tame;
    private boolean orderedToSit;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    /** getOwnerUUID. */
    public UUID m_21805_() {
        return ownerUUID;
    }

    /** setOwnerUUID. */
    public void m_21816_(UUID uuid) {
        this.ownerUUID = uuid;
    }

    /** getOwner: the owning player in this level, or null. */
    public LivingEntity m_269323_() {
        return ownerUUID == null ? null : m_9236_().m_46003_(ownerUUID);
    }

    /** canAttack: never its owner. */
    @Override
    public boolean m_6779_(LivingEntity target) {
        return ownerUUID == null || !ownerUUID.equals(target.m_20148_());
    }

    /** isTame. */
    public boolean m_21824_() {
        return tame;
    }

    /** setTame. */
    public void m_7105_(boolean tame) {
        this.tame = tame;
    }

    /** isOrderedToSit. */
    public boolean m_21827_() {
        return orderedToSit;
    }

    /** setOrderedToSit. */
    public void m_21839_(boolean sit) {
        this.orderedToSit = sit;
    }

    /** isInSittingPose. */
    public boolean m_21825_() {
        return inSittingPose;
    }

    /** setInSittingPose. */
    public void m_21837_(boolean sitting) {
        this.inSittingPose = sitting;
    }
}
