/*
 * Listener that, when a player teleports between worlds, stores where they left the old world and
 * sends them to their saved spot in the new one, if the plugin allows it.
 */
package com.renriren.events;

import com.renriren.LastLocation;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerTeleportEvent;

public class PlayerTeleport implements Listener {
	LastLocation plugin;
	 public PlayerTeleport(LastLocation instance){
		plugin = instance;
		}  
	@EventHandler
    public void onPlayerTeleport(PlayerTeleportEvent e) {
    	// Worlds are matched by name ignoring case, so same-world teleports are ignored.
    	if(e.getTo().getWorld().getName().equalsIgnoreCase(e.getFrom().getWorld().getName())) return;
    	if(!plugin.isLastLocationEnabled())return;
    	UUID u = e.getPlayer().getUniqueId();
    	String wFrom = e.getFrom().getWorld().getName().toLowerCase();
    	String wTo = e.getTo().getWorld().getName().toLowerCase();
    	if(plugin.isLastLocationEnabled(u, wFrom))plugin.setLastLocation(u, wFrom, e.getFrom());
    	if(!plugin.isLastLocationEnabled(u, wTo))return;
    	Location target = plugin.getLastLocation(u, wTo);
    	// No saved spot keeps the original target.
    	if(target == null) return;
    	e.setTo(target);
    }
}
