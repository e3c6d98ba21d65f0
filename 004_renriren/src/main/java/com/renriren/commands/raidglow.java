/*
 * Handles the /raidglow command and its tab completion. The first argument picks toggle or status,
 * and the second picks plugin, global or personal. Each action is gated by a
 * raidglow.<action>.<target> permission and ends by sending a configurable message through the
 * plugin's msg helpers. Toggles flip the plugin's in-memory state directly, while status reads it
 * into placeholder values for message templates. A missing first argument, or a missing second
 * argument after toggle, shows showHelp.
 */
package com.renriren.commands;

import com.renriren.RaidGlow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class raidglow implements TabExecutor {

	RaidGlow plugin;
	
    public raidglow(RaidGlow instance) {
        plugin = instance;
    }
    
    
    @Override
    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        List<String> ret = new ArrayList<>();

        // Stays empty for three or more arguments; ret is empty too, so no suggestions are
        // offered.
        String arg = "";

        switch(args.length) {
            case 1:
                arg = args[0].toLowerCase();
                if(sender.hasPermission("raidglow.toggle")) ret.add("toggle");
                if(sender.hasPermission("raidglow.status")) ret.add("status");
            break;
            case 2:
                arg = args[1].toLowerCase();
                // Second-level suggestions need the general raidglow.toggle node plus the specific
                // one, while onCommand checks only the specific node.
                if(sender.hasPermission("raidglow.toggle")) {
                    if(sender.hasPermission("raidglow.toggle.plugin")) ret.add("plugin");
                    if(sender.hasPermission("raidglow.toggle.global")) ret.add("global");
                    if(sender.hasPermission("raidglow.toggle.personal")) ret.add("personal");
                }
            break;
        }
        // Keeps candidates starting with the typed text, ignoring case; for example, "to" leaves
        // "toggle".
        return StringUtil.copyPartialMatches(arg, ret, new ArrayList<String>());
    }


	@Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Any exception is printed and false is returned, which makes Bukkit send the command's
        // usage text.
        try {

            if(args.length == 0) {
                showHelp(sender);
                return true;
            }

            Map<String,String> data = new HashMap<>();

            switch(args[0].toLowerCase()) {
            case "toggle":
                String msg = "";

                if(args.length == 1) {
                    showHelp(sender);
                    return true;
                }

                // The node is built from the second argument lowercased, so "toggle Global" checks
                // raidglow.toggle.global. A sender without it is refused before any state changes.
                if(!sender.hasPermission("raidglow.toggle." + args[1].toLowerCase())) {
                    plugin.msg("access-denied", sender);
                    return true;
                }
                    
                switch(args[1].toLowerCase()) {
                    case "plugin":
                        // Each toggle returns the new state, which picks the enabled or disabled
                        // message key.
                        msg = plugin.togglePlugin() ? "plugin-enabled" : "plugin-disabled";
                        break;
                    case "global":
                        msg = plugin.toggleGlobalGlowRaids() ? "global-enabled" : "global-disabled";
                        break;
                    case "personal":
                        // Non-player senders such as the console have no UUID to store, so
                        // personal toggling is refused for them.
                        if(!(sender instanceof Player)) {
                            plugin.msg("not-player", sender);
                            return true;
                        }
                        msg = plugin.togglePersonal(((Player)sender).getUniqueId()) ? "personal-enabled" : "personal-disabled";
                        break;
                    default:
                        showHelp(sender);
                        break;
                }
                // The prefix is added here, so "plugin-enabled" is looked up as
                // messages.toggle-plugin-enabled.
                plugin.msg("toggle-" + msg, sender);
                return true;

            case "status":
                if(!sender.hasPermission("raidglow.status")) {
                    plugin.msg("access-denied", sender);
                    return true;
                }
                // p stays null for non-players, which leaves out %personalstatus% and skips the
                // personal status line below.
                Player p = (sender instanceof Player ? (Player) sender : null);
                // Uses the same wording as the placeholder expansion, defaulting to the plain
                // words when unset.
                String msgTrue = plugin.getConfig().getString("messages.enabled", "enabled");
                String msgFalse = plugin.getConfig().getString("messages.disabled", "disabled");
                data.put("%pluginstatus%", (plugin.isPluginActive() ? msgTrue : msgFalse));
                data.put("%globalstatus%", (plugin.isGlobalGlowRaidsActive() ? msgTrue : msgFalse));
                if(p != null) data.put("%personalstatus%", (plugin.isGlower(p.getUniqueId()) ? msgTrue : msgFalse));
                // Sends one line per permitted target, each from its own messages.status-<target>
                // template filled from the shared data map.
                for(String tmp : new String[]{"plugin","global","personal"}) {
                    if(!sender.hasPermission("raidglow.status." + tmp)) continue;
                    if(tmp == "personal" && p == null) continue;
                    plugin.msg("status-" + tmp, sender, data);
                }
                return true;

            }
            
            // Reached only for an unrecognised first argument, which sends nothing.
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    void showHelp(CommandSender sender) {
        // Counts sent help lines so that a sender holding none of the six permissions gets
        // access-denied instead of silence.
        int displayed = 0;
        for(String toplevel : new String[]{"toggle","status"}) {
            for(String endlevel : new String[]{"plugin","global","personal"}) {
                // Walks raidglow.toggle.plugin through raidglow.status.personal, sending
                // messages.help-<action>-<target> for each node held.
                if(sender.hasPermission("raidglow." + toplevel + "." + endlevel)) {
                    plugin.msg("help-" + toplevel + "-" + endlevel, sender);
                    displayed++;
                }
            }
        }

        if(displayed == 0) plugin.msg("access-denied", sender);

    } 
}
