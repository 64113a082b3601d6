/*
 * Handles the whistle item and provides lookups for a player's owned Kryptos and for the entity
 * the player is aiming at. On the server, using the item gathers the player's Kryptos
 * nearest-first through findOwnedKryptos. It then either flips the whole group between sitting and
 * following, when the player's m_6144_ is true, or moves each non-seated one into rings around the
 * player. getEntityInCrosshairs scores living entities within TARGET_RANGE by how closely they
 * line up with `look`. No state is kept between calls; each call rescans the level.
 */
package com.welneren.superman;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class KryptoWhistleItem extends Item {
    /**
     * Used twice in getEntityInCrosshairs: to size the search box and as the squared-distance
     * cutoff (64 * 64 = 4096).
     */
    private static final double TARGET_RANGE = 64.0D;

    public KryptoWhistleItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(
        ItemStack stack,
        Level level,
        List<Component> tooltip,
        TooltipFlag flag
    ) {
        tooltip.add(Component.m_237113_("Right-click")
            .m_130940_(ChatFormatting.YELLOW)
            .m_7220_(Component.m_237113_(" - Call all tamed Kryptos")
                .m_130940_(ChatFormatting.GRAY)));
        tooltip.add(Component.m_237113_("Shift + Right-click")
            .m_130940_(ChatFormatting.YELLOW)
            .m_7220_(Component.m_237113_(" - Toggle all Sit / Follow")
                .m_130940_(ChatFormatting.GRAY)));
        tooltip.add(Component.m_237113_("[U]")
            .m_130940_(ChatFormatting.YELLOW)
            .m_7220_(Component.m_237113_(" - Command all Kryptos to target")
                .m_130940_(ChatFormatting.GRAY)));
        tooltip.add(Component.m_237113_("[Shift+U]")
            .m_130940_(ChatFormatting.YELLOW)
            .m_7220_(Component.m_237113_(" - Clear all Krypto targets")
                .m_130940_(ChatFormatting.GRAY)));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(
        Level level,
        Player player,
        InteractionHand hand
    ) {
        ItemStack stack = player.m_21120_(hand);
        // Off the server nothing is searched or moved; m_19092_(stack, true) is returned at once.
        if (!(level instanceof ServerLevel serverLevel)) {
            return InteractionResultHolder.m_19092_(stack, true);
        }

        List<KryptoEntity> kryptos = findOwnedKryptos(serverLevel, player);
        // With no owned Kryptos the player gets a message, and the method returns before the
        // m_41524_ call that both later branches make.
        if (kryptos.isEmpty()) {
            player.m_5661_(
                Component.m_237113_("No tamed Kryptos answer the whistle."),
                true
            );
            return InteractionResultHolder.m_19090_(stack);
        }

        if (player.m_6144_()) {
            // If any Krypto reports m_21827_ false, all are set to sit. Only when every one
            // already reports true are all released. Two seated Kryptos and one standing therefore
            // all end up sitting.
            boolean shouldSit = kryptos.stream()
                .anyMatch(krypto -> !krypto.m_21827_());
            for (KryptoEntity krypto : kryptos) {
                krypto.setKryptoSitting(shouldSit);
            }
            player.m_5661_(
                Component.m_237113_(shouldSit ? "Kryptos stay." : "Kryptos follow."),
                true
            );
            player.m_36335_().m_41524_(this, 40);
            return InteractionResultHolder.m_19090_(stack);
        }

        // Only Kryptos not reporting m_21827_ are moved. Skipped ones still hold their index, so
        // their slots in the ring stay empty.
        int recalled = 0;
        for (int index = 0; index < kryptos.size(); index++) {
            KryptoEntity krypto = kryptos.get(index);
            if (krypto.m_21827_()) {
                continue;
            }
            // The angle spreads the list evenly around a full circle using the whole list size.
            // The radius grows by 0.65 every six entries through integer division. With 8 Kryptos,
            // indexes 0-5 use radius 1.8 and indexes 6-7 use 2.45, spaced 45 degrees apart.
            // Because the list is sorted nearest-first, the nearest Krypto takes angle 0.
            double angle = Math.PI * 2.0D * index / kryptos.size();
            double radius = 1.8D + (index / 6) * 0.65D;
            // The middle coordinate is copied unchanged from the player; only the other two get
            // the ring offset.
            krypto.m_6021_(
                player.m_20185_() + Math.cos(angle) * radius,
                player.m_20186_(),
                player.m_20189_() + Math.sin(angle) * radius
            );
            recalled++;
        }

        // The count can be 0 only when every Krypto was skipped, because the list is already known
        // to be non-empty.
        if (recalled == 0) {
            player.m_5661_(
                Component.m_237113_("Your Kryptos are seated."),
                true
            );
        } else {
            player.m_5661_(Component.m_237113_(
                recalled == 1
                    ? "Krypto returns to your side."
                    : recalled + " Kryptos return to your side."
            ), true);
        }
        player.m_36335_().m_41524_(this, 40);
        return InteractionResultHolder.m_19090_(stack);
    }

    /**
     * Returns null when no candidate passes both the distance check and the alignment check.
     */
    public static LivingEntity getEntityInCrosshairs(
        ServerLevel level,
        Player player
    ) {
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        AABB searchBox = new AABB(eye, eye).m_82400_(TARGET_RANGE);

        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;

        // The query predicate drops the player and any entity failing m_6084_; every other entity
        // in the box is scored.
        for (LivingEntity candidate : level.m_6443_(
            LivingEntity.class,
            searchBox,
            entity -> entity.m_6084_() && entity != player
        )) {
            Vec3 toCenter = candidate.m_20191_().m_82399_().m_82546_(eye);
            double distanceSquared = toCenter.m_82556_();
            // Distance runs from the eye to the centre of the candidate's bounding box. This check
            // keeps only candidates within TARGET_RANGE of the eye, whatever the box query
            // returned.
            if (distanceSquared > TARGET_RANGE * TARGET_RANGE) {
                continue;
            }

            // The dot product compares `look` with the result of m_82541_ on the offset. Values
            // below 0.866 are skipped, which keeps only candidates near the look direction.
            double dot = look.m_82526_(toCenter.m_82541_());
            if (dot < 0.866D) {
                continue;
            }

            // Alignment dominates the score, and distance only breaks near-ties. The angle term is
            // at most (1 - 0.866) * 1000 = 134, while the distance term is at most 4096 * 0.001 =
            // 4.096. A candidate at dot 0.99 and distance 10 scores 10 + 0.1 = 10.1. It beats one
            // at dot 0.95 and distance 5, which scores 50 + 0.025.
            double score = (1.0D - dot) * 1000.0D
                + distanceSquared * 0.001D;
            // Strict less-than keeps the first-seen candidate when two scores are exactly equal.
            if (score < bestScore) {
                bestScore = score;
                best = candidate;
            }
        }
        return best;
    }

    /**
     * Scans every entity returned by m_8583_, so the cost grows with the number of entities in the
     * level. A KryptoEntity is kept only if it passes m_6084_ and its m_21805_ equals the player's
     * m_20148_. A null m_21805_ fails the equals check.
     */
    public static List<KryptoEntity> findOwnedKryptos(
        ServerLevel level,
        Player player
    ) {
        List<KryptoEntity> kryptos = new ArrayList<>();
        for (Entity entity : level.m_8583_()) {
            if (entity instanceof KryptoEntity krypto
                && krypto.m_6084_()
                && player.m_20148_().equals(krypto.m_21805_())) {
                kryptos.add(krypto);
            }
        }
        // Sorting ascending by m_20280_ to the player puts the nearest Krypto at index 0. Both the
        // recall ring layout and findOwnedKrypto rely on this order.
        kryptos.sort(
            Comparator.comparingDouble(krypto -> krypto.m_20280_(player))
        );
        return kryptos;
    }

    /**
     * Rebuilds and sorts the full list on every call, then returns its first entry, or null when
     * the list is empty.
     */
    public static KryptoEntity findOwnedKrypto(
        ServerLevel level,
        Player player
    ) {
        List<KryptoEntity> kryptos = findOwnedKryptos(level, player);
        return kryptos.isEmpty() ? null : kryptos.get(0);
    }

    public static void clearAll() {
    }
}
