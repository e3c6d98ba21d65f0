/*
 * Runs Utils.performCheck on every player quit, the same call made after each login that is let
 * through.
 */
package com.renriren.events;

import com.renriren.NobodyWithoutMe;
import com.renriren.Utils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuit implements Listener {
    NobodyWithoutMe plugin;
    
    public PlayerQuit(NobodyWithoutMe instance) {
        plugin=instance;
    }
    
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent e) {
        Utils.performCheck();
    }
}
