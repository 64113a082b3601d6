// Stand-in of Forge 47 (Minecraft 1.20.1) for the superman mod: net.minecraftforge.common.ForgeSpawnEggItem.
package net.minecraftforge.common;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * A spawn egg whose entity type comes from a supplier (so it can name a type registered later). Using
 * it on a block face spawns a new entity of that type on top of it. The egg colours only matter for
 * drawing, so they are not kept.
 */
public class ForgeSpawnEggItem extends Item {
    private final Supplier<? extends EntityType<? extends Mob>> type;

    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor,
            int highlightColor, Item.Properties properties) {
        super(properties);
        this.type = type;
    }

    /** useOn: creates the entity at the block beside the clicked face, facing the player's way. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.getLevel();
        if (level.f_46443_) {
            return InteractionResult.m_19078_(true);
        }
        Entity entity = type.get().m_20615_(level);
        if (entity == null) {
            return InteractionResult.FAIL;
        }
        BlockPos spot = context.getClickedPos().m_121945_(context.getClickedFace());
        Player player = context.getPlayer();
        float yaw = player == null ? 0.0F : player.m_146908_();
        entity.m_7678_(spot.m_123341_() + 0.5D, spot.m_123342_(), spot.m_123343_() + 0.5D, yaw, 0.0F);
        level.m_7967_(entity);
        if (player == null || !player.m_150110_().f_35937_) {
            context.getItemInHand().m_41774_(1);
        }
        return InteractionResult.m_19078_(false);
    }
}
