/*
 * Runs a timed suit change on the server and mirrors its animation on the client. toggleSuit
 * records a PendingChange per player UUID and tells clients to start animating. tickServerPlayer
 * then swaps the chest, legs and feet pieces once, at the halfway tick, and drops the entry when
 * the full duration has passed. Equipping stashes the armor it replaces and takes each suit piece
 * from stored NBT, from the inventory, or as a new stack; removing stores the suit back and
 * returns the displaced armor. Both directions keep their items and the transformed flag in the
 * "PlayerPersisted" compound, while the client derives hiding and progress from a nanoTime start.
 */
package com.welneren.superman;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class SupermanSuitManager {
    /**
     * Length of a change in game ticks. It sets both the server cooldown and the client animation,
     * which converts it to 32 × 50 ms = 1.6 seconds.
     */
    public static final int CHANGE_DURATION_TICKS = 32;

    /**
     * Equipment is swapped at tick 16 of 32, so the armor changes at the visual midpoint.
     */
    private static final int EQUIPMENT_SWAP_TICK = CHANGE_DURATION_TICKS / 2;
    /**
     * Old key that is never set here, only removed by migrateLegacyState and by each save path.
     */
    private static final String LEGACY_HIDDEN_TAG = "SupermanSuitHidden";
    private static final String TRANSFORMED_TAG = "SupermanSuitTransformed";
    /**
     * Per-slot keys for the suit piece kept in storage while the suit is off.
     */
    private static final String STORED_SUIT_CHEST = "SupermanStoredSuitChest";
    private static final String STORED_SUIT_LEGS = "SupermanStoredSuitLegs";
    private static final String STORED_SUIT_FEET = "SupermanStoredSuitFeet";
    /**
     * Per-slot keys for whatever armor the suit replaced, held until the suit comes off again.
     */
    private static final String STORED_ARMOR_CHEST = "SupermanStoredArmorChest";
    private static final String STORED_ARMOR_LEGS = "SupermanStoredArmorLegs";
    private static final String STORED_ARMOR_FEET = "SupermanStoredArmorFeet";
    /**
     * Server tick of each player's last accepted toggle, used for the cooldown.
     */
    private static final Map<UUID, Integer> LAST_CHANGE_TICKS = new ConcurrentHashMap<>();
    /**
     * Changes in progress on the server; a present entry blocks further toggles.
     */
    private static final Map<UUID, PendingChange> PENDING_CHANGES = new ConcurrentHashMap<>();
    /**
     * Client-side animation state per player, filled by setClientState.
     */
    private static final Map<UUID, ClientSuitState> CLIENT_STATES = new ConcurrentHashMap<>();

    private SupermanSuitManager() {
    }

    /**
     * Starts a change toward the opposite of the current state. It does nothing if the player is
     * lifting, has neither the suit nor power level 1, is in directional flight, already has a
     * change pending, or toggled less than 32 ticks ago.
     */
    public static void toggleSuit(ServerPlayer player) {
        if (SupermanLiftManager.isLifting(player)) {
            return;
        }

        // Counts as equipped if the transformed flag is set or all three standard pieces are worn,
        // so taking the suit off does not need the power level.
        boolean equipped = isTransformed(player) || isFullStandardSuitEquipped(player);
        if ((equipped || SupermanPowerManager.hasPowerLevel(player, 1)) && !SupermanMovementManager.isDirectionalFlight(player)
                && !PENDING_CHANGES.containsKey(player.m_20148_())) {
            // The default is Integer.MIN_VALUE >> 2 rather than MIN_VALUE so the subtraction below
            // cannot overflow. At tick 100, 100 - (-536870912) stays a large positive number and
            // the first toggle passes, whereas 100 - MIN_VALUE would wrap negative and block it.
            int lastChange = LAST_CHANGE_TICKS.getOrDefault(player.m_20148_(), Integer.MIN_VALUE >> 2);
            if (player.f_19797_ - lastChange < CHANGE_DURATION_TICKS) {
                return;
            }
            boolean targetEquipped = !equipped;
            LAST_CHANGE_TICKS.put(player.m_20148_(), player.f_19797_);
            PENDING_CHANGES.put(player.m_20148_(), new PendingChange(targetEquipped, player.f_19797_, false));
            // Clients get hidden = !targetEquipped with animation on, so the client flag describes
            // where the change is heading.
            SupermanNetwork.syncSuitState(player, !targetEquipped, true);
        }
    }

    /**
     * Meant to run every server tick for each player; with nothing pending it only strips the
     * legacy tag. Example: a change started at tick 100 swaps equipment on the first call at tick
     * 116 or later and is removed at tick 132 or later. If a single call sees elapsed ≥ 32, both
     * steps happen in that call.
     */
    public static void tickServerPlayer(ServerPlayer player) {
        PendingChange change = PENDING_CHANGES.get(player.m_20148_());
        if (change == null) {
            migrateLegacyState(player);
            return;
        }

        int elapsed = player.f_19797_ - change.startedTick();
        if (!change.swapped() && elapsed >= EQUIPMENT_SWAP_TICK) {
            if (change.targetEquipped()) {
                equipSuit(player);
            } else {
                removeSuit(player);
            }
            // The record is immutable, so a copy with swapped = true replaces it. This keeps the
            // swap from repeating on later ticks.
            PENDING_CHANGES.put(player.m_20148_(), new PendingChange(change.targetEquipped(), change.startedTick(), true));
        }
        if (elapsed >= CHANGE_DURATION_TICKS) {
            PENDING_CHANGES.remove(player.m_20148_());
        }
    }

    /**
     * Sends a tracked player's state to one receiver with hidden false and no animation.
     */
    public static void syncStateTo(ServerPlayer receiver, ServerPlayer trackedPlayer) {
        SupermanNetwork.syncSuitStateTo(receiver, trackedPlayer.m_20148_(), false, false);
    }

    /**
     * Carries the transformed flag, stored suit pieces and displaced armor from the old player
     * object to the new one. A key missing on the source is removed on the target rather than left
     * stale.
     */
    public static void copyPersistentData(Player original, Player replacement) {
        CompoundTag source = persistedData(original);
        CompoundTag target = persistedData(replacement);
        copyBoolean(source, target, TRANSFORMED_TAG);
        for (SuitSlot slot : suitSlots()) {
            copyCompound(source, target, slot.suitStorageKey());
            copyCompound(source, target, slot.displacedArmorKey());
        }
        target.m_128473_(LEGACY_HIDDEN_TAG);
        replacement.getPersistentData().m_128365_("PlayerPersisted", target);
        // Also drops any cooldown or pending change held under the replacement's UUID.
        clearPlayer(replacement);
    }

    /**
     * True only if the item is one of the three suit items and a stack of it sits under that
     * slot's suit storage key.
     */
    public static boolean hasStoredSuitPiece(Player player, Item item) {
        CompoundTag data = persistedData(player);
        for (SuitSlot slot : suitSlots()) {
            if (slot.item() == item && readItem(data, slot.suitStorageKey()).m_150930_(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A non-animated state records startedNanos as 0, which animationProgress never reads because
     * it returns 1 for such states.
     */
    public static void setClientState(UUID playerId, boolean hidden, boolean animate) {
        CLIENT_STATES.put(playerId, new ClientSuitState(hidden, animate ? System.nanoTime() : 0L, animate));
    }

    /**
     * Glasses in the head slot always hide the suit. During an animated change the old look holds
     * until progress 0.5 and the new one applies afterwards, including after the animation ends.
     * So hidden = true shows the suit for the first half and hides it from then on. With no state,
     * or no animation, the suit is shown.
     */
    public static boolean shouldHideSuit(LivingEntity entity) {
        if (entity.m_6844_(EquipmentSlot.HEAD).m_150930_(SupermanRegistries.DISGUISE_GLASSES.get())) {
            return true;
        }
        ClientSuitState state = CLIENT_STATES.get(entity.m_20148_());
        if (state != null && state.animate()) {
            float progress = animationProgress(entity.m_20148_());
            return progress < 0.5F ? !state.hidden() : state.hidden();
        }
        return false;
    }

    /**
     * Converts elapsed nanoseconds to ticks, divides by 32 and caps the result at 1. Example: 800
     * ms elapsed is 16 ticks, giving 0.5. Without an animated state, the change counts as
     * finished.
     */
    public static float animationProgress(UUID playerId) {
        ClientSuitState state = CLIENT_STATES.get(playerId);
        if (state != null && state.animate()) {
            // 50 ms per game tick
            float elapsedTicks = (System.nanoTime() - state.startedNanos()) / 50_000_000.0F;
            return Math.min(1.0F, elapsedTicks / CHANGE_DURATION_TICKS);
        }
        return 1.0F;
    }

    /**
     * Client view of an ongoing change, unlike isServerChanging, which reads the server's pending
     * map.
     */
    public static boolean isChanging(UUID playerId) {
        ClientSuitState state = CLIENT_STATES.get(playerId);
        return state != null && state.animate() && animationProgress(playerId) < 1.0F;
    }

    public static boolean isServerChanging(Player player) {
        return PENDING_CHANGES.containsKey(player.m_20148_());
    }

    /**
     * True whenever a client state exists with hidden false, whether or not its animation has
     * finished.
     */
    public static boolean isRevealing(UUID playerId) {
        ClientSuitState state = CLIENT_STATES.get(playerId);
        return state != null && !state.hidden();
    }

    public static void clearClientStates() {
        CLIENT_STATES.clear();
    }

    /**
     * Clears only the server runtime maps; persisted suit data and client animation states are
     * left as they are.
     */
    public static void clearPlayer(Player player) {
        UUID playerId = player.m_20148_();
        LAST_CHANGE_TICKS.remove(playerId);
        PENDING_CHANGES.remove(playerId);
    }

    public static void clearRuntime() {
        LAST_CHANGE_TICKS.clear();
        PENDING_CHANGES.clear();
    }

    /**
     * Runs at the swap tick of an equip. A slot already holding its suit item is skipped.
     * Otherwise the worn stack is written to the displaced-armor key (an empty slot clears the
     * key), and then the suit piece is taken from storage, else from the inventory, else created
     * new.
     */
    private static void equipSuit(ServerPlayer player) {
        CompoundTag data = persistedData(player);
        for (SuitSlot slot : suitSlots()) {
            ItemStack current = player.m_6844_(slot.slot());
            if (current.m_150930_(slot.item())) {
                continue;
            }
            writeItem(data, slot.displacedArmorKey(), current);
            ItemStack suitPiece = takeStoredItem(data, slot.suitStorageKey());
            if (suitPiece.m_41619_()) {
                suitPiece = takeFromInventory(player, slot.item());
            }
            if (suitPiece.m_41619_()) {
                suitPiece = new ItemStack(slot.item());
            }
            player.m_8061_(slot.slot(), suitPiece);
        }
        data.m_128379_(TRANSFORMED_TAG, true);
        data.m_128473_(LEGACY_HIDDEN_TAG);
        savePersistentData(player, data);
        player.f_36095_.m_38946_();
    }

    /**
     * Reverse of equipSuit. A worn suit piece goes back to suit storage and its slot is emptied.
     * Displaced armor then returns to the slot if it is empty; if something else occupies the
     * slot, the armor goes to the inventory, and whatever does not fit is dropped.
     */
    private static void removeSuit(ServerPlayer player) {
        CompoundTag data = persistedData(player);
        for (SuitSlot slot : suitSlots()) {
            ItemStack current = player.m_6844_(slot.slot());
            if (current.m_150930_(slot.item())) {
                writeItem(data, slot.suitStorageKey(), current);
                player.m_8061_(slot.slot(), ItemStack.f_41583_);
            }
            ItemStack displaced = takeStoredItem(data, slot.displacedArmorKey());
            if (!displaced.m_41619_()) {
                if (player.m_6844_(slot.slot()).m_41619_()) {
                    player.m_8061_(slot.slot(), displaced);
                } else {
                    giveOrDrop(player, displaced);
                }
            }
        }
        data.m_128379_(TRANSFORMED_TAG, false);
        data.m_128473_(LEGACY_HIDDEN_TAG);
        savePersistentData(player, data);
        player.f_36095_.m_38946_();
    }

    /**
     * Takes the first matching stack from the main item list, then from f_35976_, clearing that
     * slot and returning the whole stack. It returns the empty stack when nothing matches.
     */
    private static ItemStack takeFromInventory(Player player, Item item) {
        for (int index = 0; index < player.m_150109_().f_35974_.size(); index++) {
            ItemStack stack = player.m_150109_().f_35974_.get(index);
            if (stack.m_150930_(item)) {
                player.m_150109_().f_35974_.set(index, ItemStack.f_41583_);
                return stack;
            }
        }
        for (int index = 0; index < player.m_150109_().f_35976_.size(); index++) {
            ItemStack stack = player.m_150109_().f_35976_.get(index);
            if (stack.m_150930_(item)) {
                player.m_150109_().f_35976_.set(index, ItemStack.f_41583_);
                return stack;
            }
        }
        return ItemStack.f_41583_;
    }

    /**
     * Drops the stack in the world only when adding it to the inventory reports failure.
     */
    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    private static boolean isFullStandardSuitEquipped(Player player) {
        return player.m_6844_(EquipmentSlot.CHEST).m_150930_(SupermanRegistries.SUPERMAN_CHESTPLATE.get())
                && player.m_6844_(EquipmentSlot.LEGS).m_150930_(SupermanRegistries.SUPERMAN_LEGGINGS.get())
                && player.m_6844_(EquipmentSlot.FEET).m_150930_(SupermanRegistries.SUPERMAN_BOOTS.get());
    }

    private static boolean isTransformed(Player player) {
        return persistedData(player).m_128471_(TRANSFORMED_TAG);
    }

    /**
     * Removes the old key and saves only when the key is present, so ordinary ticks write nothing.
     */
    private static void migrateLegacyState(Player player) {
        CompoundTag data = persistedData(player);
        if (data.m_128441_(LEGACY_HIDDEN_TAG)) {
            data.m_128473_(LEGACY_HIDDEN_TAG);
            savePersistentData(player, data);
        }
    }

    /**
     * Builds a new list on each call from the registry entries, pairing each slot with its item
     * and its two storage keys.
     */
    private static List<SuitSlot> suitSlots() {
        return List.of(
                new SuitSlot(EquipmentSlot.CHEST, SupermanRegistries.SUPERMAN_CHESTPLATE.get(), STORED_SUIT_CHEST, STORED_ARMOR_CHEST),
                new SuitSlot(EquipmentSlot.LEGS, SupermanRegistries.SUPERMAN_LEGGINGS.get(), STORED_SUIT_LEGS, STORED_ARMOR_LEGS),
                new SuitSlot(EquipmentSlot.FEET, SupermanRegistries.SUPERMAN_BOOTS.get(), STORED_SUIT_FEET, STORED_ARMOR_FEET));
    }

    /**
     * Reads and then deletes the key, so a stored piece can be taken only once.
     */
    private static ItemStack takeStoredItem(CompoundTag data, String key) {
        ItemStack stack = readItem(data, key);
        data.m_128473_(key);
        return stack;
    }

    /**
     * Reads only a compound tag (NBT type 10); any other value, or no value, yields the empty
     * stack.
     */
    private static ItemStack readItem(CompoundTag data, String key) {
        return data.m_128425_(key, 10) ? ItemStack.m_41712_(data.m_128469_(key)) : ItemStack.f_41583_;
    }

    /**
     * An empty stack removes the key, so to readItem a missing key and an empty slot mean the same
     * thing.
     */
    private static void writeItem(CompoundTag data, String key, ItemStack stack) {
        if (stack.m_41619_()) {
            data.m_128473_(key);
        } else {
            data.m_128365_(key, stack.m_41739_(new CompoundTag()));
        }
    }

    private static void copyBoolean(CompoundTag source, CompoundTag target, String key) {
        if (source.m_128441_(key)) {
            target.m_128379_(key, source.m_128471_(key));
        } else {
            target.m_128473_(key);
        }
    }

    /**
     * Only compound values are copied; anything else under the key on the source is treated as
     * absent.
     */
    private static void copyCompound(CompoundTag source, CompoundTag target, String key) {
        if (source.m_128425_(key, 10)) {
            target.m_128365_(key, source.m_128469_(key).m_6426_());
        } else {
            target.m_128473_(key);
        }
    }

    /**
     * Creates the nested "PlayerPersisted" compound on first use and returns it. Callers write
     * into it and then store it back with savePersistentData.
     */
    private static CompoundTag persistedData(Player player) {
        CompoundTag persistent = player.getPersistentData();
        if (!persistent.m_128425_("PlayerPersisted", 10)) {
            persistent.m_128365_("PlayerPersisted", new CompoundTag());
        }
        return persistent.m_128469_("PlayerPersisted");
    }

    private static void savePersistentData(Player player, CompoundTag data) {
        player.getPersistentData().m_128365_("PlayerPersisted", data);
    }

    private record SuitSlot(EquipmentSlot slot, Item item, String suitStorageKey, String displacedArmorKey) {
    }

    /**
     * swapped marks that the equipment has already been changed for this request.
     */
    private record PendingChange(boolean targetEquipped, int startedTick, boolean swapped) {
    }

    /**
     * hidden is the client's target state, and startedNanos is the nanoTime at which the animation
     * began.
     */
    private record ClientSuitState(boolean hidden, long startedNanos, boolean animate) {
    }
}
