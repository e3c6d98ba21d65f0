// Stand-in for PlaceholderAPI, written from how RaidGlow (004) calls it; not the real plugin.
package me.clip.placeholderapi.expansion;

import me.clip.placeholderapi.PlaceholderAPIPlugin;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.plugin.java.JavaPlugin;

/** Answers %identifier_params% placeholders once registered with PlaceholderAPI. */
public abstract class PlaceholderExpansion {
    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    /** Whether the expansion stays registered when PlaceholderAPI reloads. */
    public boolean persist() {
        return false;
    }

    /** The value for params, or null when this expansion does not know them. */
    public String onRequest(OfflinePlayer player, String params) {
        // Always null in this stub; the library falls back to onPlaceholderRequest for online
        // players.
        return null;
    }

    /** Hands the expansion to the PlaceholderAPI plugin; false when that is not enabled. */
    public boolean register() {
        JavaPlugin papi = Bukkit.getServer().getPluginManager().getPlugin("PlaceholderAPI");
        return papi instanceof PlaceholderAPIPlugin && ((PlaceholderAPIPlugin) papi).register(this);
    }
}
