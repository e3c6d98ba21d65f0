// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

/** Fired before the held slot changes. */
public class PlayerItemHeldEvent extends PlayerEvent {
    private final int current;

    public PlayerItemHeldEvent(Player player, int current) {
        super(player);
        this.current = current;
    }

    public int getNewSlot() {
        return current;
    }
}
