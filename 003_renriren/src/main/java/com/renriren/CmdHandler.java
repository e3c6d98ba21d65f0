/*
 * Handles the setwarp and warp commands for players. Setwarp stores the player's world,
 * coordinates, yaw and pitch as one slash-joined string under warps.<name>.location in the plugin
 * config and saves it. Warp reads that string back, splits it and teleports the player. Names are
 * lowercased on both paths, so warp names ignore case. With no argument, warp lists stored names
 * to players allowed to see them.
 */
package com.renriren;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;

public class CmdHandler implements CommandExecutor {
	private final PreciseTP plugin;
	
	/**
	 * Each command checks one of these nodes, but operators pass every check without them.
	 */
	public Permission cmdSetWarp = new Permission("precisetp.setwarp");
	public Permission cmdWarp = new Permission("precisetp.warp");
	public Permission listWarps = new Permission("precisetp.listwarps");
	
	public CmdHandler(PreciseTP plugin){
		this.plugin = plugin;
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		try{
			// Returning true keeps Bukkit from printing the usage text, so console senders get no
			// reply at all.
			if(!(sender instanceof Player)){
				return true;
			}
			Player player = (Player) sender;
			
			switch(label.toLowerCase()) {
				case "setwarp":
					// Player wants to add a warp location
					if (player.isOp() || player.hasPermission(cmdSetWarp)) {
						if (args.length == 0) {
							player.sendMessage(ChatColor.GOLD + "You need to give me the name of the warp.");
							return true;
						}
						
						// For example, a player in world "world" at 10.5, 64, -3 facing yaw 90,
						// pitch 0 gives "world/10.5/64.0/-3.0/90.0/0.0". Reusing a name overwrites
						// the earlier warp.
						plugin.getConfig().set("warps." + args[0].toLowerCase() + ".location", player.getLocation().getWorld().getName() + "/" + player.getLocation().getX() + "/" + player.getLocation().getY() + "/" + player.getLocation().getZ() + "/" + player.getLocation().getYaw() + "/" + player.getLocation().getPitch());
						plugin.saveConfig();
						player.sendMessage(ChatColor.GOLD + "Warp " + ChatColor.RED + args[0].toLowerCase() + ChatColor.GOLD + " has been created!");
					}
					else{
						player.sendMessage(ChatColor.RED + "Permission denied.");
					}
				break;
				case "warp":
					// Player wants to warp
					if (player.isOp() || player.hasPermission(cmdWarp)) {
						if (args.length == 0) {
							if (player.isOp() || player.hasPermission(listWarps)) {
								// List of available warps
								player.sendMessage(ChatColor.GREEN + "Available warp(s):");
								
								ConfigurationSection warpsSection = plugin.getConfig().getConfigurationSection("warps");
								
								if (warpsSection != null) {
									// With false, getKeys returns only the direct children, which
									// are the warp names, not their location entries.
									for (String warpName : warpsSection.getKeys(false)) {
									    player.sendMessage(warpName);
									}
								}
							}
							else{
								player.sendMessage(ChatColor.GOLD + "You need to tell me to where you wish to warp.");
								return true;
							}
						} 
						else {
							// Warp to location
							String location = plugin.getConfig().getString("warps." + args[0].toLowerCase() + ".location");
							if(location == null){
								player.sendMessage(ChatColor.GOLD + "That is not a valid warp destination.");
								return true;
							}
						
							// Fields come back in the order setwarp wrote them: world, x, y, z,
							// yaw, pitch.
							String[] locArray = location.split("/");
						
							try {							
								Location loc = new Location(plugin.getServer().getWorld(locArray[0]), Double.parseDouble(locArray[1]), Double.parseDouble(locArray[2]), Double.parseDouble(locArray[3]), Float.parseFloat(locArray[4]), Float.parseFloat(locArray[5]));
							
								player.teleport( loc );
								player.sendMessage(ChatColor.GOLD + "Warping to " + ChatColor.RED + args[0].toLowerCase());
							}catch(Exception e){
								player.sendMessage(ChatColor.RED + "Sorry, there is something wrong with the warp's data in the config file.");
								return true;
							}
							
							
						}
					}
					else{
						player.sendMessage(ChatColor.RED + "Permission denied.");
					}
				break;
			}
			
			return true;
		}catch(Exception e){ return true; }
	}
}
