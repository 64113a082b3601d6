/*
 * Makes the stack act as a small attractor: on every fourth update it emits yellow dust and nudges
 * nearby living entities and loose item entities toward a point. m_6883_ covers a stack held in a
 * living entity's hand, placing the point beside that hand through heldItemPosition.
 * onEntityItemUpdate covers the dropped stack, using a point 0.16 above it. Both call pulse, which
 * searches a box around the point and hands each target to pullToward.
 */
package com.welneren.superman;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

public final class MiniSunItem extends Item {
	private static final double GRAVITY_RANGE = 8.0D;
	private static final double MAX_PULL_PER_PULSE = 0.065D;
	private static final int PULSE_INTERVAL_TICKS = 4;
	private static final DustParticleOptions SOLAR_PARTICLE =
		new DustParticleOptions(new Vector3f(1.0F, 0.90F, 0.03F), 1.2F);

	public MiniSunItem(Properties properties) {
		super(properties);
	}

	@Override public boolean m_5812_(ItemStack stack) { return true; }

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.m_237113_("Dev item: a tiny yellow sun.")
			.m_130940_(net.minecraft.ChatFormatting.GOLD));
		tooltip.add(Component.m_237113_("Restores 30 solar energy per second within 16 blocks.")
			.m_130940_(net.minecraft.ChatFormatting.YELLOW));
		tooltip.add(Component.m_237113_("Gently attracts nearby mobs and loose items.")
			.m_130940_(net.minecraft.ChatFormatting.GRAY));
	}

	@Override
	public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        // Runs only on the server, only for living holders, and only when the holder's f_19797_ is
        // a multiple of PULSE_INTERVAL_TICKS.
        if (!(level instanceof ServerLevel serverLevel)
                || !(entity instanceof LivingEntity holder)
                || holder.f_19797_ % PULSE_INTERVAL_TICKS != 0) return;

        // Identity comparison: the pulse fires only if this exact stack instance sits in a hand,
        // so the item carried elsewhere in the inventory does nothing.
        boolean mainHand = holder.m_21205_() == stack;
        boolean offHand = holder.m_21206_() == stack;
        if (!mainHand && !offHand) return;

        pulse(serverLevel, heldItemPosition(holder, mainHand), holder);
    }

	@Override
	public boolean onEntityItemUpdate(ItemStack stack, ItemEntity itemEntity) {
        if (!(itemEntity.m_9236_() instanceof ServerLevel serverLevel)) return false;

        // Keep the dev item floating at roughly its original fixed height.
        itemEntity.m_20242_(true);
        if (itemEntity.f_19797_ % PULSE_INTERVAL_TICKS == 0) {
            pulse(serverLevel, itemEntity.m_20182_().m_82520_(0.0D, 0.16D, 0.0D), itemEntity);
        }
        return false;
    }

	private static void pulse(ServerLevel level, Vec3 source, Entity sourceEntity) {
        level.m_8767_(SOLAR_PARTICLE,
            source.f_82479_, source.f_82480_, source.f_82481_,
            5, 0.16D, 0.16D, 0.16D, 0.01D);

        // The box is only a coarse filter with square corners; pullToward checks the true
        // distance, so entities in the corners are left alone.
        AABB range = new AABB(source, source).m_82400_(GRAVITY_RANGE);

		// Excluding sourceEntity keeps the holder, or the dropped item itself, from being pulled
		// toward its own source point.
		for (LivingEntity target : level.m_6443_(LivingEntity.class, range,
				candidate -> candidate.m_6084_() && candidate != sourceEntity)) {
            pullToward(target, source);
        }
		for (ItemEntity target : level.m_6443_(ItemEntity.class, range,
				candidate -> candidate.m_6084_() && candidate != sourceEntity)) {
            pullToward(target, source);
        }
    }

	private static void pullToward(Entity target, Vec3 source) {
        Vec3 delta = source.m_82546_(target.m_20182_());
        double distance = delta.m_82553_();
        // Targets closer than 0.15 are skipped, which also keeps the later division by distance
        // away from near-zero values.
        if (distance < 0.15D || distance > GRAVITY_RANGE) return;

        // Strongest near the centre and fading to zero at the edge of the range.
        double strength = MAX_PULL_PER_PULSE * (1.0D - distance / GRAVITY_RANGE);
        // Scaling delta by strength / distance gives a vector whose length is strength, pointing
        // at the source. Example: at distance 4, strength = 0.065 × (1 − 4/8) = 0.0325, so the
        // target gains 0.0325 of velocity per pulse; at distance 2 it gains 0.04875.
        Vec3 pull = delta.m_82490_(strength / distance);
        target.m_20256_(target.m_20184_().m_82549_(pull));
        target.f_19864_ = true;
    }

	private static Vec3 heldItemPosition(LivingEntity holder, boolean mainHand) {
        Vec3 look = holder.m_20154_();
        // Horizontal vector perpendicular to the look direction. When looking straight up or down
        // it is near zero, normalising is skipped, and the sideways offset collapses to nothing.
        Vec3 right = new Vec3(-look.f_82481_, 0.0D, look.f_82479_);
        if (right.m_82556_() > 0.0001D) right = right.m_82541_();

        // Non-player holders count as right-handed. For players, the main hand is on the right
        // exactly when m_5737_ reports RIGHT, and the off hand is on the opposite side.
        boolean rightHand = !(holder instanceof Player player)
                || (mainHand
                    ? player.m_5737_() == HumanoidArm.RIGHT
                    : player.m_5737_() != HumanoidArm.RIGHT);
        double handSide = rightHand ? 1.0D : -1.0D;
        // Final point: 0.55 along the look vector, 0.36 toward the hand's side, and 1.10 above the
        // holder's position.
        return holder.m_20182_()
                .m_82549_(look.m_82490_(0.55D))
                .m_82549_(right.m_82490_(0.36D * handSide))
                .m_82520_(0.0D, 1.10D, 0.0D);
    }
}
