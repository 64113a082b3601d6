// Stand-in of Minecraft 1.20.1 for the superman mod: a player's inventory.
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;

import net.minecraft.world.item.ItemStack;

/**
 * 36 main slots (0–8 the hotbar), 4 armor slots (feet, legs, chest, head) and the offhand, as
 * fixed-size lists holding the empty stack where nothing is. Container slot numbers run through the
 * three lists in that order (0–35, 36–39, 40).
 */
public class Inventory {
    /** items. */
    public final List<ItemStack> f_35974_ = emptyList(36);
    /** armor. */
    public final List<ItemStack> f_35975_ = emptyList(4);
    /** offhand. */
    public final List<ItemStack> f_35976_ = emptyList(1);
    /** Host: the selected hotbar slot (0–8), whose stack is the main hand. */
    public int selected;

    private static List<ItemStack> emptyList(int size) {
        ItemStack[] stacks = new ItemStack[size];
        Arrays.fill(stacks, ItemStack.f_41583_);
        return Arrays.asList(stacks);
    }

    /** getContainerSize. */
    public int m_6643_() {
        return f_35974_.size() + f_35975_.size() + f_35976_.size();
    }

    /** getItem: by container slot number. */
    public ItemStack m_8020_(int slot) {
        List<ItemStack> list = listOf(slot);
        return list == null ? ItemStack.f_41583_ : list.get(indexIn(slot));
    }

    /** setItem: by container slot number. */
    public void m_6836_(int slot, ItemStack stack) {
        List<ItemStack> list = listOf(slot);
        if (list != null) {
            list.set(indexIn(slot), stack);
        }
    }

    /** getSelected: the main-hand stack. */
    public ItemStack m_36056_() {
        return f_35974_.get(selected);
    }

    /**
     * add: puts the stack into the selected slot if it is empty, else the first empty main slot.
     * Stacks are not merged (the stand-in knows no per-item stack limits). False when nothing is free.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) {
            return false;
        }
        int slot = f_35974_.get(selected).m_41619_() ? selected : -1;
        for (int i = 0; slot < 0 && i < f_35974_.size(); i++) {
            if (f_35974_.get(i).m_41619_()) {
                slot = i;
            }
        }
        if (slot < 0) {
            return false;
        }
        f_35974_.set(slot, stack);
        return true;
    }

    private List<ItemStack> listOf(int slot) {
        if (slot < 0) {
            return null;
        }
        if (slot < 36) {
            return f_35974_;
        }
        if (slot < 40) {
            return f_35975_;
        }
        return slot == 40 ? f_35976_ : null;
    }

    private static int indexIn(int slot) {
        return slot < 36 ? slot : slot < 40 ? slot - 36 : 0;
    }
}
