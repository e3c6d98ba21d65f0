package com.renriren;

import com.renriren.commands.cmdKT;
import com.renriren.events.PlayerInteract;
import com.renriren.events.PlayerQuit;

import org.bukkit.Bukkit;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class KidTool extends JavaPlugin {
    
  @Override
  public void onEnable() {
    this.saveDefaultConfig();
    
    Utils.Init(this);
        
    // Register event handlers
    PluginManager pm = this.getServer().getPluginManager();
    pm.registerEvents(new PlayerInteract(), this);
    pm.registerEvents(new PlayerQuit(), this);
    
    // Register command handler for /kt command
    this.getCommand("kt").setExecutor(new cmdKT());
    
    // initialization for 1.14 tags
    if(!isAncientMC()) {
      // Persistent data tags exist only from 1.14, so Item114 is set up only on those versions.
      Item114.Init(this);
    }
	}
  
  // return true if MC version is before v1.14 or cannot be parsed
  public boolean isAncientMC() {
    try {
      // For a version such as "1.14.4-R0.1-SNAPSHOT", this takes "1.14.4", then the minor part
      // "14".
      String verstr = Bukkit.getBukkitVersion().split("-")[0].split("\\.")[1];
      int ver = Integer.valueOf(verstr);
      // Any 1.x version below 14 counts as ancient.
      if(ver < 14) return true;
    } catch(NumberFormatException ex) {      
      return true;
    }
    return false;
  }
}
