/*
 * Holds three pieces of state: a master on/off switch, a global raid glow switch, and a list of
 * player UUID strings that opted into personal glow. onEnable registers the raid listener, the
 * optional placeholder expansion and the command executor, then loads that state from config.
 * onDisable writes the state back, so changes reach disk only when onDisable runs. glowerNearby
 * and the msg helpers read config on every call, and msg looks up texts under messages.<code>.
 */
package com.renriren;

import com.renriren.commands.raidglow;
import com.renriren.events.RaidSpawnWave;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class RaidGlow extends JavaPlugin {

    private boolean pluginActive = true;
    private boolean globalGlowRaids = false;
    /**
     * UUIDs are kept as strings so the list can be stored in and read from config directly.
     */
    private List<String> raidGlowers = new ArrayList<String>();

    // On startup, register listeners, PlaceholderAPI plugin/extension, command interface, and load status of plugin
    @Override
    public void onEnable(){
        // Copies the bundled default config only when none exists, so an edited config is never
        // overwritten.
        this.saveDefaultConfig();
        PluginManager pm = getServer().getPluginManager();
        pm.registerEvents(new RaidSpawnWave(this), this);
        // PlaceholderAPI is optional, and the expansion is registered only when that plugin is
        // loaded.
        if(pm.getPlugin("PlaceholderAPI") != null) new Expansion(this).register();
        getCommand("raidglow").setExecutor(new raidglow(this));
        loadStatus();
    }

    // On shutdown, save status of plugin
    @Override
    public void onDisable(){
        saveStatus();
    }

    // Load status of plugin
    private void loadStatus() {
        pluginActive = this.getConfig().getBoolean("config.pluginactive", true);
        globalGlowRaids = this.getConfig().getBoolean("config.globalraids", false);
        // getStringList gives an empty list when the key is missing, so a first start has no
        // glowers.
        raidGlowers = this.getConfig().getStringList("config.personal");
    }

    // Save status of plugin for next startup
    private void saveStatus() {
        this.getConfig().set("config.pluginactive", pluginActive);
        this.getConfig().set("config.globalraids", globalGlowRaids);
        this.getConfig().set("config.personal", raidGlowers);
        saveConfig();
    }
    

    public boolean togglePlugin() {
        this.pluginActive = !pluginActive;
        return(pluginActive);
    }

    public boolean isPluginActive() {
        return(pluginActive);
    }

    public void addGlower(UUID u) {
        // Duplicates are skipped, so each UUID appears at most once and the single remove in
        // delGlower clears it fully.
        if(raidGlowers.contains(u.toString())) return;
        raidGlowers.add(u.toString());
    }

    public void delGlower(UUID u) {
        if(!raidGlowers.contains(u.toString())) return;
        raidGlowers.remove(u.toString());
    }

    public boolean isGlower(UUID u) {
        return(raidGlowers.contains(u.toString()));
    }

    public boolean toggleGlobalGlowRaids() {
        this.globalGlowRaids = !globalGlowRaids;
        return(globalGlowRaids);
    }

    public boolean isGlobalGlowRaidsActive() {
        return(globalGlowRaids);
    }

    /**
     * Returns the new state: true after adding the player, false after removing them.
     */
    public boolean togglePersonal(UUID u) {
        if(isGlower(u)) {
            delGlower(u);
            return false;
        } else {
            addGlower(u);
            return true;
        }
    }

    public boolean glowerNearby(Location loc) {
        // Searches a box around the location whose half-sizes come from config.ranges.x/y/z, each
        // defaulting to 50. For example, a raid at y=64 checks y 14 to 114. Any entity in the box
        // whose UUID is in the glower list counts.
        for(Entity ent : loc.getWorld().getNearbyEntities(loc, getConfig().getInt("config.ranges.x", 50), getConfig().getInt("config.ranges.y", 50), getConfig().getInt("config.ranges.z", 50)))
            if(raidGlowers.contains(ent.getUniqueId().toString())) return true;
        return false;
    }

    public void msg(String msgCode, CommandSender sender) {
        // Sends nothing when the key is absent, so deleting a message from config mutes it.
        if(this.getConfig().getString("messages." + msgCode) == null) return;
        msgTransmit(this.getConfig().getString("messages." + msgCode), sender);
    }

    public void msg(String msgCode, CommandSender sender, Map<String, String> data) {
        if(this.getConfig().getString("messages." + msgCode) == null) return;
        String tmp = this.getConfig().getString("messages." + msgCode, msgCode);
        for(Map.Entry<String,String> mapData : data.entrySet()) {
            // Each map key is replaced literally; for example, "%globalstatus%" becomes the
            // enabled or disabled wording.
            tmp = tmp.replace(mapData.getKey(), mapData.getValue());
        }
        msgTransmit(tmp, sender);
    }

    public void msgTransmit(String msg, CommandSender sender) {
        // "%br%" splits one config string into separate chat lines, and & colour codes are
        // translated per line. The appended space stops split from dropping a trailing break, so
        // "A%br%" sends "A" and then a blank line.
        for(String m : (msg + " ").split("%br%")) sender.sendMessage(ChatColor.translateAlternateColorCodes('&', m));
    }
}
