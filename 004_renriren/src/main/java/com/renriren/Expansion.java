/*
 * Exposes the plugin's on/off states to PlaceholderAPI. Each request reads the configured
 * enabled/disabled wording. It returns that wording for the master switch, the global raid glow
 * switch or the requesting player's personal glow flag.
 */
package com.renriren;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.OfflinePlayer;

public class Expansion extends PlaceholderExpansion {
    private RaidGlow plugin;

    public Expansion(RaidGlow plugin) {
        this.plugin = plugin;
    }

    @Override
    public String getAuthor() {
        return "PluginDev";
    }
 
    @Override
    public String getIdentifier() {
        return "RaidGlow";
    }
 
    @Override
    public String getVersion() {
        return "1.0.0";
    }

    @Override
    public boolean persist(){
        return true;
    }
 

    @Override
    public String onRequest(OfflinePlayer player, String params) {
        String msgTrue = plugin.getConfig().getString("messages.enabled", "enabled");
        String msgFalse = plugin.getConfig().getString("messages.disabled", "disabled");
        // Parameters match case-insensitively, so "Global" and "global" behave the same. Any other
        // parameter returns null, leaving the placeholder unresolved.
        switch(params.toLowerCase()) {
            case "active":
                return(plugin.isPluginActive() ? msgTrue : msgFalse);
            case "global":
                return(plugin.isGlobalGlowRaidsActive() ? msgTrue : msgFalse);
            case "personal":
                // A null player yields null instead of a status.
                return(player == null ? null : plugin.isGlower(player.getUniqueId()) ? msgTrue : msgFalse);
        }

        return null;
    }
}
