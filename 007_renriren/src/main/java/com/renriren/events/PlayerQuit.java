/*
 * Hands each quitting player's UUID to Utils.cleanupPlayer, once for every quit event.
 */
package com.renriren.events;

import com.renriren.Utils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuit implements Listener {

    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        Utils.cleanupPlayer(e.getPlayer().getUniqueId());
    }

}
