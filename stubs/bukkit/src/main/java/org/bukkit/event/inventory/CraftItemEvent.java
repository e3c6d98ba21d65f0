// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;

public class CraftItemEvent extends Event implements Cancellable {
    private final HumanEntity who;
    private final ItemStack result;
    private boolean cancelled;

    public CraftItemEvent(HumanEntity who, ItemStack result) {
        this.who = who;
        this.result = result;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public ItemStack getCurrentItem() {
        return result;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
