// Stand-in of Minecraft 1.20.1 for the superman mod: wolves (Krypto's base class).
package net.minecraft.world.entity.animal;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/**
 * A tamable wolf with a collar colour; its owner's right-click toggles sitting. The collar colour is
 * kept as the dye's id (0 white … 14 red, the default): the mod only copies it from wolf to Krypto and
 * never names the dye type, so no DyeColor class is needed.
 */
public class Wolf extends TamableAnimal {
    private int collarColor = 14;

    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    /** createAttributes. */
    public static AttributeSupplier.Builder m_30425_() {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22276_, 8.0D)
                .m_22268_(Attributes.f_22281_, 2.0D);
    }

    /** getCollarColor. */
    public int m_30428_() {
        return collarColor;
    }

    /** setCollarColor. */
    public void m_30397_(int color) {
        this.collarColor = color;
    }

    /** setTame: a tame wolf has 20 health, a wild one 8; either bites for 4. */
    @Override
    public void m_7105_(boolean tame) {
        super.m_7105_(tame);
        if (tame) {
            m_21051_(Attributes.f_22276_).m_22100_(20.0D);
            m_21153_(20.0F);
        } else {
            m_21051_(Attributes.f_22276_).m_22100_(8.0D);
        }
        m_21051_(Attributes.f_22281_).m_22100_(4.0D);
    }

    /** registerGoals: a wolf takes its attacker as its target and goes to bite it. */
    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(5, new MeleeAttackGoal(this, 1.0D, true));
        f_21346_.m_25352_(3, new HurtByTargetGoal(this));
    }

    /**
     * mobInteract: a bone given to a wild wolf tames it one time in three (it then belongs to the
     * player and sits; hearts show, else smoke); the owner of a tame wolf makes it sit or stand.
     */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!m_21824_() && stack.m_150930_(Items.f_42500_)) {
            if (!player.m_150110_().f_35937_) {
                stack.m_41774_(1);
            }
            boolean tamed = m_217043_().m_188503_(3) == 0;
            if (tamed) {
                m_7105_(true);
                m_21816_(player.m_20148_());
                m_21573_().m_26573_();
                m_6710_(null);
                m_21839_(true);
                m_21837_(true);
            }
            for (int i = 0; i < 7; i++) {
                m_9236_().m_7106_(tamed ? ParticleTypes.f_123750_ : ParticleTypes.f_123762_, m_20185_(), m_20188_(), m_20189_(), 0.0D, 0.0D, 0.0D);
            }
            return InteractionResult.SUCCESS;
        }
        if (m_21824_() && player.m_20148_().equals(m_21805_())) {
            m_21839_(!m_21827_());
            m_21837_(m_21827_());
            m_6710_(null);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
}
