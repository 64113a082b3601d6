// Stand-in of Minecraft 1.20.1 for the superman mod: wolves (Krypto's base class).
package net.minecraft.world.entity.animal;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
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

    /** mobInteract: the owner of a tame wolf makes it sit or stand. */
    @Override
    protected InteractionResult m_6071_(Player player, InteractionHand hand) {
        if (m_21824_() && player.m_20148_().equals(m_21805_())) {
            m_21839_(!m_21827_());
            m_21837_(m_21827_());
            m_6710_(null);
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.PASS;
    }
}
