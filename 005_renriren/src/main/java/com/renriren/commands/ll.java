/*
 * Handles the ll command and its tab completion, reading and writing all state through the
 * LastLocation instance held in the field. The first argument picks a subcommand: reload, tp,
 * enable, disable, status, show or reset. Most subcommands also take a world name or * as the
 * second argument. Access is checked on nodes built as lastlocation.<subcommand>,
 * lastlocation.<subcommand>._global and lastlocation.<subcommand>.<lower-case world>, the same
 * nodes that filter completions. Every reply is a message code looked up by the plugin, with
 * %world% and coordinate placeholders filled from a map.
 */
package com.renriren.commands;

import com.renriren.LastLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public class ll implements TabExecutor {
    /**
     * Set once by the constructor and used for config access, world names and sending messages.
     */
    LastLocation plugin = null;

    public ll(LastLocation instance) {
        this.plugin = instance;
    }

    public List<String> onTabComplete(CommandSender sender, Command cmd, String label, String[] args) {
        // Console isn't supported
        if (!(sender instanceof Player)) {
            return null;
        }
        Player player = (Player) sender;

        List<String> ret = new ArrayList<String>();
        switch(args.length) {
            case 1:
                // Each subcommand the sender may use is offered. For example, typing re with every
                // permission leaves reload and reset after the prefix match.
                for (String subcmd: new String[]{"enable", "disable", "status", "show", "tp", "reload", "reset"}) {
                    if (sender.hasPermission("lastlocation." + subcmd)) {
                        ret.add(subcmd);
                    }
                }

                // No result?
                if (ret.size() == 0) {
                    return Collections.emptyList();
                }

                // copyPartialMatches keeps the entries that start with the typed text, ignoring
                // case, and adds them to the new list.
                return StringUtil.copyPartialMatches(args[0].toLowerCase(), ret, new ArrayList<String>());

            case 2:
                switch(args[0].toLowerCase()) {
                    case "enable":
                    case "disable":
                        // For enable and disable, the * entry needs the _global node, the same
                        // check onCommand makes before a global toggle.
                        if (player.hasPermission("lastlocation." + args[0].toLowerCase() + "._global")) {
                            ret.add("*");
                        }

                        for (String world: plugin.getWorlds()) {
                            if (!player.hasPermission("lastlocation." + args[0].toLowerCase() + "." + world.toLowerCase())) {
                                continue;
                            }

                            ret.add(world.toLowerCase());
                        }

                        break;

                    case "status":
                    case "show":
                    case "reset":
                        for (String world: plugin.getWorlds()) {
                            if (!player.hasPermission("lastlocation." + args[0].toLowerCase() + "." + world.toLowerCase())) {
                                continue;
                            }

                            // For status, show and reset, * is added just before the first
                            // permitted world. It therefore appears whenever any world is listed,
                            // with no _global check.
                            if (ret.size() == 0) {
                                ret.add("*");
                            }

                            ret.add(world.toLowerCase());
                        }

                        break;

                    case "tp":
                        for (String world: plugin.getWorlds()) {
                            if (!player.hasPermission("lastlocation.tp." + world.toLowerCase())) {
                                continue;
                            }

                            ret.add(world.toLowerCase());
                        }

                        break;
                }

                // No result?
                if (ret.size() == 0) {
                    return Collections.emptyList();
                }

                return StringUtil.copyPartialMatches(args[1].toLowerCase(), ret, new ArrayList<String>());

            // Nothing has been added to ret on this path, so a third or later argument always gets
            // an empty list.
            default:
                // No result?
                if (ret.size() == 0) {
                    return Collections.emptyList();
                }

                return StringUtil.copyPartialMatches(args[0].toLowerCase(), ret, new ArrayList<String>());
        }
    }

    /**
     * Every handled path sends its own message and returns true. An unknown subcommand also
     * returns true but sends nothing.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        // Return false to show help text on exception, else help is in-game
        try {
            // ll help
            if (args.length == 0) {
                this.showHelp(sender);
                return true;
            }

            // Prepare the vars
            Player player = (sender instanceof Player) ? (Player) sender : null;
            Map<String, String> data = new HashMap<String, String>();

            String mode = args[0].toLowerCase();
            // Becomes true once status or show has reported at least one world, which decides
            // whether status-none or show-none is sent. Reset also sets it, but nothing reads it
            // afterwards.
            Boolean displayedData = false;

            switch (mode) {
                // ll reload
                case "reload":
                    if (!sender.hasPermission("lastlocation.reload")) {
                        this.plugin.msg("access-denied", sender);
                        break;
                    }

                    this.plugin.reloadConfig();
                    this.plugin.msg("reloaded", sender);
                    break;

                // ll tp
                case "tp":
                    // Console isn't supported
                    if (player == null) {
                        this.plugin.msg("player-only", sender);
                        break;
                    }

                    if (!sender.hasPermission("lastlocation.tp")) {
                        this.plugin.msg("access-denied", sender);
                        break;
                    }

                    // Without a world name, only the tp help line is shown.
                    if (args.length == 1) {
                        this.plugin.msg("help-tp", sender);
                        break;
                    }

                    // The world argument is lowercased; getLastLocation looks the world up with
                    // getWorld, which ignores case, so a world whose name has upper-case letters
                    // is found too.
                    data.put("%world%", args[1].toLowerCase());

                    if (!sender.hasPermission("lastlocation.tp." + args[1].toLowerCase())) {
                        this.plugin.msg("teleport-denied", sender, data);
                        break;
                    }

                    // The spawn fallback is on, so a player with no stored location in that world
                    // is sent to the world's spawn.
                    player.teleport(this.plugin.getLastLocation(player.getUniqueId(), args[1].toLowerCase()));
                    this.plugin.msg("teleport", sender, data);
                    break;

                // ll enable|disable
                case "enable":
                case "disable":
                    if (!sender.hasPermission("lastlocation." + mode)) {
                        this.plugin.msg("access-denied", sender);
                        break;
                    }

                    // With no world argument, the usage lines are printed, and the global line
                    // only for holders of the _global node.
                    if (args.length == 1) {
                        if (sender.hasPermission("lastlocation." + mode + "._global")) {
                            this.plugin.msg("help-" + mode + "-global", sender);
                        }

                        this.plugin.msg("help-" + mode + "-world", sender);
                        break;
                    }

                    String world = args[1].toLowerCase();
                    boolean enabled = mode.equals("enable");

                    switch(world) {
                        // Global
                        case "*":
                            if (!sender.hasPermission("lastlocation." + mode + "._global")) {
                                this.plugin.msg("access-denied", sender);
                                break;
                            }

                            // Only the in-memory global switch changes, so it applies to every
                            // player until toggled again or a new plugin instance starts. data is
                            // still empty here, so no placeholders are filled.
                            this.plugin.setLastLocationEnabled(enabled);
                            this.plugin.msg("status-global-" + mode, sender, data);
                            break;

                        // Per-Player per-World
                        default:
                            if (player == null) {
                                this.plugin.msg("player-only", sender);
                                break;
                            }

                            // The name is not matched against loaded worlds. Any world the sender
                            // holds the node for is stored as this player's per-world flag and
                            // saved.
                            if (sender.hasPermission("lastlocation." + mode + "." + world)) {
                                this.plugin.setLastLocationEnabled(enabled, player.getUniqueId(), world);

                                data.put("%world%", world);
                                this.plugin.msg("status-world-" + mode, sender, data);
                                break;
                            }

                            this.plugin.msg("access-denied", sender);
                            break;
                    }
                    break;

                // ll status
                case "status":
                    if (player == null) {
                        this.plugin.msg("player-only", sender);
                        break;
                    }

                    if (!sender.hasPermission("lastlocation.status")) {
                        this.plugin.msg("access-denied", sender);
                        break;
                    }

                    // Defaults to *, so a bare ll status lists every permitted world between the
                    // header and footer messages.
                    String statusWorld = "*";
                    if (args.length > 1) {
                        statusWorld = args[1].toLowerCase();
                    }

                    Map<String, Boolean> status = this.plugin.getStatus(player.getUniqueId());

                    if (statusWorld.equals("*")) {
                        this.plugin.msg("status-header", sender);
                    }

                    for (String world2: this.plugin.getWorlds()) {
                        if (statusWorld.equals("*") || world2.equalsIgnoreCase(statusWorld)) {
                            // The _global node grants every world; otherwise the per-world node is
                            // needed.
                            if (sender.hasPermission("lastlocation.status._global") || sender.hasPermission("lastlocation.status." + world2)) {
                                displayedData = true;
                                data.put("%world%", world2);
                                // Only an explicit false shows as disabled, so a world with no
                                // entry or no flag counts as enabled. The player-wide flag and the
                                // global switch are not consulted here. For example, {world=false}
                                // shows world as disabled and world_nether as enabled.
                                this.plugin.msg("status-world-" + ((status.containsKey(world2) && status.get(world2) == false) ? "disabled" : "enabled"), sender, data);
                            }
                        }
                    }

                    if (!displayedData) {
                        this.plugin.msg("status-none", sender);
                    }

                    if (statusWorld.equals("*")) {
                        this.plugin.msg("status-footer", sender);
                    }
                    break;

                // ll show
                case "show":
                    // Console isn't supported
                    if (player == null) {
                        this.plugin.msg("player-only", sender);
                        break;
                    }

                    if (!sender.hasPermission("lastlocation.show")) {
                        this.plugin.msg("access-denied", sender);
                        break;
                    }

                    String showWorld = "*";
                    if (args.length > 1) {
                        showWorld = args[1].toLowerCase();
                    }

                    // Keys come from the config, where setLastLocation stores them in lower case,
                    // so they match the lower-case names from getWorlds.
                    Map<String, Location> locations = this.plugin.getLastLocations(player.getUniqueId());

                    if (showWorld.equals("*")) {
                        this.plugin.msg("show-header", sender);
                    }

                    for (String world2: this.plugin.getWorlds()) {
                        if (showWorld.equals("*") || world2.equalsIgnoreCase(showWorld)) {
                            if (sender.hasPermission("lastlocation.show._global") || sender.hasPermission("lastlocation.show." + world2)) {
                                displayedData = true;

                                data.put("%world%", world2);
                                // A world with no stored location gets the unset message and skips
                                // the coordinate placeholders.
                                if (!locations.containsKey(world2)) {
                                    this.plugin.msg("show-world-unset", sender, data);
                                    continue;
                                }

                                // Both raw block coordinates and the serialized form are supplied,
                                // so show-world may use either. The map is reused across worlds,
                                // so a value stays until a later world overwrites it.
                                data.put("%x%", String.valueOf(locations.get(world2).getBlockX()));
                                data.put("%y%", String.valueOf(locations.get(world2).getBlockY()));
                                data.put("%z%", String.valueOf(locations.get(world2).getBlockZ()));
                                data.put("%serializedlocation%", this.plugin.serializeLoc(locations.get(world2)));
                                this.plugin.msg("show-world", sender, data);
                            }
                        }
                    }

                    if (!displayedData) {
                        this.plugin.msg("show-none", sender);
                    }

                    if (showWorld.equals("*")) {
                        this.plugin.msg("show-footer", sender);
                    }

                    break;

                // ll reset
                case "reset":
                    // Console isn't supported
                    if (player == null) {
                        this.plugin.msg("player-only", sender);
                        break;
                    }

                    if (!sender.hasPermission("lastlocation.reset")) {
                        this.plugin.msg("access-denied", sender);
                        break;
                    }

                    if (args.length == 1) {
                        if (sender.hasPermission("lastlocation.reset._global")) {
                            this.plugin.msg("help-reset-global", sender);
                        }

                        this.plugin.msg("help-reset-world", sender);
                        break;
                    }

                    // May be *, to clear every world the sender is permitted for, or a single
                    // world name matched ignoring case.
                    String resetWorld = args[1].toLowerCase();

                    for (String world2: this.plugin.getWorlds()) {
                        if (resetWorld.equals("*") || world2.equalsIgnoreCase(resetWorld)) {
                            if (sender.hasPermission("lastlocation.reset._global") || sender.hasPermission("lastlocation.reset." + world2)) {
                                displayedData = true;

                                data.put("%world%", world2);
                                // Null clears only the lastlocation entry and leaves the world's
                                // enabled flag in place. The config is saved once per matched
                                // world.
                                this.plugin.setLastLocation(player.getUniqueId(), world2, null);
                                this.plugin.msg("reset-world", sender, data);
                            }
                        }
                    }

                    break;

                default:
                    // Unknown subcommand, nothing to do
            }
        } catch (Exception ex) {
            return false;
        }

        return true;
    }

    /**
     * For each permitted subcommand, the world help line comes first, then the global line when
     * the _global node is also held. tp and reload have one line each. The counter only decides
     * whether access-denied is sent because nothing was shown.
     */
    void showHelp(CommandSender sender) {
        int displayed = 0;

        for (String subcmd: new String[]{"enable", "disable", "status", "show", "reset"}) {
            if (sender.hasPermission("lastlocation." + subcmd)) {
                this.plugin.msg("help-" + subcmd + "-world", sender);
                displayed++;

                if (sender.hasPermission("lastlocation." + subcmd + "._global")) {
                    this.plugin.msg("help-" + subcmd + "-global", sender);
                    displayed++;
                }
            }
        }

        for (String subcmd: new String[]{"tp", "reload"}) {
            if (sender.hasPermission("lastlocation." + subcmd)) {
                this.plugin.msg("help-" + subcmd, sender);
                displayed++;
            }
        }

        if (displayed == 0) {
            this.plugin.msg("access-denied", sender);
        }
    }
}
