/*
 * Reports the layers of a banner a player switches to in the hotbar, but only while the player's
 * config entry under config.examining.<uuid> has examining active in "hand" mode. Each pattern's
 * type and color names go into plugin.data under fixed keys, followed by an "examine" message.
 * Players lacking every examine permission get "accessdenied" instead.
 */
package com.renriren;

import org.bukkit.Material;
import org.bukkit.block.banner.Pattern;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class evtItemHeld implements Listener {
	
	InterdictedPatterns plugin;
	
	public evtItemHeld(InterdictedPatterns instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onPlayerItemHeld (PlayerItemHeldEvent e) {
		// Check to see if the player is examining.
		if(plugin.getConfig().getBoolean("config.examining." + e.getPlayer().getUniqueId().toString() + ".active")) {
			// Is the player examining with the HAND tool?
			if(!plugin.getConfig().getString("config.examining." + e.getPlayer().getUniqueId().toString() + ".mode").equalsIgnoreCase("hand")) { return; }
			// getNewSlot is the slot being switched to, not the one being left, so the item
			// checked is the one about to be held.
			ItemStack i = e.getPlayer().getInventory().getItem(e.getNewSlot());
			if(i != null) {
				if(i.getType() == Material.BANNER) {
					ItemMeta im = i.getItemMeta();
					// Only banners whose meta is BannerMeta are examined; anything else is
					// silently ignored.
					if(im instanceof BannerMeta) {
						// BannerMeta decodes information from a banner item.
						if(e.getPlayer().hasPermission("ipat.examine") || e.getPlayer().hasPermission("ipat.examine.hand") || e.getPlayer().hasPermission("ipat.admin")) {
							BannerMeta bm = (BannerMeta)im;
							// The "pattern" and "color" keys are overwritten on each pass, with a
							// message after each pair; a banner with no patterns sends nothing.
							for(Pattern pt : bm.getPatterns()) {
								plugin.data.put("pattern", pt.getPattern().name());
								plugin.data.put("color", pt.getColor().name());
								plugin.sendMessage(e.getPlayer(), "examine");
							}
						} else {
							// Player doesn't have ipat.examine, ipat.examine.hand or ipat.admin.
							plugin.sendMessage(e.getPlayer(), "accessdenied");
						}
					}
				}
			}
		}
	}
}
