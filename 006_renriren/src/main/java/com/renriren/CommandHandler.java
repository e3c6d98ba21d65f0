/*
 * Handles the ipat command for players, branching on the first argument: msg, toggle, list,
 * reload, examine and test are keywords, and any other first word is taken as a design name
 * followed by add, del or clear. All state lives in the plugin config: message texts under
 * messages, the on/off flag under config.enabled, per-player examine settings under
 * config.examining.<uuid>, and designs as PATTERN:COLOR string lists under blocked_designs, where
 * COLOR may be *. Each change is saved right after it is set. Replies go through
 * plugin.sendMessage, so each placeholder value is put into plugin.data before the message that
 * uses it.
 */
package com.renriren;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.DyeColor;
import org.bukkit.block.banner.PatternType;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;

public class CommandHandler implements CommandExecutor {

	InterdictedPatterns plugin;
	
	/**
	 * Sets how designContainsPattern treats *: CFGSIDE lets a saved * entry match any queried
	 * colour, USRSIDE lets a queried * match any saved colour, ALL allows both and NONE allows
	 * neither.
	 */
	public enum wildcardType {
	    NONE, CFGSIDE, USRSIDE, ALL;
	}
	
	public CommandHandler(InterdictedPatterns instance) {
		plugin = instance;
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// Only a player can run the command; the console is told so.
		if (!(sender instanceof Player)) {
			sender.sendMessage("Only a player can do that.");
			return true;
		}
		Player p = (Player) sender;
		
		// With no arguments the player gets the configured help text.
		if (args.length == 0) {
			plugin.sendMessage(p, "help");
			return true;
		}
		
		switch(args[0].toLowerCase()) {
		
		case "msg": 
			if (!p.hasPermission("ipat.msg") && !p.hasPermission("ipat.admin")) {
				plugin.sendMessage(p, "accessdenied"); 
				return true;
			}
			
			// With only "msg", every known code is listed with its help text; code and codehelp
			// are overwritten before each line is sent.
			if (args.length == 1) {
				plugin.sendMessage(p, "msghelp");
				Iterator<Map.Entry<String, Map<String, String>>> it = plugin.msgCodes.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, Map<String, String>> item = it.next();
					plugin.data.put("code", item.getKey());
					plugin.data.put("codehelp",  item.getValue().get("help"));
					plugin.sendMessage(p, "msghelplist");
				}
				return true;
			}
			
			// Lookups use the lowercased argument, matching how msgCodes keys are stored; the
			// config key used below is the entry's "code" value, which keeps its configured case.
			if (!plugin.msgCodes.containsKey(args[1].toLowerCase())) {
				plugin.sendMessage(p, "msginvalid");
				return true;
			}
			
			if (args.length == 2) {
				if (!p.hasPermission("ipat.msg.view") && !p.hasPermission("ipat.admin")) {
					plugin.sendMessage(p, "accessdenied");	
					return true;
				}
				
				// Shows the raw configured text without placeholder substitution, or "Not set"
				// when the key is absent.
				String tmp = plugin.getConfig().getString("messages." + plugin.msgCodes.get(args[1].toLowerCase()).get("code"));
				sender.sendMessage(args[1] + " is currently: " + (tmp == null ? "Not set" : tmp));
				return true;
			}
			
			if (!p.hasPermission("ipat.msg.set") && !p.hasPermission("ipat.admin")) {
				plugin.sendMessage(p, "accessdenied");
				return true;
			}
			
			// Joins every word from the third argument on with single spaces, so "/ipat msg denied
			// No entry here" stores "No entry here".
			String tmp = "";
			for (int x = 2; x < args.length; x++) {
				tmp += (tmp == "" ? "" : " ") + args[x];
			}
			
			plugin.getConfig().set("messages." + plugin.msgCodes.get(args[1].toLowerCase()).get("code"), tmp);
			plugin.saveConfig();
			sender.sendMessage(args[1] + " has been set!");
			return true;
			
		case "toggle":
			if (!p.hasPermission("ipat.toggle") && !p.hasPermission("ipat.admin")) {
				plugin.sendMessage(p, "accessdenied"); 
				return true;
			}
			
			// Flips the stored flag. When the key is absent, getBoolean returns the default config's
			// true, so the first toggle disables it.
			plugin.getConfig().set("config.enabled", !plugin.getConfig().getBoolean("config.enabled"));
			plugin.saveConfig();
			plugin.sendMessage(p, "toggle" + (plugin.getConfig().getBoolean("config.enabled") ? "on" : "off"));
			
			return true;
			
		case "list":
			if (!p.hasPermission("ipat.list") && !p.hasPermission("ipat.admin")) {
				plugin.sendMessage(p, "accessdenied"); 
				return true;
			}
			
			if (args.length == 1) {
				plugin.sendMessage(p, "listtype");
				return true;
			}
			
			// Only the first letter of the list type counts, so "p", "patterns" and "pat" all list
			// patterns; any other letter reaches the return below with no output.
			switch (args[1].toLowerCase().substring(0, 1)) {
			case "p":
				if (!p.hasPermission("ipat.list.patterns") && !p.hasPermission("ipat.admin")) {
					plugin.sendMessage(p, "accessdenied");
					return true;
				}
				
				plugin.sendMessage(p, "plisthdr");
				for (PatternType pt : PatternType.values()) {
					plugin.data.put("pattern", pt.name());
					plugin.sendMessage(p, "plist");
				}
				plugin.sendMessage(p, "plistftr");

				return true;
				
			case "c":
				if (!p.hasPermission("ipat.list.colors") && !p.hasPermission("ipat.admin")) {
					plugin.sendMessage(p, "accessdenied");
					return true;
				}
				
				plugin.sendMessage(p, "clisthdr");
				for (DyeColor dc : DyeColor.values()) {
					plugin.data.put("color", dc.name());
					plugin.sendMessage(p, "clist");
				}
				plugin.sendMessage(p, "clistftr");
				return true;
				
			case "d":
				if (!p.hasPermission("ipat.list.designs") && !p.hasPermission("ipat.admin")) {
					plugin.sendMessage(p, "accessdenied");
					return true;
				}
				
				ConfigurationSection bd = plugin.getConfig().getConfigurationSection("blocked_designs");
				
				if (bd == null) {
					plugin.sendMessage(p, "dlistnone");
					return true;
				}
				
				// A section that exists but has no keys gets the same reply as a missing one.
				if (bd.getKeys(false).size() == 0) {
					plugin.sendMessage(p, "dlistnone");
					return true;
				}
				
				plugin.sendMessage(p, "dlisthdr");
				for (String d : bd.getKeys(false)) {
					plugin.data.put("design", d);
					plugin.sendMessage(p, "dlist");
				}
				plugin.sendMessage(p, "dlistftr");
				return true;
			}
			
			return true;
			
		case "reload":
			if (!p.hasPermission("ipat.reload") && !p.hasPermission("ipat.admin")) {
				plugin.sendMessage(p, "accessdenied");
				return true;
			}
			
			// The reply is sent before the reload, so it uses the message text as it was before
			// reloading.
			plugin.sendMessage(p, "configreload");
			plugin.reloadConfig();
			return true;

		case "examine":
			if (!p.hasPermission("ipat.examine") && !p.hasPermission("ipat.admin")) {
				plugin.sendMessage(p, "accessdenied");
				return true;
			}
		
			Boolean examineActive = plugin.getConfig().getBoolean("config.examining." + p.getUniqueId().toString() + ".active");
			// The mode comes from the second argument, or else from the first of craft, hand and
			// punch the player has permission for.
			String mode = (args.length > 1 ? args[1].toLowerCase() : getAvailableMode(p));
			String cfgMode = plugin.getConfig().getString("config.examining." + p.getUniqueId().toString() + ".mode");
			
			// With an empty mode this checks "ipat.examine."; the empty-mode test below denies in
			// any case.
			if (!p.hasPermission("ipat.examine." + mode)) {
				plugin.sendMessage(p, "accessdenied");
				return true;
			}
			
			if (mode.equalsIgnoreCase("")) {
				plugin.sendMessage(p, "accessdenied");
				return true;
			}
			
			plugin.data.put("exammode", mode);
			
			// When a different mode is stored, only the mode changes and the active state is kept;
			// setExamineMode writes a mode only together with active true, so switching from hand
			// to punch leaves examining on.
			if (cfgMode != null) {
				if (!cfgMode.equalsIgnoreCase(mode)) {
					setExamineMode(p, examineActive, mode);
					return true;
				}
				
			}
			// With the same mode or none stored, the command toggles examining on or off.
			setExamineMode(p, !plugin.getConfig().getBoolean("config.examining." + p.getUniqueId().toString() + ".active"), mode);
			
			return true;
			
		case "test":
			// Runs isInterdicted on fixed lists: TRIANGLES_TOP:RED is not among the item entries
			// and no item has MOJANG, so both criteria fail and the reply is "Valid build.".
			List<String> itemPTs = new ArrayList<String>();
			itemPTs.add("TRIANGLES_TOP:ORANGE");
			
			List<String> blockPTs = new ArrayList<String>();
			blockPTs.add("TRIANGLES_TOP:RED");
			blockPTs.add("MOJANG:*");
			
			if (plugin.isInterdicted(itemPTs, blockPTs)) {
				p.sendMessage("INTERDICTED!!!");
			} else {
				p.sendMessage("Valid build.");
			}
			
			return true;
		}
		
		// Empties the placeholders before the design path so values left from earlier commands do
		// not fill these messages.
		plugin.data.clear();
		
		if (args.length == 1) {
			// SHOW CONTENTS OF GIVEN DESIGN
			plugin.data.put("design", args[0]);
			if (!p.hasPermission("ipat.design.pattern.list") && !p.hasPermission("ipat.admin")) {
				plugin.sendMessage(p, "accessdenied");
				return true;
			}
			plugin.sendMessage(p, "listhdr");
			// A design that is not configured yields an empty list, so only the header and footer
			// are sent.
			for (String pat : plugin.getConfig().getStringList("blocked_designs." + args[0])) {
				plugin.data.put("pattern", pat);
				plugin.sendMessage(p, "list");
			}
			plugin.sendMessage(p, "listftr");
			return true;
		}
		
		// Working copy of the saved entries; add and del change it and write the whole list back.
		List<String> design = plugin.getConfig().getStringList("blocked_designs." + args[0]);
		plugin.data.put("design", args[0]);
		
		switch(args[1].toLowerCase()) {
		case "add":
			if (!p.hasPermission("ipat.design.pattern.add") && !p.hasPermission("ipat.admin")) {
				plugin.sendMessage(p, "accessdenied"); 
				return true;
			}
			
			if (args.length == 2) {
				plugin.sendMessage(p, "missingpattern");
				return true;
			}
			
			List<String> wildcardsAdded = new ArrayList<String>();
			
			// Each argument is PATTERN:COLOR or PATTERN alone, which means *; "CROSS:" also gives
			// * because split drops the trailing empty string. The first bad or duplicate argument
			// returns before the list is saved, so nothing from that command is kept.
			for (int x = 2; x < args.length; x++) {	
				String[] tmp = args[x].split(":");
				
				String tmpPT = tmp[0];
				String tmpDC = (tmp.length == 2 ? tmp[1] : "*");
				
				plugin.data.put("pattern", tmpPT);
				plugin.data.put("color", tmpDC);
				
				if (!plugin.validPattern(tmpPT)) {
					plugin.sendMessage(p, "patternbad");
					return true;
				}
				
				if (!plugin.validColor(tmpDC)) {
					plugin.sendMessage(p, "colorbad");
					return true;
				}
				
				// The first test checks the saved list, where a saved wildcard covers every
				// colour, so with CROSS:* saved, adding cross:red is refused; the second test
				// catches repeats within this same command, which are not saved yet.
				if (designContainsPattern(args[0], tmpPT, tmpDC, wildcardType.CFGSIDE) || design.stream().anyMatch(d -> d.equalsIgnoreCase(tmpPT + ":" + tmpDC))) {
					plugin.sendMessage(p, "patternexist");
					return true;
				}
				
				// Stored with the case as typed; later matching ignores case.
				design.add(tmpPT + ":" + tmpDC);
				
				if (tmpDC.equals("*")) {
					wildcardsAdded.add(tmpPT);
				}
			}
			
			plugin.getConfig().set("blocked_designs." + args[0], design);
			plugin.saveConfig();
			
			// Runs after the save because wildcardCleanup reads the saved list; with CROSS:RED
			// saved, adding CROSS stores CROSS:* and then drops CROSS:RED.
			if (wildcardsAdded.size() > 0) wildcardCleanup(args[0], wildcardsAdded);
			
			plugin.sendMessage(p, "patternadd");
			return true;
			
		case "del":
			if (!p.hasPermission("ipat.design.pattern.del") && !p.hasPermission("ipat.admin")) {
				plugin.sendMessage(p, "accessdenied"); 
				return true;
			}

			if (args.length == 2) {
				plugin.sendMessage(p, "missingpattern");
				return true;
			}

			
			for (int x = 2; x < args.length; x++) {
				String[] tmp = args[x].split(":");
				
				String tmpPT = tmp[0];
				String tmpDC = (tmp.length == 2 ? tmp[1] : "*");
				
				plugin.data.put("pattern", tmpPT);
				plugin.data.put("color", tmpDC);
				
				if (!plugin.validPattern(tmpPT)) {
					plugin.sendMessage(p, "patternbad");
					return true;
				}
				
				if (!plugin.validColor(tmpDC)) {
					plugin.sendMessage(p, "colorbad");
					return true;
				}

				// NONE requires a saved entry with the same colour, ignoring case, so deleting
				// "CROSS" matches CROSS:* only and leaves CROSS:RED.
				if (!designContainsPattern(args[0], tmpPT, tmpDC, wildcardType.NONE)) {
					plugin.sendMessage(p, "patternnotexist");
					return true;
				}
				
				// Removal ignores case, as the check above does.
				design.removeIf(d -> d.equalsIgnoreCase(tmpPT + ":" + tmpDC));
			}
			
			plugin.getConfig().set("blocked_designs." + args[0], design);
			plugin.saveConfig();
			
			plugin.sendMessage(p, "patterndel");
			return true;
			
		case "clear":
			if (!p.hasPermission("ipat.design.del") && !p.hasPermission("ipat.admin")) {
				plugin.sendMessage(p, "accessdenied"); 
				return true;
			}
			
			// Setting the path to null removes the design key entirely.
			plugin.getConfig().set("blocked_designs." + args[0], null);
			plugin.saveConfig();
			
			plugin.sendMessage(p, "designclear");
			return true;
		}
		
		// An unknown second word ends the command with no reply.
		return true;
	}
	
	/**
	 * Turning off removes both keys instead of storing false; turning on writes active true and
	 * the mode, then saves once.
	 */
	void setExamineMode(Player p, Boolean isEnabled, String mode) {
		if (!isEnabled) {
			plugin.getConfig().set("config.examining." + p.getUniqueId().toString() + ".active", null);
			plugin.getConfig().set("config.examining." + p.getUniqueId().toString() + ".mode", null);
			plugin.sendMessage(p, "examoff");
		} else {
			plugin.getConfig().set("config.examining." + p.getUniqueId().toString() + ".active", true);
			plugin.getConfig().set("config.examining." + p.getUniqueId().toString() + ".mode", mode);
			plugin.sendMessage(p, "examon");			
		}
		
		plugin.saveConfig();		
	}

	/**
	 * Permissions are tried in the order craft, hand, punch; the empty string means none is held.
	 */
	String getAvailableMode(Player p) {
		if (p.hasPermission("ipat.examine.craft")) {
			return "craft";
		} else if (p.hasPermission("ipat.examine.hand")) {
			return "hand";
		} else if (p.hasPermission("ipat.examine.punch")) {
			return "punch";
		}
		
		return "";
	}
	
	/**
	 * Reads the saved entries for the design and compares pattern names ignoring case; colours
	 * match ignoring case, and * is honoured only as wc allows.
	 */
	Boolean designContainsPattern(String design, String pattern, String color, wildcardType wc) {
		List<String> tmp = plugin.getConfig().getStringList("blocked_designs." + design);
		
		// NOT BLOCKED?!?  This really should not happen
		if (tmp == null) return false;
		
		// LOOK FOR 'EXISTING' PATTERN
		for (String pt : tmp) {
			// An entry without a colon has no index 1, so it is skipped.
			String tmpss[] = pt.split(":");
			
			if (tmpss.length == 2 && tmpss[0].equalsIgnoreCase(pattern)) {				
				// A queried * matches whatever colour is saved for the pattern, so with RED saved,
				// asking for * under USRSIDE returns true.
				if (color.equals("*") && (wc == wildcardType.USRSIDE || wc == wildcardType.ALL)) return true;
				// A saved * matches any queried colour, so a saved CROSS:* answers true for CROSS
				// and GREEN under CROSS_CHECK... under CFGSIDE.
				if (tmpss[1].equals("*") && (wc == wildcardType.CFGSIDE || wc == wildcardType.ALL)) return true;
				if (tmpss[1].equalsIgnoreCase(color)) return true;
			}
		}
		
		// HASN'T PASSED ANY TESTS
		return false;
	}
	
	/**
	 * Reads the saved list, collects each single-colour entry whose pattern equals one of the new
	 * wildcards, and saves again only if something was removed; wildcard entries are skipped, so
	 * the added * entries stay.
	 */
	void wildcardCleanup(String design, List<String> wildcards) {
		List<String> tmp = plugin.getConfig().getStringList("blocked_designs." + design);
		List<String> removals = new ArrayList<String>();
		
		if (tmp == null) return;
		
		for (String pt : wildcards) {
			for (String cfgpt : tmp) {
				String[] tmpb = cfgpt.split(":");
				if (tmpb.length < 2 || tmpb[1].equals("*")) continue;
				if (tmpb[0].equalsIgnoreCase(pt)) {
					removals.add(cfgpt);
				}
			}
		}
		
		if ((removals.size() > 0)) {
			for (String tmpr : removals) tmp.remove(tmpr);
			plugin.getConfig().set("blocked_designs." + design, tmp);
			plugin.saveConfig();
		}
	}

}
