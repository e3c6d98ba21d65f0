/*
 * Enables the plugin: it logs activation, registers itself as an event listener, and binds the
 * warp, setwarp, delwarp, ptreload and pttest commands to a separate new CmdHandler each. Each
 * handler gets this plugin so it can read, save and reload the warp config.
 */
package com.renriren;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class PreciseTP extends JavaPlugin implements Listener {

	// Server logger
	Logger log = Logger.getLogger("Minecraft");
	
	// Plugin name used in log messages
	public String pluginChatCode = "PreciseTP";
	
	 @Override
	 public void onEnable() {
		// Announce plugin activation
		log.log(Level.INFO, pluginChatCode + " is active!");
		
		// Register events
		PluginManager pm = getServer().getPluginManager();
		pm.registerEvents(this, this);
		
		// Register commands
		PluginCommand cmdWarp;
		// Each command name must be declared for this plugin, because getPluginCommand returns
		// null otherwise and the setExecutor call after it would then throw.
		cmdWarp = this.getServer().getPluginCommand("warp");
		cmdWarp.setExecutor(new CmdHandler(this));
		PluginCommand cmdSetWarp;
		cmdSetWarp = this.getServer().getPluginCommand("setwarp");
		cmdSetWarp.setExecutor(new CmdHandler(this));
		PluginCommand cmdDelWarp;
		cmdDelWarp = this.getServer().getPluginCommand("delwarp");
		cmdDelWarp.setExecutor(new CmdHandler(this));
		PluginCommand cmdReload;
		cmdReload = this.getServer().getPluginCommand("ptreload");
		cmdReload.setExecutor(new CmdHandler(this));
		PluginCommand cmdTest;
		cmdTest = this.getServer().getPluginCommand("pttest");
		cmdTest.setExecutor(new CmdHandler(this));
		
	 }
}
