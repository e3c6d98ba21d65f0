/*
 * Handles the nwm command and its tab completion, which manage a list of master players, an
 * override toggle and a config reload. onCommand picks a branch from the first argument, checks
 * the matching nwm.<subcommand> permission, calls into Utils and answers through Messaging keys.
 * onTabComplete offers the subcommands the sender may use, then player names. showHelp serves both
 * the bare command and any add or del that lacks its player argument.
 */
package com.renriren.commands;

import com.renriren.Messaging;
import com.renriren.NobodyWithoutMe;
import com.renriren.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.HumanEntity;
import org.bukkit.util.StringUtil;

public class Cmd_NWM implements TabExecutor {
    NobodyWithoutMe plugin;
    
    /**
     * Order here sets the order of tab suggestions and help lines. Each name also forms the
     * permission node nwm.<name> and the help message key help-<name>.
     */
    private List<String> subcommands = Arrays.asList("list", "add", "del", "reload", "override");
    
    public Cmd_NWM(NobodyWithoutMe instance) {
        plugin=instance;
    }
    
    @Override
    public List<String> onTabComplete(CommandSender s, Command c, String l, String[] a) {
        List<String> ret = new ArrayList<>();
        
        // Completion depends only on how many words have been typed; the last word is the partial
        // text being completed.
        switch(a.length) {
            case 1:
                // Only permitted subcommands are offered, so typing re with nwm.reload but not
                // nwm.add yields just reload.
                for(String subc : subcommands) {
                    if(s.hasPermission("nwm."+subc)) ret.add(subc);
                }
                return StringUtil.copyPartialMatches(a[0].toLowerCase(), ret, new ArrayList<>());
            case 2:
                // The second word gets online player names for add and the current master list for
                // del. No permission check is made here, and any other subcommand drops to the
                // empty list.
                switch(a[0].toLowerCase()) {
                    case "add":
                        return StringUtil.copyPartialMatches(a[1].toLowerCase(),
                                plugin.getServer().getOnlinePlayers()
                                        .stream()
                                        .map(HumanEntity::getName)
                                        .collect(Collectors.toList()),
                                new ArrayList<>());
                    case "del":
                        return StringUtil.copyPartialMatches(a[1].toLowerCase(), Utils.getMasterPlayers(), new ArrayList<>());
                }
                // fall through to default value of Collections.emptyList()
            default:
                // if somehow no arguments were provided, returns an empty list
                // also, if the base command was entered, returns an empty list
        }
        
        return Collections.emptyList();
    }
    
    @Override
    public boolean onCommand(CommandSender s, Command c, String l, String[] a) {
        try {
            
            // A bare /nwm shows the per-permission help instead of failing.
            if(a.length==0) {
                showHelp(s);
                return true;
            }
            
            // Holds values passed to Messaging with a message key, keyed in %name% form; every
            // branch uses this one map.
            Map<String, String> data = new HashMap<>();
            
            switch(a[0].toLowerCase()) {
                case "list":
                    if(!s.hasPermission("nwm.list")) {
                        Messaging.send("access-denied", s);
                        return true;
                    }

                    List<String> players = Utils.getMasterPlayers();
                    if(players.size()==0) {
                        Messaging.send("list-none", s);
                        return true;
                    }

                    // %total% is set once, while %player% is overwritten for each entry. With
                    // three masters, the header is followed by three list-data lines that carry
                    // the same total.
                    data.put("%total%", String.valueOf(players.size()));
                    Messaging.send("list-header", s);
                    for(String p : players) {
                        data.put("%player%", p);
                        Messaging.send("list-data", s, data);
                    }
                    Messaging.send("list-footer", s);

                    return true;
                case "add":
                    if(!s.hasPermission("nwm.add")) {
                        Messaging.send("access-denied", s);
                        return true;
                    }

                    // Without a player name there is nothing to add, so the help list is shown.
                    if(a.length<2) {
                        showHelp(s);
                        return true;
                    }

                    data.put("%player%", a[1]);
                    // Each of the three outcomes maps to its own reply, with the name echoed as
                    // typed.
                    switch (Utils.addMasterPlayer(a[1])) {                     
                        case SUCCESSFUL:
                            Messaging.send("master-added", s, data);
                            break;
                        case ALREADYDONE:
                            Messaging.send("already-master", s, data);
                            break;
                        case INVALID:
                            Messaging.send("invalid-player", s, data);
                            break;
                    }
                    
                    return true;
                case "del":
                    if(!s.hasPermission("nwm.del")) {
                        Messaging.send("access-denied", s);
                        return true;
                    }

                    if(a.length<2) {
                        showHelp(s);
                        return true;
                    }
                    
                    data.put("%player%", a[1]);
                    // Same mapping as add, but ALREADYDONE here means the name was not a master.
                    switch (Utils.delMasterPlayer(a[1])) {                     
                        case SUCCESSFUL:
                            Messaging.send("master-removed", s, data);
                            break;
                        case ALREADYDONE:
                            Messaging.send("not-master", s, data);
                            break;
                        case INVALID:
                            Messaging.send("invalid-player", s, data);
                            break;
                    }
                    
                    return true;
                case "override":
                    if(!s.hasPermission("nwm.override")) {
                        Messaging.send("access-denied", s);
                        // A denied override leaves the switch and ends at the final return true,
                        // so the sender gets only the denial.
                        break;
                    }
                    
                    // toggleOverride reports the new state, which selects override-on or
                    // override-off.
                    Messaging.send("override-"+(Utils.toggleOverride() ? "on" : "off"), s);
                    
                    return true;
                case "reload":
                    if(!s.hasPermission("nwm.reload")) {
                        Messaging.send("access-denied", s);
                        return true;
                    }
                    
                    // The config is reread first, Messaging.reload follows, and only then is the
                    // reloaded message sent.
                    plugin.reloadConfig();
                    Messaging.reload();
                    
                    Messaging.send("reloaded", s);
                    
                    return true;
                default:
                    // Unknown subcommands are accepted silently, with no reply.
                    return true;
            }
            return true;
        }
        catch(Exception ex) {
            // Returning false makes Bukkit show the command's usage text to the sender.
            return false;
        }
    }
    
    
    // show which subcommands a player can do
    // used when only /nwm is entered, or when syntax is incorrect
    void showHelp(CommandSender sender) {
        
        // Counts the help lines sent, so a sender with none of the nwm permissions gets a denial
        // instead of silence.
        int total = 0;
        
        for(String subc : subcommands) {
            if(!sender.hasPermission("nwm."+subc)) continue;
            Messaging.send("help-"+subc, sender);
            total++;
        }
        
        if(total==0) {
            Messaging.send("access-denied", sender);
        }   
    }
    
}
