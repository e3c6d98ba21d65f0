/*
 * Keeps each player's last location for each world, along with on/off switches, in the plugin
 * config, and sends configurable chat messages. On enable it writes the default config and
 * registers the PlayerTeleport listener and the ll command executor, both given this instance.
 * Player data lives under players.<uuid>, which holds a player-wide enabled flag and, under
 * worlds.<lower-case world>, an enabled flag and a lastlocation value. The per-player setters save
 * the config at once. Messages come from the messages section, have placeholders replaced, and are
 * split into lines on %br%.
 */
package com.renriren;

import com.renriren.commands.ll;
import com.renriren.events.PlayerTeleport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class LastLocation extends JavaPlugin {
    /**
     * This is the global switch, checked first by the isLastLocationEnabled overloads. It is held
     * only in memory, so it starts as true for each new plugin instance and is never saved.
     */
    private boolean lastLocationEnabled = true;

    // Global plugin methods
    @Override
    public void onEnable() {
        // Setup configuration
        this.saveDefaultConfig();

        // Register our event handlers
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new PlayerTeleport(this), this);

        // Register commands
        getCommand("ll").setExecutor(new ll(this));
    }


    // Plugin data getters
    public Map<String, Location> getLastLocations(UUID uuid) {
        Map<String, Location> ret = new HashMap<String, Location>();

        // This reads every world entry stored for the player, including worlds that are not
        // loaded.
        ConfigurationSection cfg = this.getConfig().getConfigurationSection("players." + uuid.toString() + ".worlds");

        // No data for this player
        if (cfg == null) {
            return ret;
        }

        // List the worlds
        for (String world: cfg.getKeys(false)) {
            Object loc = cfg.get(world + ".lastlocation");
            // A world with no stored location, or one whose value did not load back as a Location,
            // is left out of the result.
            if (loc == null || (!(loc instanceof Location))) {
                continue;
            }

            ret.put(world, (Location) loc);
        }

        return ret;
    }

    public List<String> getWorlds() {
        List<String> worlds = new ArrayList<String>();

        for (org.bukkit.World w: getServer().getWorlds()) {
            // Lower-casing matches the config keys, so callers build permission nodes and compare
            // names in lower case.
            worlds.add(w.getName().toLowerCase());
        }

        return worlds;
    }

    // Misc functions
    public boolean isLastLocationEnabled() {
        return this.lastLocationEnabled;
    }

    public boolean isLastLocationEnabled(UUID uuid) {
        if (!this.lastLocationEnabled) {
            return false;
        }

        return this.getConfig().getBoolean("players." + uuid.toString() + ".enabled", true);
    }

    /**
     * Three levels are checked in order, and each counts as true when unset: the global field,
     * then players.<uuid>.enabled, then the world's own flag. For example, with global on, no
     * player flag and worlds.world_nether.enabled false, the result is false for world_nether and
     * true for any other world.
     */
    public boolean isLastLocationEnabled(UUID uuid, String world) {
        if (!this.lastLocationEnabled) {
            return false;
        }

        if (!this.getConfig().getBoolean("players." + uuid.toString() + ".enabled", true)) {
            return false;
        }

        ConfigurationSection cfg = this.getConfig().getConfigurationSection("players." + uuid.toString() + ".worlds");

        return cfg == null ? true : cfg.getBoolean(world.toLowerCase() + ".enabled", true);
    }

    public void setLastLocationEnabled(boolean status) {
        this.lastLocationEnabled = status;
    }

    public void setLastLocationEnabled(boolean status, UUID uuid) {
        this.getConfig().set("players." + uuid.toString() + ".enabled", status);
        this.saveConfig();
    }

    public void setLastLocationEnabled(boolean status, UUID uuid, String world) {
        this.getConfig().set("players." + uuid.toString() + ".worlds." + world.toLowerCase() + ".enabled", status);
        this.saveConfig();
    }


    // Plugin getters / setters
    public Location getLastLocation(UUID uuid, String world) {
        return getLastLocation(uuid, world, true);
    }

    public Location getLastLocation(UUID uuid, String world, boolean useSpawn) {
        // The server lookup uses the name as given, while the config path uses its lower-case
        // form. If the world is not loaded, the result is null even when a location is stored.
        org.bukkit.World bukkitWorld = getServer().getWorld(world);

        if (bukkitWorld == null) {
            return null;
        }

        ConfigurationSection cfg = this.getConfig().getConfigurationSection("players." + uuid.toString() + ".worlds." + world.toLowerCase());
        if (cfg == null) {
            // With useSpawn true, a loaded world always yields a location: its spawn, when the
            // player has no entry or no stored location.
            return useSpawn ? bukkitWorld.getSpawnLocation() : null;
        }

        // Load the location
        Object loc = cfg.get("lastlocation");
        if (!(loc instanceof Location)) {
            return useSpawn ? bukkitWorld.getSpawnLocation() : null;
        }

        return (Location) loc;
    }

    public void setLastLocation(UUID uuid, String world, Location loc) {
        // Bukkit's set removes the entry when loc is null, which is how the reset command clears
        // it. The file is saved on every call.
        this.getConfig().set("players." + uuid.toString() + ".worlds." + world.toLowerCase() + ".lastlocation", loc);
        this.saveConfig();
    }

    public String serializeLoc(Location location) {
        // Block coordinates are floored, so x 12.7 shows as 12 and x -0.5 shows as -1. The &
        // colour codes are translated after all replacements.
        String serializedFormat = this.getConfig().getString("config.location_serialization", "&a[&2%world%&a]&7: &6%x% &7/ &6%y% &7/ &6%z%");
        serializedFormat = serializedFormat.replace("%world%", location.getWorld().getName().toLowerCase());
        serializedFormat = serializedFormat.replace("%x%", String.valueOf(location.getBlockX()));
        serializedFormat = serializedFormat.replace("%y%", String.valueOf(location.getBlockY()));
        serializedFormat = serializedFormat.replace("%z%", String.valueOf(location.getBlockZ()));

        return ChatColor.translateAlternateColorCodes('&', serializedFormat);
    }

    public String getWord(String word, int value) {
        if (value == 1) {
            // Only a value of exactly 1 picks the singular entry, so 0 picks plural. When the
            // entry is missing, the word is returned unchanged.
            return this.getConfig().getString("messages.word-" + word.toLowerCase() + "-singular", word);
        }

        return this.getConfig().getString("messages.word-" + word.toLowerCase() + "-plural", word);
    }

    public Map<String, Boolean> getStatus(UUID uuid) {
        Map<String, Boolean> ret = new HashMap<String, Boolean>();

        ConfigurationSection cfg = this.getConfig().getConfigurationSection("players." + uuid.toString() + ".worlds");

        // No data for this player
        if (cfg == null) {
            return ret;
        }

        // List the worlds
        for (String world: cfg.getKeys(false)) {
            // A world with a stored location but no flag is reported as true.
            ret.put(world, cfg.getBoolean(world + ".enabled", true));
        }

        return ret;
    }


    // Send a message to a player
    public void msg(String msgCode, CommandSender sender) {
        // A code with no config entry sends nothing at all.
        if (this.getConfig().getString("messages." + msgCode) == null) {
            return;
        }

        this.msgTransmit(this.getConfig().getString("messages." + msgCode), sender);
    }

    public void msg(String msgCode, CommandSender sender, Map<String, String> data) {
        if (this.getConfig().getString("messages." + msgCode) == null) {
            return;
        }

        String tmp = this.getConfig().getString("messages." + msgCode, msgCode);
        for (Map.Entry<String, String> mapData: data.entrySet()) {
            // Each key is replaced literally wherever it appears, for example %world% becomes
            // world_nether.
            tmp = tmp.replace(mapData.getKey(), mapData.getValue());
        }

        this.msgTransmit(tmp, sender);
    }

    public void msgTransmit(String msg, CommandSender sender) {
        // split drops trailing empty pieces, so the appended space keeps a final piece after a
        // trailing %br% and sends it as a blank-looking line. Each piece becomes its own chat
        // message.
        for (String m: (msg + " ").split("%br%")) {
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', m));
        }
    }
}
