// Stand-in of Minecraft 1.20.1 for the superman mod: players (server and client side).
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A player: name, abilities, food data, inventory (the equipment slots are its hotbar selection,
 * armor and offhand), item cooldowns. Chat and action-bar messages are shown through
 * {@code standin.Host.print}. Creative mode is the abilities' instabuild flag.
 */
public abstract class Player extends LivingEntity {
    /** PERSISTED_NBT_TAG (Forge): the key of the persistent-data compound kept across death and respawn. */
    public static final String PERSISTED_NBT_TAG = "PlayerPersisted";
    /** inventoryMenu. */
    public final InventoryMenu f_36095_ = new InventoryMenu();

    private final String name;
    private final Abilities abilities = new Abilities();
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    protected Player(Level level, String name, UUID uuid) {
        super(EntityType.PLAYER, level);
        this.name = name;
        this.eyeHeight = 1.62F;
        m_20084_(uuid);
    }

    /** createAttributes. */
    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_()
                .m_22268_(Attributes.f_22281_, 1.0D)
                .m_22268_(Attributes.f_22279_, 0.1D);
    }

    /** getName: the profile name. */
    @Override
    public Component m_7755_() {
        return Component.m_237113_(name);
    }

    /** getAbilities. */
    public Abilities m_150110_() {
        return abilities;
    }

    /** getInventory. */
    public Inventory m_150109_() {
        return inventory;
    }

    /** getFoodData. */
    public FoodData m_36324_() {
        return foodData;
    }

    /** getCooldowns. */
    public ItemCooldowns m_36335_() {
        return cooldowns;
    }

    /** isCreative: the instabuild ability. */
    public boolean m_7500_() {
        return abilities.f_35937_;
    }

    /** onUpdateAbilities: the client reads the same abilities, so nothing is sent. */
    public void m_6885_() {
    }

    /** sendSystemMessage: shown as {@code [chat] text}. */
    public void m_213846_(Component message) {
        standin.Host.print("[chat] " + message.getString());
    }

    /** displayClientMessage: {@code [action bar] text} when overlay, else {@code [chat] text}. */
    public void m_5661_(Component message, boolean actionBar) {
        standin.Host.print((actionBar ? "[action bar] " : "[chat] ") + message.getString());
    }

    /** addItem: into the inventory; false when it does not fit. */
    public boolean m_36356_(ItemStack stack) {
        return inventory.m_36054_(stack);
    }

    /** drop: throws the stack from the eyes along the look, as an item entity added to the level. */
    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemEntity item = new ItemEntity(m_9236_(), m_20185_(), m_20188_() - 0.3D, m_20189_(), stack);
        item.m_32060_();
        Vec3 throwVelocity = m_20154_().m_82490_(0.3D);
        item.m_20334_(throwVelocity.f_82479_, throwVelocity.f_82480_ + 0.1D, throwVelocity.f_82481_);
        m_9236_().m_7967_(item);
        return item;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.selected, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
    }

    /**
     * Host: a left-click hit on the entity (the launcher's {@code attack}, after AttackEntityEvent):
     * player-attack damage of the attack damage attribute plus the main-hand weapon's damage.
     */
    public void attack(Entity target) {
        m_21011_(InteractionHand.MAIN_HAND, false);
        Item held = m_21205_().m_41720_();
        float weapon = held instanceof SwordItem sword ? sword.m_43299_() : held instanceof DiggerItem tool ? tool.m_41008_() : 0.0F;
        target.m_6469_(m_269291_().m_269075_(this), (float) m_21133_(Attributes.f_22281_) + weapon);
    }

    /**
     * Host: a right-click on the entity (the launcher's {@code interact}, after EntityInteract): the
     * mob's own reaction first, then the held item's interactLivingEntity if the mob did not consume it.
     */
    public InteractionResult interactOn(Entity target, InteractionHand hand) {
        if (target instanceof Mob mob) {
            InteractionResult result = mob.interact(this, hand);
            if (result.m_19077_()) {
                return result;
            }
        }
        ItemStack stack = m_21120_(hand);
        if (!stack.m_41619_() && target instanceof LivingEntity living) {
            return stack.m_41720_().m_6880_(stack, this, living, hand);
        }
        return InteractionResult.PASS;
    }

    /**
     * tick: the living tick, the item cooldowns, each carried stack's inventoryTick (main slots,
     * armor, offhand; "selected" for the main-hand slot), and crouching while sneaking on foot.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        cooldowns.tick();
        for (java.util.List<ItemStack> list : java.util.List.of(inventory.f_35974_, inventory.f_35975_, inventory.f_35976_)) {
            for (int i = 0; i < list.size(); i++) {
                ItemStack stack = list.get(i);
                if (!stack.m_41619_()) {
                    stack.m_41720_().m_6883_(stack, m_9236_(), this, i, list == inventory.f_35974_ && i == inventory.selected);
                }
            }
        }
        if (m_6144_() && !abilities.f_35935_) {
            m_20124_(Pose.CROUCHING);
        } else if (m_6047_()) {
            m_20124_(Pose.STANDING);
        }
    }

    @Override
    protected boolean isFlyingForTravel() {
        return abilities.f_35935_;
    }

    @Override
    protected float airSpeed() {
        if (abilities.f_35935_) {
            return abilities.m_35942_() * (m_20142_() ? 2.0F : 1.0F);
        }
        return m_20142_() ? 0.026F : 0.02F;
    }
}
