/*
 * Runs an item's activation when a player interacts while holding it, stopping early unless the
 * item has a code, the action may activate it and Utils reports it ready.
 */
package com.renriren.events;

import com.renriren.Item113;
import com.renriren.Item114;
import com.renriren.Utils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerInteractEvent;

public class PlayerInteract implements Listener {

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent e) {
        if (e.getItem() == null)
            return;
        String itemcode = Utils.plugin.isAncientMC() ? Item113.getItemCode(e.getItem()) : Item114.getItemCode(e.getItem());
        if (itemcode.trim().equals(""))
            return;
        if (!Utils.canItemActivate(itemcode, e.getAction()))
            return;
        if (!Utils.isFunctionReady(itemcode, e.getPlayer(), true))
            return;
        Utils.activateItem(itemcode, e.getPlayer());
        // The event is cancelled or left alone according to the item's own setting, decided only
        // after activation.
        e.setCancelled(Utils.itemCancelsEvent(itemcode));
    }

}
