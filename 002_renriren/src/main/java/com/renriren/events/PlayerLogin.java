/*
 * Decides at login whether a joining player is turned away. A non-empty string from
 * Utils.isInRefusalState becomes the kick message with a KICK_OTHER result. An empty one lets the
 * player in and triggers Utils.performCheck.
 */
package com.renriren.events;

import com.renriren.NobodyWithoutMe;
import com.renriren.Utils;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class PlayerLogin implements Listener {
    NobodyWithoutMe plugin;
    
    public PlayerLogin(NobodyWithoutMe instance) {
        plugin=instance;
    }
    
    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent e) {
        
        String kickmsg = Utils.isInRefusalState(e.getPlayer());
        
        if(!kickmsg.equals("")) {
        
            e.setKickMessage(kickmsg);
            e.setResult(PlayerLoginEvent.Result.KICK_OTHER);
        }
        else Utils.performCheck();
    }
}
