/*
 * Runs a Bukkit plugin that sorts worlds into named groups and lets players teleport directly or
 * by request, allowing cross-world moves only between worlds in one group unless the player has
 * pwtp.tp-any-world. onEnable loads the worldgroups config section into worldGroups, the wg
 * command edits that map, and flushConfig writes it back after each wg call. Teleport requests
 * live only in memory in tpRequests: tpa adds them, tpyes, tpno and tpcancel remove them, and
 * tpalist reads them. Each reply goes through messageSend, which looks up a code under messages in
 * the config and fills placeholders from the shared vars map, so callers must set vars (usually
 * through resetVars) before sending.
 */
package com.renriren;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.logging.Level;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * All state sits in public maps on the plugin object, so anything holding a reference to the
 * plugin can read or change the groups, pending requests and placeholders.
 */
public class PerWorldTP extends JavaPlugin implements Listener {

    /**
     * Group name to list of world names; /wg stores both lower-cased, while entries loaded from
     * the config keep the case they were written in.
     */
    public HashMap<String, List<String>> worldGroups = new HashMap<String, List<String>>();
    // target player name -> names of players who asked to teleport to them (all lower case)
    public HashMap<String, List<String>> tpRequests = new HashMap<String, List<String>>();
    /**
     * Placeholder token to replacement text, shared by every command; it is rebuilt by resetVars
     * or cleared by tpmsg at the start of a command, filled in as the command runs, and read by
     * messageSend on every send.
     */
    public HashMap<String, String> vars = new HashMap<String, String>();

    public HashMap<String, String> Challenging = new HashMap<String, String>();

    /**
     * Loads each key under worldgroups as a group with its string list of worlds. Values are
     * copied as written, with no lower-casing, so a world name written with capitals in the file
     * will not match the lower-cased names that sameWorldGroup looks for.
     */
    public void onEnable() {
        PluginManager pm = this.getServer().getPluginManager();
        pm.registerEvents(this, this);
        // Must run before getConfig is read so a fresh install has the default sections and
        // messages to read.
        this.saveDefaultConfig();
        if (this.getConfig().getConfigurationSection("worldgroups") != null) {
        for (String worldGroup : this.getConfig().getConfigurationSection("worldgroups").getKeys(false)) {
            List<String> tmp = this.getConfig().getStringList("worldgroups." + worldGroup);
            this.worldGroups.put(worldGroup, tmp);
        }
        } else {
            // With no worldgroups section the map stays empty, so sameWorldGroup returns false for
            // every pair and even two players in the same world count as being in different
            // groups.
            return;
        }
    }

    /**
     * The groups are written afresh, so a group deleted with /wg del stays deleted.
     */
    public void flushConfig() {
        this.getConfig().set("worldgroups", null);
        Iterator<Entry<String, List<String>>> it = this.worldGroups.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, List<String>> data = it.next();
            // Each group is written as a string list under worldgroups.<name>, the same path
            // onEnable reads back on the next start.
            this.getConfig().set("worldgroups." + data.getKey(), data.getValue());
        }
        // Writes the whole config, so any message text changed in memory is saved as well.
        this.saveConfig();
    }

    /**
     * Dispatches on the lower-cased label. Every handled path returns true, so Bukkit never prints
     * the usage text except when an exception reaches the catch below. Console senders only get
     * the "console" message written to the log.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        try {
            if (!(sender instanceof Player)) {
                // A null player makes messageSend write to the plugin log instead, one log line
                // per %n-separated part.
                this.messageSend(null, "console");
                return true;
            }

            Player p = (Player) sender;

            switch (label.toLowerCase()) {
                case "wg":
                    if (!p.hasPermission("pwtp.wg")) {
                        this.messageSend(p, "wg-no_access");
                        return true;
                    }

                    // Sets %p, %wg (the sender's current group) and %wo (the sender's world) as
                    // defaults, which the branches below overwrite with the group or world they
                    // act on.
                    this.resetVars(p, null);

                    // With no arguments, lists the groups; for example, groups {nether: [a, b]}
                    // print the header, one data line with %wg=nether and %wc=2, then the footer.
                    if (args.length == 0) {
                        if (this.worldGroups.size() == 0) {
                            this.messageSend(p, "wg-list-none");
                            return true;
                        }
                        this.messageSend(p, "wg-list-header");
                        Iterator<Entry<String, List<String>>> it = this.worldGroups.entrySet().iterator();
                        while (it.hasNext()) {
                            Entry<String, List<String>> data = it.next();
                            this.vars.put("%wg", data.getKey());
                            this.vars.put("%wc", Integer.toString(data.getValue().size()));
                            this.messageSend(p, "wg-list-data");
                        }
                        this.messageSend(p, "wg-list-footer");
                        return true;
                    }

                    switch (args[0].toLowerCase()) {
                        case "?":
                            this.messageSend(p, "wg-help");
                            break;

                        case "add":
                            if (args.length == 1) {
                                this.messageSend(p, "wg-add-specify_wg");
                                break;
                            }

                            // %wg is set before the exists check so both the wg_exists and
                            // wg_created messages can name the group. Names are lower-cased, so
                            // "Mine" and "mine" are the same group.
                            this.vars.put("%wg", args[1].toLowerCase());

                            if (this.worldGroups.containsKey(args[1].toLowerCase())) {
                                this.messageSend(p, "wg-add-wg_exists");
                                break;
                            }

                            // A new group starts with no worlds and matches nothing in
                            // sameWorldGroup until worlds are added.
                            this.worldGroups.put(args[1].toLowerCase(), new ArrayList<String>());
                            this.messageSend(p, "wg-add-wg_created");
                            break;

                        case "del":
                            if (args.length == 1) {
                                this.messageSend(p, "wg-del-specify_wg");
                            } else {
                                this.vars.put("%wg", args[1].toLowerCase());
                                if (this.worldGroups.containsKey(args[1].toLowerCase())) {
                                    this.worldGroups.remove(args[1].toLowerCase());
                                    this.messageSend(p, "wg-del-wg_removed");
                                } else {
                                    this.messageSend(p, "wg-del-no_wg");
                                }
                            }
                            break;

                        default:
                            // Any other first word is taken as a group name. Groups called "add",
                            // "del" or "?" can never be reached here because the cases above catch
                            // those words first.
                            if (this.worldGroups.containsKey(args[0].toLowerCase())) {
                                this.vars.put("%wg", args[0].toLowerCase());
                                if (args.length == 1) {
                                    if (this.worldGroups.get(args[0].toLowerCase()).size() != 0) {
                                        this.messageSend(p, "wg-listworld-header");
                                        for (String world : this.worldGroups.get(args[0].toLowerCase())) {
                                            this.vars.put("%wo", world);
                                            this.messageSend(p, "wg-listworld-data");
                                        }
                                        this.messageSend(p, "wg-listworld-footer");
                                    } else {
                                        this.messageSend(p, "wg-listworld-none");
                                    }
                                } else {
                                    // Handles /wg <group> add|del <world>; world names are
                                    // lower-cased before they are stored or compared.
                                    switch (args[1].toLowerCase()) {
                                        case "add":
                                            if (args.length == 2) {
                                                this.messageSend(p, "wg-addworld-specify_world");
                                            } else {
                                                this.vars.put("%wo", args[2].toLowerCase());
                                                if (this.worldGroups.get(args[0].toLowerCase()).contains(args[2].toLowerCase())) {
                                                    this.messageSend(p, "wg-addworld-world_exists");
                                                } else {
                                                    // The duplicate check above keeps each world at most
                                                    // once per group, though a world may still belong to
                                                    // several groups.
                                                    this.worldGroups.get(args[0].toLowerCase()).add(args[2].toLowerCase());
                                                    this.messageSend(p, "wg-addworld-world_added");
                                                }
                                            }
                                            break;

                                        case "del":
                                            if (args.length == 2) {
                                                this.messageSend(p, "wg-delworld-specify_world");
                                            } else {
                                                this.vars.put("%wo", args[2].toLowerCase());
                                                if (this.worldGroups.get(args[0].toLowerCase()).contains(args[2].toLowerCase())) {
                                                    // List.remove(Object) drops the first equal element,
                                                    // and adds skip duplicates, so this removes the only
                                                    // copy.
                                                    this.worldGroups.get(args[0].toLowerCase()).remove(args[2].toLowerCase());
                                                    this.messageSend(p, "wg-delworld-world_removed");
                                                } else {
                                                    this.messageSend(p, "wg-delworld-no_world");
                                                }
                                            }
                                            break;

                                        default:
                                            this.messageSend(p, "wg-world-invalid_action");
                                            break;
                                    }
                                }
                            } else {
                                this.messageSend(p, "wg-invalid_wg");
                            }
                            break;
                    }
                    // Runs after every wg subcommand that reaches the end of the inner switch,
                    // help and error replies included, so the config is saved even when nothing
                    // changed; only the no-argument listing and the permission denial return
                    // before it.
                    this.flushConfig();
                    return true;

                // One argument means a player name; three or more mean x y z in the sender's own
                // world. Unlike the other commands, this one does not call resetVars, so its
                // messages use whatever vars the previous command left.
                case "tp": {
                    if (!p.hasPermission("pwtp.tp")) {
                        this.messageSend(p, "tp-no_access");
                        return true;
                    }
                    if (args.length == 0) {
                        //no arguments provided, no destination
                        this.messageSend(p, "tp-no_target");
                        return true;
                    }
                    if (args.length == 1) {
                        //one argument, player name
                        Player t = this.getServer().getPlayerExact(args[0]);
                        if (t == null) {
                            //nonexistent player
                            this.messageSend(p, "tp-no_player");
                            return true;
                        }
                        // pwtp.tp-any-world lets the sender skip the world-group check.
                        if (!(this.sameWorldGroup(p.getWorld().getName(), t.getWorld().getName())) && !p.hasPermission("pwtp.tp-any-world")) {
                            //world groups do not match
                            this.messageSend(p, "tp-different_worlds");
                            return true;
                        }
                        //passed tests, teleport
                        p.teleport(t.getLocation());
                        return true;
                    }
                    // Exactly two arguments land here and are reported as bad coordinates.
                    if (args.length < 3) {
                        //not enough coordinates
                        this.messageSend(p, "tp-bad_coords");
                        return true;
                    }
                    //convert args to numbers
                    int x, y, z;
                    // Integer.parseInt rejects decimals such as 10.5, which gives the bad_coords
                    // message; arguments after the third are ignored.
                    try {
                        x = Integer.parseInt(args[0]);
                        y = Integer.parseInt(args[1]);
                        z = Integer.parseInt(args[2]);
                    } catch (NumberFormatException ex) {
                        this.messageSend(p, "tp-bad_coords");
                        return true;
                    }
                    // For /tp 10 64 -5 the sender goes to (10.0, 64.0, -5.0) in their current
                    // world with yaw and pitch 0; no group check is needed since the world does
                    // not change.
                    p.teleport(new Location(p.getWorld(), x, y, z));
                    return true;
                }

                case "tpa":
                    if (!p.hasPermission("pwtp.tpa")) {
                        this.messageSend(p, "tpa-no_access");
                        return true;
                    }

                    this.resetVars(p, null);
                    if (args.length == 0) {
                        this.messageSend(p, "tpa-no_target");
                        return true;
                    }
                    Player t = this.getServer().getPlayerExact(args[0]);
                    if (t == null) {
                        this.messageSend(p, "tpa-no_player");
                        return true;
                    }

                    // %t is set here so the different_worlds message can name the target.
                    this.vars.put("%t", t.getName());

                    if (this.sameWorldGroup(p.getWorld().getName(), t.getWorld().getName()) || p.hasPermission("pwtp.tp-any-world"))
                    {
                        // Requests are keyed by the target's lower-cased name, and each list holds
                        // the lower-cased names of the players asking.
                        if (this.tpRequests.containsKey(t.getName().toLowerCase())) {

                            if (this.tpRequests.get(t.getName().toLowerCase()).contains(p.getName().toLowerCase())) {
                                this.messageSend(p, "tpa-already_requested");
                                // This break leaves the label switch and reaches the final return
                                // true, skipping the request messages.
                                break;
                            } else {
                                this.tpRequests.get(t.getName().toLowerCase()).add(p.getName().toLowerCase());
                            }

                        } else {

                            List<String> tmp = new ArrayList<String>();
                            tmp.add(p.getName().toLowerCase());
                            this.tpRequests.put(t.getName().toLowerCase(), tmp);

                        }
                    } else {
                        this.messageSend(p, "tpa-different_worlds");
                        return true;
                    }

                    // Clears and rebuilds vars with the target as %t; %wg and %wo describe the
                    // sender's world.
                    this.resetVars(p, t);

                    // The target is told about the request and the sender gets a confirmation.
                    this.messageSend(t, "tpa-request");
                    this.messageSend(p, "tpa-request_sent");

                    return true;

                // The player accepting is the target of the request; the requester is the one who
                // gets teleported to them.
                case "tpyes":
                    if (!p.hasPermission("pwtp.tpyes")) {
                        this.messageSend(p, "tpyes-no_access");
                        return true;
                    }

                    this.resetVars(p, null);

                    // With no pending requests, nothing is sent and the command falls through to
                    // return true.
                    if (this.tpRequests.containsKey(p.getName().toLowerCase())) {
                        // A single pending request is accepted without naming the requester.
                        if (this.tpRequests.get(p.getName().toLowerCase()).size() == 1) {

                            t = this.getServer().getPlayerExact(this.tpRequests.get(p.getName().toLowerCase()).get(0));
                            // The entry is removed before the online check, so a request from a
                            // player who has left is dropped.
                            this.tpRequests.remove(p.getName().toLowerCase());
                            if (t == null) {
                                this.messageSend(p, "tpyes-no_player");
                                return true;
                            }
                            this.vars.put("%t", t.getName());

                            // t is the requester, moved to the accepting player's location; no
                            // message is sent to either player on success.
                            t.teleport(p.getLocation());

                            return true;

                        } else {

                            // With two or more pending requests the requester must be named.
                            if (args.length == 0) {
                                this.messageSend(p, "tpyes-multiple_requests");
                                return true;
                            }

                            // The typed name is lower-cased to match the stored names.
                            if (this.tpRequests.get(p.getName().toLowerCase()).contains(args[0].toLowerCase())) {

                                t = this.getServer().getPlayerExact(args[0]);
                                // The removal happens before the online check, so an offline
                                // requester's entry is still consumed. The list held two or more
                                // requests, so it is not left empty.
                                this.tpRequests.get(p.getName().toLowerCase()).remove(args[0].toLowerCase());
                                if (t == null) {
                                    this.messageSend(p, "tpyes-no_player");
                                    return true;
                                }
                                this.vars.put("%t", t.getName());

                                t.teleport(p.getLocation());

                                return true;

                            } else {

                                // The named player has no pending request to this player.
                                this.messageSend(p, "tpyes-invalid_player");

                            }

                        }
                    }
                    return true;
                
                // Lets a requester withdraw a request they sent to someone.
                case "tpcancel":
                    if (!p.hasPermission("pwtp.tpcancel")) {
                        this.messageSend(p, "tpcancel-no_access");
                        return true;
                    }

                    this.resetVars(p, null);
                    
                    // With no arguments, scans every target's list for the sender to find where
                    // they have outstanding requests.
                    if (args.length == 0) {
                        
                        //check if there are any requests.
                        List<String> outbound = new ArrayList<String>();
                        Iterator<Entry<String, List<String>>> it = this.tpRequests.entrySet().iterator();
                        while (it.hasNext()) {
                            Entry<String, List<String>> data = it.next();
                            if (data.getValue().contains(p.getName().toLowerCase())) {
                                if (!outbound.contains(data.getKey())) {
                                    outbound.add(data.getKey());
                                }
                            }
                        }

                        // For example, a player who has requested two targets is asked to specify
                        // one, while a single target is cancelled at once.
                        switch (outbound.size()) {
                        case 0:
                            this.messageSend(p, "tpcancel-no_requests");
                            return true;
                        case 1:
                            this.vars.put("%t", outbound.get(0));
                            // outbound holds map keys, so this entry is known to exist.
                            this.removeRequest(outbound.get(0), p.getName().toLowerCase());
                            this.messageSend(p, "tpcancel-cancelled");
                            return true;
                        default:
                            this.messageSend(p, "tpcancel-specify_target");
                            return true;
                        }
                    }
                    // The target name is taken as typed, lower-cased, without checking that the
                    // player exists. Only a request this player made counts as cancelled.
                    this.vars.put("%t", args[0].toLowerCase());
                    
                    // get returns null when no one has requested this target.
                    if (this.tpRequests.get(args[0].toLowerCase()) == null) {
                        this.messageSend(p, "tpcancel-invalid_target");
                        return true;
                    } else {
                        if (this.tpRequests.get(args[0].toLowerCase()).contains(p.getName().toLowerCase())) {
                            this.removeRequest(args[0].toLowerCase(), p.getName().toLowerCase());
                            this.messageSend(p, "tpcancel-cancelled");
                            return true;
                        }
                        this.messageSend(p, "tpcancel-invalid_target");
                        return true;
                    }

                case "tpno":
                    if (!p.hasPermission("pwtp.tpno")) {
                        this.messageSend(p, "tpno-no_access");
                        return true;
                    }

                    this.resetVars(p, null);

                    if (!this.tpRequests.containsKey(p.getName().toLowerCase())) {
                        // Reuses the tpalist message code for having no inbound requests.
                        this.messageSend(p, "tpalist-inbound-none");
                        return true;
                    }
                    // A single request is denied whatever names are typed; the arguments are not
                    // read here.
                    if (this.tpRequests.get(p.getName().toLowerCase()).size() == 1) {
                        //there is only one TP request
                        t = this.getServer().getPlayerExact(this.tpRequests.get(p.getName().toLowerCase()).get(0));
                        // Removed before the online check; the denial notice reaches the requester
                        // only if they are still online.
                        this.tpRequests.remove(p.getName().toLowerCase());
                        if (t != null) {
                            this.vars.put("%t", t.getName());
                            this.messageSend(t, "tpno-deny_message");
                        }
                        // If the requester is offline, %t keeps the empty value set by resetVars.
                        this.messageSend(p, "tpno-denied");
                        return true;
                    } else {
                        //there are multiple requests (args)
                        if (args.length == 0) {
                            this.messageSend(p, "tpno-multiple_requests");
                            return true;
                        } else {
                            // With several requests, the named requester's entry is removed; the
                            // list held two or more, so it is not left empty.
                            if (this.tpRequests.get(p.getName().toLowerCase()).contains(args[0].toLowerCase())) {
                                //valid player
                                t = this.getServer().getPlayerExact(args[0]);
                                this.tpRequests.get(p.getName().toLowerCase()).remove(args[0].toLowerCase());
                                if (t != null) {
                                    this.vars.put("%t", t.getName());
                                    this.messageSend(t, "tpno-deny_message");
                                }
                                return true;
                            } else {
                                //invalid player
                                this.messageSend(p, "tpno-invalid_player");
                                return true;
                            }
                        }
                    }

                // Views or edits the message templates stored under messages in the config.
                case "tpmsg":
                    if (!p.hasPermission("pwtp.tpmsg")) {
                        this.messageSend(p, "tpmsg-access_denied");
                        return true;
                    }

                    // vars is cleared rather than reset, so placeholders such as %p or %wg are not
                    // filled in these replies.
                    this.vars.clear();

                    if (args.length == 0 || args[0].equalsIgnoreCase("list")) {
                        // Lists each code with its current text; the three-argument messageSend
                        // uses the code itself as the text when tpmsg-codelist has no entry.
                        for (String code : this.getConfig().getConfigurationSection("messages").getKeys(false)) {
                            this.vars.put("%c", code);
                            this.vars.put("%m", this.getConfig().getString("messages." + code));
                            this.messageSend(p, "tpmsg-codelist", code);
                        }
                        return true;
                    }
                    if (args[0].equals("?")) {             
                        // Fallback help text used when tpmsg-help is not configured; %n becomes a
                        // line break when sent.
                        this.messageSend(p, "tpmsg-help", "Usage:%n%n/tpmsg list: List all codes%n/tpmsg (code): Show current message for code%n/tpmsg (code) (msg): Set message for code%n/tpmsg (code) /d: Set the code to blank, so no message sends");
                        return true;
                    }

                    this.vars.put("%c", args[0].toLowerCase());

                    // null means the code does not exist under messages; a code set to an empty
                    // string is not null and can still be edited.
                    String tmp1 = this.getConfig().getString("messages." + args[0].toLowerCase());

                    if (tmp1 == null) {
                        this.messageSend(p, "tpmsg-no_code", "That is not a valid message code.  Type /tpmsg list to view all codes.");
                        return true;
                    }

                    // %m holds the current text before any change, and it still holds the old text
                    // when the set confirmation below is sent.
                    this.vars.put("%m", this.getConfig().getString("messages." + args[0].toLowerCase()));

                    if (args.length == 1) {
                        this.messageSend(p, "tpmsg-showcode", "The message for %c is currently:%n%m");
                        return true;
                    }

                    String newMessage = "";

                    // Joins arguments from the second one with single spaces, e.g. args
                    // [tp-no_access, &cNo, access] give "&cNo access".
                    for (int x = 1; x < args.length; x++) {
                        newMessage = newMessage + args[x] + (x < args.length - 1 ? " " : "");
                    }

                    // "/d" as the first word of the message stores an empty string, which
                    // messageSend treats as muted.
                    this.getConfig().set("messages." + args[0].toLowerCase(), (args[1].equalsIgnoreCase("/d")) ? "" : newMessage);
                    // Saved at once, unlike group edits, which are saved only when a wg command
                    // finishes.
                    this.saveConfig();

                    this.messageSend(p, "tpmsg-setcode", "The message for %c has been set!");

                    return true;

                case "tpalist":
                    if (!p.hasPermission("pwtp.tpalist")) {
                        this.messageSend(p, "tpalist-no_access");
                        return true;
                    }

                    this.resetVars(p, null);

                    if (this.tpRequests.containsKey(p.getName().toLowerCase())) {
                        this.messageSend(p, "tpalist-inbound-header");
                        // Names are stored lower-cased, so they are listed lower-cased.
                        for (String pl : this.tpRequests.get(p.getName().toLowerCase())) {
                            this.vars.put("%t", pl);
                            this.messageSend(p, "tpalist-inbound-data");
                        }
                        this.messageSend(p, "tpalist-inbound-footer");
                    } else {
                        this.messageSend(p, "tpalist-inbound-none");
                    }
                    //now check for all outbound requests.
                    List<String> outbound = new ArrayList<String>();
                    Iterator<Entry<String, List<String>>> it = this.tpRequests.entrySet().iterator();
                    while (it.hasNext()) {
                        Entry<String, List<String>> data = it.next();
                        if (data.getValue().contains(p.getName().toLowerCase())) {
                            if (!outbound.contains(data.getKey())) {
                                outbound.add(data.getKey());
                            }
                        }
                    }

                    if (outbound.size() > 0) {
                        this.messageSend(p, "tpalist-outbound-header");
                        for (String pl : outbound) {
                            this.vars.put("%t", pl);
                            this.messageSend(p, "tpalist-outbound-data");
                        }
                        this.messageSend(p, "tpalist-outbound-footer");
                        // Returns early so the outbound-none message is sent only when the list is
                        // empty.
                        return true;

                    }

                    this.messageSend(p, "tpalist-outbound-none");

                    return true;

                // Any other label is ignored and reported as handled.
                default:
                    return true;
            }
            
        } catch (Exception ex) {
            // Returning false makes Bukkit show the command's usage text after the error is
            // logged.
            this.getLogger().log(Level.WARNING, "Error in /" + label, ex);
            return false;
        }
        // Reached only through the break in tpa when the request already exists.
        return true;
    }

    /**
     * A missing or blank message sends nothing, which is how a code is muted. Each vars key is
     * replaced literally, then %n splits the text into lines; & colour codes are translated only
     * for players, so the log keeps them raw. For example, "&a%p wants to teleport%n&7/tpyes to
     * accept" with %p=playerA reaches the player as two coloured lines.
     */
    public void messageSend(Player p, String msg) {

        String msgToSend = this.getConfig().getString("messages." + msg);

        if (msgToSend == null) {
            return;
        }

        if (msgToSend.trim().equals("")) {
            return;
        }

        Iterator<Entry<String, String>> it = this.vars.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, String> data = it.next();
            msgToSend = msgToSend.replace(data.getKey(), data.getValue());
        }

        if (p == null) {

            for (String tmp : msgToSend.split("%n")) {
                this.getLogger().log(Level.INFO, tmp);
            }
            return;

        }

        p.sendMessage(ChatColor.translateAlternateColorCodes('&', msgToSend).split("%n"));

    }

    /**
     * The fallback is used only when the key is missing; a key set to an empty string still mutes
     * the message, because the blank check comes after the fallback.
     */
    public void messageSend(Player p, String msg, String fallbackMessage) {

        String msgToSend = this.getConfig().getString("messages." + msg);

        if (msgToSend == null) {

            msgToSend = fallbackMessage;

        }

        if (msgToSend.trim().equals("")) {
            return;
        }

        Iterator<Entry<String, String>> it = this.vars.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, String> data = it.next();
            msgToSend = msgToSend.replace(data.getKey(), data.getValue());
        }

        if (p == null) {

            for (String tmp : msgToSend.split("%n")) {
                this.getLogger().log(Level.INFO, tmp);
            }
            return;

        }

        p.sendMessage(ChatColor.translateAlternateColorCodes('&', msgToSend).split("%n"));

    }

    /**
     * Returns true only when one group lists both worlds; two players in the same world that is in
     * no group get false. With survival: [world, world_nether], ("World", "world_nether") gives
     * true after lower-casing.
     */
    public Boolean sameWorldGroup(String worldSource, String worldTarget) {
        Iterator<Entry<String, List<String>>> it = this.worldGroups.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, List<String>> data = it.next();
            // /wg stores world names lower-cased, so the names from getWorld().getName() that the
            // tp and tpa paths pass are lower-cased the same way.
            if (data.getValue().contains(worldSource.toLowerCase()) && data.getValue().contains(worldTarget.toLowerCase())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns an empty string when no group lists the world, which leaves %wg blank in messages.
     */
    public String getWorldGroup(String world) {
        Iterator<Entry<String, List<String>>> it = this.worldGroups.entrySet().iterator();
        while (it.hasNext()) {
            Entry<String, List<String>> data = it.next();
            // The world name is lower-cased before the lookup, as in sameWorldGroup. The first
            // group listing the world wins, and HashMap iteration order decides which one that is
            // when a world sits in several groups.
            if (data.getValue().contains(world.toLowerCase())) {
                return data.getKey();
            }
        }
        return "";
    }

    /**
     * Removes one request to target; a target left with no requests is removed from the map.
     */
    public void removeRequest(String target, String requester) {
        this.tpRequests.get(target).remove(requester);
        if (this.tpRequests.get(target).isEmpty()) {
            this.tpRequests.remove(target);
        }
    }

    /**
     * p must not be null, since its world is read for %wg and %wo; t may be null and then leaves
     * %t empty. %wo keeps the world name's original case, while the group lookup uses it
     * lower-cased.
     */
    public void resetVars(Player p, Player t) {
        this.vars.clear();
        this.vars.put("%p", (p == null) ? "" : p.getName());
        this.vars.put("%t", (t == null) ? "" : t.getName());
        this.vars.put("%c", "");
        this.vars.put("%m", "");
        this.vars.put("%wg", this.getWorldGroup(p.getWorld().getName().toLowerCase()));
        this.vars.put("%wc", "");
        this.vars.put("%wo", p.getWorld().getName());
    }

}
