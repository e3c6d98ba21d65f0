/*
 * Plugin entry point that wires up three event listeners and the ipat command, builds the table of
 * message codes, and supplies the helpers the other classes share. sendMessage fills %name%
 * placeholders from the shared data map, and isInterdicted decides whether a banner's
 * PATTERN:COLOR entries cover every entry of one blocked design.
 */
package com.renriren;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.DyeColor;
import org.bukkit.block.banner.PatternType;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class InterdictedPatterns extends JavaPlugin implements Listener {
	
	/**
	 * Keyed by lowercased message code. Each value holds "msg", "help" and the "code" as configured.
	 */
	public Map<String, Map<String, String>> msgCodes = new HashMap<String, Map<String, String>>();
	/**
	 * Placeholder values shared by all callers of sendMessage; entries stay until replaced or
	 * cleared.
	 */
	public HashMap<String, String> data = new HashMap<String, String>();
	
	public void onEnable() {
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(new evtItemHeld(this), this);
		pm.registerEvents(new evtPlayerInteract(this), this);
		pm.registerEvents(new evtCraftItem(this), this);
		getCommand("ipat").setExecutor(new CommandHandler(this));
		
		saveDefaultConfig();
		
		// Keys containing "_help" are help texts for other codes, not codes of their own.
		for (String code : getConfig().getConfigurationSection("messages").getKeys(false)) {
			if (!code.contains("_help")) {
				Map<String, String> tmp = new HashMap<String, String>();
				tmp.put("msg", getConfig().getString("messages." + code));
				tmp.put("help", getConfig().getString("messages." + code + "_help"));
				tmp.put("code", code);
				
				if (tmp.get("help") == null) tmp.put("help", "No help available for this code");
				
				msgCodes.put(code.toLowerCase(), tmp);
			}
		}
	}
	
	/**
	 * Replaces each %key% with its data value, splits on %br% into separate lines and translates &
	 * colour codes; data {design=castle} turns "Design %design%%br%&aOK" into "Design castle" and
	 * a green "OK". An unconfigured code is sent as is.
	 */
	void sendMessage(Player p, String code) {
		String msg = getConfig().getString("messages." + code);
		if (msg != null) {
			Iterator<Map.Entry<String, String>> it = data.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> item = it.next();
				msg = msg.replace("%" + item.getKey() + "%", item.getValue());
			}
			
			String msgs[] = msg.split("%br%");
			
			for (String m : msgs) {
				p.sendMessage(ChatColor.translateAlternateColorCodes('&', m));
			}
		} else {
			p.sendMessage(code);
		}	
	}
	
	/**
	 * A pattern is valid when its uppercased name is a PatternType constant.
	 */
	Boolean validPattern(String pt) {
		try {
			PatternType.valueOf(pt.toUpperCase());
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}
	
	Boolean validColor(String col) {
		if (col.equals("*")) return true;
		try {
			DyeColor.valueOf(col.toUpperCase());
		} catch (Exception e) {
			return false;
		}
		
		return true;
	}

	// Need to build a hashmap for the blockCriteria so I can use wildcarding and the algorithm required for that.
	Boolean isInterdicted(List<String> itemPTs, List<String> blockPTs) {
		// Returns true only when every blockPTs entry is met, so an empty blockPTs gives true.
		// Each entry needs a colon; a * entry is met by any item with that pattern name, and any
		// other by an identical uppercase item entry. Items [CROSS:RED] against [CROSS:*] give
		// true.
		Boolean matched = true;
		HashMap<String, Boolean> blockCriteria = new HashMap<String, Boolean>();
		
		for (String pt : blockPTs) {
			blockCriteria.put(pt, false);  // Build criteria map at this point
			String[] tmp = pt.split(":");
			if (tmp[1].equals("*")) {
				// WILDCARDED CASE
				for (String ipt : itemPTs) {
					String[] tmpb = ipt.split(":");
					if (tmpb[0].equalsIgnoreCase(tmp[0])) blockCriteria.put(pt, true);
				}
				
				continue;  // next pattern!
			}
			
			if (itemPTs.contains(pt.toUpperCase())) {
				// NON-WILDCARDED CASE
				blockCriteria.put(pt, true);
			}
		}
		
		Iterator<Map.Entry<String,Boolean>> it = blockCriteria.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Boolean> item = it.next();
			if (!item.getValue().booleanValue()) {
				matched = false;
				break;
			}
		}
		
		return matched;
	}
	
}
