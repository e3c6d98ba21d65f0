/*
 * Checks each crafted banner against every blocked design and cancels the craft when one design is
 * fully matched and the plugin is enabled. The banner's layers become uppercase PATTERN:COLOR
 * entries, and each design's valid entries are tested with isInterdicted. A player examining in
 * craft mode is shown each layer as it is read.
 */
package com.renriren;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.banner.Pattern;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.CraftItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class evtCraftItem implements Listener {
	
	InterdictedPatterns plugin;
	
	public evtCraftItem(InterdictedPatterns instance) {
		plugin = instance;
	}
	
	@EventHandler
	public void onCraftItem(CraftItemEvent e) {
		ItemStack result = e.getCurrentItem();
		Player p = (Player) e.getWhoClicked();
		
		Boolean interdicted = false;
		
		if (result.hasItemMeta()) {
			ItemMeta im = result.getItemMeta();
			
			if (im instanceof BannerMeta) {
				// ITEM IS A BANNER
				List<String> blockedPTs = new ArrayList<String>();
				List<String> itemPTs = new ArrayList<String>();
				
				for (Pattern pattern : ((BannerMeta) im).getPatterns()) {
					// The mode string is read only when active is true, as the && stops early
					// otherwise.
					if (plugin.getConfig().getBoolean("config.examining." + p.getUniqueId().toString() + ".active") && plugin.getConfig().getString("config.examining." + p.getUniqueId().toString() + ".mode").equalsIgnoreCase("craft") && (p.hasPermission("ipat.examine") || p.hasPermission("ipat.examine.craft") || p.hasPermission("ipat.admin"))) {
						plugin.data.put("pattern", pattern.getPattern().name());
						plugin.data.put("color", pattern.getColor().name());
						plugin.sendMessage(p, "examine");
					}
					
					// Enum names are uppercase, which the exact-match test in isInterdicted relies
					// on.
					itemPTs.add(pattern.getPattern().name() + ":" + pattern.getColor().name());
				}
				
				ConfigurationSection bdcs = plugin.getConfig().getConfigurationSection("blocked_designs");
				if (bdcs != null) {
					for (String design : bdcs.getKeys(false)) {
						blockedPTs.clear();
						for (String pt : plugin.getConfig().getStringList("blocked_designs." + design)) {
							String[] tmp = pt.split(":");
							// Entries without a colon, or with an invalid pattern or colour, are
							// dropped. A design left with no valid entries blocks nothing.
							if (tmp.length == 2 && plugin.validPattern(tmp[0]) && plugin.validColor(tmp[1])) blockedPTs.add(pt.toUpperCase());		
						}
							
						// Without the empty check, an empty list would count as a match and block
						// every banner.
						if (!blockedPTs.isEmpty() && plugin.isInterdicted(itemPTs, blockedPTs)) {
							interdicted = true;
							break;
						}
					}
				}
			}
		}
		
		// The match is worked out even when disabled; only the cancel depends on config.enabled.
		if (interdicted && plugin.getConfig().getBoolean("config.enabled")) {
			p.sendMessage("Sorry, that cannot be crafted!");
			e.setCancelled(true);
		}
	}
}
