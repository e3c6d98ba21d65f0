/*
 * Runs a player-only command whose first argument picks an action: switching game mode, issuing an
 * item, clearing the inventory, changing weather or time in one world or all of them, teleporting
 * to or setting a spawn point, reloading the config, or spawning a mob on the block the player is
 * looking at. Each call is checked in order for a player sender, a non-empty argument list and a
 * ready cooldown before the switch dispatches it. Most branches then check a permission, act, and
 * record the use with a cooldown read from "config.cooldowns.<action>". The spawn and setspawn
 * branches share state through the plugin config under "spawn.global" and "spawn.player.<uuid>".
 */
package com.renriren.commands;

import com.renriren.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;

/**
 * Bukkit executor and tab completer for this command; it keeps no fields, so every call works only
 * from its arguments and the shared plugin config.
 */
public class cmdKT implements TabExecutor {

    /**
     * Returns true on every handled path, including denials and unknown actions; only an exception
     * gives false, which Bukkit answers by showing the command's usage text.
     */
    @Override
    public boolean onCommand(CommandSender cs, Command cmnd, String label, String[] args) {
        try {

            // Every branch casts the sender to Player and uses its world, location or inventory,
            // so consoles are turned away here.
            if (!(cs instanceof Player)) {
                Utils.msg("player-only", cs);
                return true;
            }

            // args[0] selects the action below, so an empty argument list has to stop before it is
            // read.
            if (args.length == 0) {
                cs.sendMessage("Invalid usage");
                return true;
            }

            Player p = (Player)cs;
            // Placeholder map passed to Utils.msg; "%player%" is always filled, and setspawn adds
            // coordinates, world and target.
            Map<String, String> msgdata = new HashMap<>();
            // Starts empty for the world-targeting branches, which either add one world to it or
            // replace it with the server's full world list.
            List<World> worlds = new ArrayList<>();
            msgdata.put("%player%", p.getName());

            // check to see if the function is on cooldown
            if (!Utils.isFunctionReady(args[0].toLowerCase(), p, true)) return true;
            
            // An action that matches no case falls out of the switch to the final return true,
            // with nothing done and no cooldown recorded.
            switch (args[0].toLowerCase()) {
                // creative
                case "gmc":
                    if (!Utils.hasPerm(cs, "kidtool.creative")) { 
                        Utils.msg("access-denied", cs);
                        return true;
                    }

                    p.setGameMode(GameMode.CREATIVE); 
                    // The cooldown value comes from config under the lowercased action name, with
                    // 0 when the key is missing.
                    Utils.usedFunction(args[0].toLowerCase(), p, Utils.plugin.getConfig().getInt("config.cooldowns." + args[0].toLowerCase(), 0));
                    return true;

                // survival 
                case "gms":
                    if (!Utils.hasPerm(cs, "kidtool.survival")) {
                        Utils.msg("access-denied", cs);
                        return true;
                    }

                    p.setGameMode(GameMode.SURVIVAL);
                    Utils.usedFunction(args[0].toLowerCase(), p, Utils.plugin.getConfig().getInt("config.cooldowns." + args[0].toLowerCase(), 0));
                    return true;

                // gamemode toggle     
                case "gmtoggle":
                    if (!Utils.hasPerm(cs, "kidtool.gmtoggle")) {
                        Utils.msg("access-denied", cs);
                        return true;
                    }

                    // Only survival maps to creative; any other mode becomes survival, so a player
                    // in adventure or spectator mode is also switched to survival.
                    GameMode m = (p.getGameMode() == GameMode.SURVIVAL ? GameMode.CREATIVE : GameMode.SURVIVAL);
                    p.setGameMode(m);
                    Utils.usedFunction(args[0].toLowerCase(), p, Utils.plugin.getConfig().getInt("config.cooldowns." + args[0].toLowerCase(), 0));
                    return true;

                case "item":
                    if (args.length < 2) {
                        p.sendMessage("Pass item code after item!");
                        return true;
                    }

                    // The permission node uses the lowercased item code, so "item Sword" needs
                    // kidtool.item.sword, while IssueItem still receives "Sword" as typed.
                    if (!Utils.hasPerm(cs, "kidtool.item." + args[1].toLowerCase())) {
                        Utils.msg("access-denied", cs);
                        return true;
                    }

                    Utils.IssueItem(args[1], p);
                    Utils.usedFunction(args[0].toLowerCase(), p, Utils.plugin.getConfig().getInt("config.cooldowns." + args[0].toLowerCase(), 0));
                    return true;

                case "clear":
                    if (!Utils.hasPerm(cs, "kidtool.clear")) {
                        Utils.msg("access-denied", cs);
                        return true;
                    }

                    // This branch sends a message but does not call usedFunction, so clearing the
                    // inventory records no cooldown.
                    p.getInventory().clear();
                    Utils.msg("inv-cleared", p);
                    return true;

                case "sun": 
                    if (!Utils.hasPerm(cs, "kidtool.sun")) {
                        Utils.msg("access-denied", cs);
                        return true;
                    }

                    // With "*" every loaded world is targeted; any other second argument is
                    // resolved by Utils.getWorld, which is given the player's world as its second
                    // argument; with no second argument only the player's world is targeted.
                    if (args.length > 1) {
                        if (args[1].equalsIgnoreCase("*")) worlds = Utils.plugin.getServer().getWorlds();
                        else worlds.add(Utils.getWorld(args[1], p.getWorld()));
                    } else worlds.add(p.getWorld());
                    
                    for (World w : worlds) {
                        // Each world also needs a per-world weathertoggle node; worlds without it
                        // are skipped silently, and the cooldown below is still recorded even if
                        // every world was skipped.
                        if (!Utils.hasPerm(cs, "kidtool.weathertoggle."+w.getName().toLowerCase())) continue;
                        w.setStorm(false);
                    }
                    
                    Utils.usedFunction(args[0].toLowerCase(), p, Utils.plugin.getConfig().getInt("config.cooldowns." + args[0].toLowerCase(), 0));
                    return true;
                    
                case "storm":
                    if (!Utils.hasPerm(cs, "kidtool.storm")) {
                        Utils.msg("access-denied", cs);
                        return true;
                    }
                    
                    if (args.length > 1) {
                        if (args[1].equalsIgnoreCase("*")) worlds = Utils.plugin.getServer().getWorlds();
                        else worlds.add(Utils.getWorld(args[1], p.getWorld()));
                    } else worlds.add(p.getWorld());
                    
                    for (World w : worlds) {
                        if (!Utils.hasPerm(cs, "kidtool.weathertoggle."+w.getName().toLowerCase())) continue;
                        w.setStorm(true);
                    }
                    
                    Utils.usedFunction(args[0].toLowerCase(), p, Utils.plugin.getConfig().getInt("config.cooldowns." + args[0].toLowerCase(), 0));
                    return true;
               
                case "day": 
                    if (!Utils.hasPerm(cs, "kidtool.day")) {
                        Utils.msg("access-denied", cs);
                        return true;
                    }
                    
                    if (args.length > 1) {
                        if (args[1].equalsIgnoreCase("*")) worlds = Utils.plugin.getServer().getWorlds();
                        else worlds.add(Utils.getWorld(args[1], p.getWorld()));
                    } else worlds.add(p.getWorld());
                    
                    for (World w : worlds) {
                        if (!Utils.hasPerm(cs, "kidtool.timetoggle."+w.getName().toLowerCase())) continue;
                        // 6000 ticks is midday in Minecraft's 24000-tick day; night below uses
                        // 18000, which is midnight.
                        w.setTime(6000);
                    }
                    
                    Utils.usedFunction(args[0].toLowerCase(), p, Utils.plugin.getConfig().getInt("config.cooldowns." + args[0].toLowerCase(), 0));
                    return true;
                    
                case "night" :
                    if (!Utils.hasPerm(cs, "kidtool.night")) {
                        Utils.msg("access-denied", cs);
                        return true;
                    }
                    
                    if (args.length > 1) {
                        if (args[1].equalsIgnoreCase("*")) worlds = Utils.plugin.getServer().getWorlds();
                        else worlds.add(Utils.getWorld(args[1], p.getWorld()));
                    } else worlds.add(p.getWorld());
                    
                    for (World w : worlds) {
                        if (!Utils.hasPerm(cs, "kidtool.timetoggle."+w.getName().toLowerCase())) continue;
                        w.setTime(18000);
                    }
                    
                    Utils.usedFunction(args[0].toLowerCase(), p, Utils.plugin.getConfig().getInt("config.cooldowns." + args[0].toLowerCase(), 0));
                    return true;
                 
                case "timetoggle":
                    if (!Utils.hasPerm(cs, "kidtool.timetoggle")) {
                        Utils.msg("access-denied", cs);
                        return true;
                    }
                        
                    if (args.length > 1) {
                        if (args[1].equalsIgnoreCase("*")) worlds = Utils.plugin.getServer().getWorlds();
                        else worlds.add(Utils.getWorld(args[1], p.getWorld()));
                    } else worlds.add(p.getWorld());
                    
                    for (World w : worlds) {
                        if (!Utils.hasPerm(cs, "kidtool.timetoggle."+w.getName().toLowerCase())) continue;
                        // Times above 13000 count as night and jump to 6000; 13000 or less jumps
                        // to 18000. For example, 14000 becomes 6000 and 13000 becomes 18000.
                        int timeset = (w.getTime() > 13000 ? 6000 : 18000);
                        w.setTime(timeset);
                    }
                    Utils.usedFunction(args[0].toLowerCase(), p, Utils.plugin.getConfig().getInt("config.cooldowns." + args[0].toLowerCase(), 0));
                    return true;
                  
                case "weathertoggle":
                    if (!Utils.hasPerm(cs, "kidtool.weathertoggle")) {
                        Utils.msg("access-denied", cs);
                        return true;
                    }
                    if (args.length > 1) {
                        if (args[1].equalsIgnoreCase("*")) worlds = Utils.plugin.getServer().getWorlds();
                        else worlds.add(Utils.getWorld(args[1], p.getWorld()));
                    } else worlds.add(p.getWorld());
                        
                    for (World w : worlds) {
                        if (!Utils.hasPerm(cs, "kidtool.weathertoggle."+w.getName().toLowerCase())) continue;
                        // Each world's storm flag is inverted on its own, so with "*" a raining
                        // world clears while a dry one starts raining.
                        boolean stormStatus = !w.hasStorm();
                        w.setStorm(stormStatus);
                    }
                    Utils.usedFunction(args[0].toLowerCase(), p, Utils.plugin.getConfig().getInt("config.cooldowns." + args[0].toLowerCase(), 0));
                    return true;
                 
                case "spawn":
                    if (!Utils.hasPerm(cs, "kidtool.spawn")) {
                        Utils.msg("access-denied", cs);
                        return true;
                    }
                    
                    // The world spawn is the fallback that stays in place when the config has no
                    // "spawn" section or the stored value is not a Location.
                    Location spawn = p.getWorld().getSpawnLocation();
                    ConfigurationSection cfg = Utils.plugin.getConfig().getConfigurationSection("spawn");
                    
                    if (cfg != null) {
                        // Lookup order is the sender's own "player.<uuid>" entry, then "global",
                        // then the world spawn; a player with only a global entry set is sent to
                        // the global location.
                        Object spawnLoc = cfg.get("player." + p.getUniqueId().toString(), 
                                cfg.get("global", p.getWorld().getSpawnLocation()));

                        if (spawnLoc instanceof Location)
                            spawn = (Location) spawnLoc;
                    }
                            
                    p.teleport(spawn);
                    Utils.usedFunction(args[0].toLowerCase(), p, Utils.plugin.getConfig().getInt("config.cooldowns." + args[0].toLowerCase(), 0));
                    return true;
                    
                case "setspawn":
                    // Placeholders are filled before any permission check so both the global and
                    // player messages, and the invalid-player message, can use them.
                    msgdata.put("%x%",String.valueOf(p.getLocation().getBlockX()));
                    msgdata.put("%y%",String.valueOf(p.getLocation().getBlockY()));
                    msgdata.put("%z%",String.valueOf(p.getLocation().getBlockZ()));
                    msgdata.put("%yaw%",String.valueOf(p.getLocation().getYaw()));
                    msgdata.put("%pitch%",String.valueOf(p.getLocation().getPitch()));
                    msgdata.put("%world%",p.getWorld().getName());

                    // With no target name the sender's current location becomes the global spawn;
                    // this path returns without recording a cooldown.
                    if (args.length == 1) {
                        if (!Utils.hasPerm(cs, "kidtool.setspawn.global")) {
                            Utils.msg("access-denied", cs);
                            return true;
                        }

                        Utils.plugin.getConfig().set("spawn.global", p.getLocation());
                        Utils.msg("spawn-global-set", cs, msgdata);
                        return true;
                    }

                    if (!Utils.hasPerm(cs, "kidtool.setspawn.player")) {
                        Utils.msg("access-denied", cs);
                        return true;
                    }

                    msgdata.put("%target%", args[1]);

                    // Resolves the name among online players only; an offline or unknown name
                    // gives null and the invalid-player message.
                    Player target = Utils.plugin.getServer().getPlayer(args[1]);

                    if (target == null) {
                        Utils.msg("invalid-player", cs, msgdata);
                        return true;
                    }

                    // Stores the sender's location, not the target's, under the target's UUID,
                    // which is the same key the spawn branch reads for that target.
                    Utils.plugin.getConfig().set("spawn.player." + target.getUniqueId().toString(), p.getLocation());
                    Utils.msg("spawn-player-set", cs, msgdata);
                    Utils.usedFunction(args[0].toLowerCase(), p, Utils.plugin.getConfig().getInt("config.cooldowns." + args[0].toLowerCase(), 0));
                    return true;
                               
                case "reload":
                    if (!Utils.hasPerm(cs, "kidtool.reload")) {
                        Utils.msg("access-denied", cs);
                        return true;
                    }
                    
                    // Reloading replaces the in-memory config, so the cooldown read on the next
                    // line already comes from the reloaded values.
                    Utils.plugin.reloadConfig();
                    Utils.msg("reloaded", cs);
                    Utils.usedFunction(args[0].toLowerCase(), p, Utils.plugin.getConfig().getInt("config.cooldowns." + args[0].toLowerCase(), 0));
                    return true;
                    
                case "mob":
                    // args[1] is read without a length check; with no second argument the index
                    // exception is caught below and the method returns false.
                    if (!Utils.hasPerm(cs, "kidtool.mob." + args[1].toLowerCase())) {
                        Utils.msg("access-denied", cs);
                        return true;
                    }
                    EntityType et = Utils.getEntityFromString(args[1]);
                    // Looks up the block the player is aiming at within 50 blocks; on null the
                    // switch breaks to the final return true with no mob and no cooldown.
                    Block btarget = Utils.getTargetBlock(p, 50);
                    if (btarget == null) break;

                    // The location is cloned before the upward shift so the block's own location
                    // is left unchanged, and the mob appears one block above the targeted block.
                    btarget.getWorld().spawnEntity(btarget.getLocation().clone().add(0,1,0), et);
                    Utils.usedFunction(args[0].toLowerCase(), p, Utils.plugin.getConfig().getInt("config.cooldowns." + args[0].toLowerCase(), 0));
                    return true;
               
            }
            
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    
    @Override
    public List<String> onTabComplete(CommandSender cs, Command cmnd, String label, String[] args) {
        // Returning null lets Bukkit fall back to its default completion of online player names,
        // with no action names suggested.
        return null;
    }

}
