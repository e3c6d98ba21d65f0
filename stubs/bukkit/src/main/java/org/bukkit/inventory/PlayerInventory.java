// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.inventory;

import java.util.HashMap;

import org.bukkit.Material;

/** 36 slots and a held slot. */
public class PlayerInventory {
    private final ItemStack[] slots = new ItemStack[36];
    private int held;

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack item) {
        slots[slot] = item == null || item.getType() == Material.AIR ? null : item;
    }

    public int getSize() {
        return slots.length;
    }

    public int firstEmpty() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /** Each item into the first free slot; what does not fit comes back by its index. */
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> leftovers = new HashMap<>();
        // Unlike Bukkit, items never merge into matching stacks; each needs an empty slot.
        for (int i = 0; i < items.length; i++) {
            int slot = firstEmpty();
            if (slot < 0) {
                leftovers.put(i, items[i]);
            } else {
                slots[slot] = items[i];
            }
        }
        return leftovers;
    }

    public void clear() {
        java.util.Arrays.fill(slots, null);
    }

    public int getHeldItemSlot() {
        return held;
    }

    public void setHeldItemSlot(int slot) {
        held = slot;
    }

    /** An empty hand is an AIR stack. */
    public ItemStack getItemInMainHand() {
        return slots[held] == null ? new ItemStack(Material.AIR, 0) : slots[held];
    }
}
