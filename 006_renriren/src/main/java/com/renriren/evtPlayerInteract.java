/*
 * Reports the layers of a placed banner when a player left-clicks it while examining is active in
 * "punch" mode for their UUID in the config. It reads patterns from the block state and, for each,
 * stores its type and color names in plugin.data and sends an "examine" message. Players without
 * ipat.examine, ipat.examine.punch or ipat.admin get "accessdenied".
 */
package com.renriren;

import org.bukkit.Material;
import org.bukkit.block.Banner;
import org.bukkit.block.banner.Pattern;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;

public class evtPlayerInteract implements Listener {

	InterdictedPatterns plugin;
	
	public evtPlayerInteract(InterdictedPatterns instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onPlayerInteract (PlayerInteractEvent e) {
		// Interact events can fire once per hand, so keeping only the main hand avoids reporting
		// the same click twice.
		if (e.getHand() == EquipmentSlot.HAND) {
			if (e.getAction() == Action.LEFT_CLICK_BLOCK) {
				Player p = e.getPlayer();
				
				// Check to see if player is examining patterns using the punch tool.
				if(plugin.getConfig().getBoolean("config.examining." + p.getUniqueId().toString() + ".active")) {
					// The mode comparison ignores case, so "Punch" and "PUNCH" also match.
					if(plugin.getConfig().getString("config.examining." + p.getUniqueId().toString() + ".mode").equalsIgnoreCase("punch")) {
						if(e.getClickedBlock().getType() == Material.STANDING_BANNER || e.getClickedBlock().getType() == Material.WALL_BANNER) {
							   if(e.getPlayer().hasPermission("ipat.examine") || e.getPlayer().hasPermission("ipat.examine.punch") || e.getPlayer().hasPermission("ipat.admin")) {
								   // The cast to Banner depends on the block type check above
								   // limiting this to standing and wall banners.
								   Banner banner = (Banner)e.getClickedBlock().getState();
								   for(Pattern pt : banner.getPatterns()) {
									   // The same two keys are overwritten for every layer, so
									   // each message follows its own pair of puts.
									   plugin.data.put("pattern", pt.getPattern().name());
									   plugin.data.put("color", pt.getColor().name());
									   plugin.sendMessage(p, "examine");   
								   }
							   } else {
								   // Player doesn't have ipat.examine, ipat.examine.punch or ipat.admin.
								   plugin.sendMessage(e.getPlayer(), "accessdenied");
							   }
						}
					}
				}
			}
		}
	}
}
