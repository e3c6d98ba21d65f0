/*
 * Plugin entry point. On enable it logs a startup line, registers itself as a listener and gives
 * each of the warp and setwarp commands its own CmdHandler, which shares this plugin's config.
 */
package com.renriren;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class PreciseTP extends JavaPlugin implements Listener {

	Logger log = Logger.getLogger("Minecraft");
	public String pluginChatCode = "PreciseTP";
	
	@Override
	public void onEnable(){
		log.log(Level.INFO, pluginChatCode + " is active!");
		
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(this, this);
	
		// Both commands must be declared in the plugin descriptor, otherwise getPluginCommand
		// returns null.
		PluginCommand cmdWarp = this.getServer().getPluginCommand("warp");
		cmdWarp.setExecutor(new CmdHandler(this));
		
		PluginCommand cmdSetWarp = this.getServer().getPluginCommand("setwarp");
		cmdSetWarp.setExecutor(new CmdHandler(this));
	}
	
	
}
