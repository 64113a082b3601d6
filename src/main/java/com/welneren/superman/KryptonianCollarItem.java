/*
 * Turns an ordinary wolf into a Krypto when a player uses the collar on it. m_6880_ filters the
 * target and hands off to convertWolf. On the server, convertWolf creates a KryptoEntity at the
 * wolf's position and angles, copies several wolf values across and, for a wolf reporting
 * m_21824_, carries over ownership and sitting. It then adds the Krypto to the level, calls
 * m_146870_ on the wolf, takes one collar unless m_150110_().f_35937_ is set, and plays a sound.
 * convertWolf is public and static, so the same conversion can run outside an item use.
 */
package com.welneren.superman;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class KryptonianCollarItem extends Item {
    public KryptonianCollarItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6880_(
        ItemStack stack,
        Player player,
        LivingEntity target,
        InteractionHand hand
    ) {
        // A KryptoEntity is rejected even if it is also a Wolf, so a Krypto is never converted
        // twice. Both rejected cases return PASS and leave the stack alone.
        if (!(target instanceof Wolf wolf) || target instanceof KryptoEntity) {
            return InteractionResult.PASS;
        }
        return convertWolf(stack, player, wolf);
    }

    public static InteractionResult convertWolf(
        ItemStack stack,
        Player player,
        Wolf wolf
    ) {
        // When the player's level has f_46443_ set, nothing changes and m_19078_(true) is
        // returned.
        if (player.m_9236_().f_46443_) {
            return InteractionResult.m_19078_(true);
        }
        // The wolf's own level must be a ServerLevel, because the new entity is created in that
        // level and added to it.
        if (!(wolf.m_9236_() instanceof ServerLevel level)) {
            return InteractionResult.PASS;
        }

        KryptoEntity krypto = SupermanRegistries.KRYPTO
            .get()
            .m_20615_(level);
        // A null from m_20615_ gives FAIL, with the wolf and the collar untouched.
        if (krypto == null) {
            return InteractionResult.FAIL;
        }

        // Copies the wolf's three coordinates and two angles, so the Krypto appears where the wolf
        // stood, facing the same way.
        krypto.m_7678_(
            wolf.m_20185_(),
            wolf.m_20186_(),
            wolf.m_20189_(),
            wolf.m_146908_(),
            wolf.m_146909_()
        );
        krypto.m_146762_(wolf.m_146764_());
        krypto.m_6593_(wolf.m_7770_());
        krypto.m_20340_(wolf.m_20151_());
        krypto.m_30397_(wolf.m_30428_());

        // Ownership and sitting are copied only for a wolf reporting m_21824_; otherwise the
        // Krypto keeps whatever it had when created.
        if (wolf.m_21824_()) {
            krypto.m_21816_(wolf.m_21805_());
            krypto.m_7105_(true);
            krypto.setKryptoSitting(wolf.m_21827_());
        }

        // The Krypto is added before m_146870_ is called on the wolf. The collar and the sound
        // come only after both steps.
        level.m_7967_(krypto);
        wolf.m_146870_();

        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
        // The sound plays at the Krypto's block position with a null first argument, at volume 0.8
        // and pitch 1.35.
        level.m_5594_(
            null,
            krypto.m_20183_(),
            SoundEvents.f_144243_,
            SoundSource.NEUTRAL,
            0.8F,
            1.35F
        );
        return InteractionResult.CONSUME;
    }
}
