package com.renriren;

import java.util.HashMap;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;

/**
 * Handles the setwarp, warp, delwarp and ptreload labels for players only; any other sender or
 * label does nothing and still returns true, so Bukkit never prints the command's usage text.
 */
public class CmdHandler implements CommandExecutor {

	private final PreciseTP plugin;
	
	// Permissions
	public HashMap<String, Permission> perms = new HashMap<String, Permission>();
	
	public CmdHandler(PreciseTP plugin) {
		this.plugin = plugin;
		
		// Enumerate permissions
		perms.put("setwarp", new Permission("precisetp.setwarp"));
		perms.put("warp", new Permission("precisetp.warp"));
		perms.put("listwarps", new Permission("precisetp.listwarps"));
		perms.put("delwarp", new Permission("precisetp.delwarp"));
		// Tested as an ordinary permission node named "precisetp.warp.*", so it is granted only by
		// whatever permission setup hands out that exact node.
		perms.put("allwarps", new Permission("precisetp.warp.*")); // grants access to every warp
	}
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		try {
			// Only process commands from players
			if (sender instanceof Player) {
				Player p = (Player)sender;

				// Dispatch is on the label the player typed, not on cmd.getName(), so an alias
				// registered for one of these commands falls through every branch here.
				if (label.toLowerCase().equals("setwarp")) {
					
					SetWarp(p, args);
					
				} else if (label.toLowerCase().equals("warp")) {
					
					Warp(p, args);
					
				} else if (label.toLowerCase().equals("delwarp")) {
					
					DelWarp(p, args);
					
				} else if (label.toLowerCase().equals("ptreload")) {
					
					// Reload the configuration
					p.sendMessage("Reloading PreciseTP configuration");
					plugin.reloadConfig();
					
				}
			}
		} catch (Exception ex) {
			
		}
		
		// Returning true even for unmatched labels keeps Bukkit from echoing usage, which is why
		// "pttest" is silently ignored.
		return true;
	}
	
	/**
	 * Remove a warp
	 * @param p The player removing the warp
	 * @param args /delwarp arguments
	 */
	void DelWarp(Player p, String[] args) {
		try {
			// Require delwarp permission to delete a warp
			if (p.isOp() || p.hasPermission(perms.get("delwarp"))) {
				// Warp names are stored and looked up lowercased, so "/delwarp Home" and "/delwarp
				// home" address the same entry.
				if (args.length == 0) {
				
					p.sendMessage(ChatColor.GOLD+ "You need to give me the name of the warp to remove.");
					
				} else {
					
					// Verify that warp exists
					if (plugin.getConfig().getString("warps." + args[0].toLowerCase() + ".location") == null) {
						p.sendMessage(ChatColor.RED + "I cannot delete what does not exist!");
					} else {
						// Extract warp attributes						
						String[] tmp = plugin.getConfig().get("warps." + args[0].toLowerCase() + ".location").toString().split("/");
						// The stored value is world/x/y/z/yaw/pitch with an optional seventh field
						// "p"; only exactly seven fields ending in "p" count as public.
						boolean publicWarp = ((tmp.length == 7) && (tmp[6].equalsIgnoreCase("p")));
						
						// Create a permission for this specific warp to test against
						Permission locationPerm = new Permission("precisetp.warp." + args[0].toLowerCase());
						
						// The player can delete the warp if one of the following are true
						//   they are an operator
						//   they have all warps permission
						//   they have specific warp permission
						//   the warp is public
						if (p.isOp() || p.hasPermission(locationPerm) || p.hasPermission(perms.get("allwarps")) || publicWarp) { 
							// Remove the warp by replacing it with null
							plugin.getConfig().set("warps." + args[0].toLowerCase(), null);
							// The removal lives only in memory until this save writes the config
							// file back to disk.
							plugin.saveConfig();
							// Message the player
							p.sendMessage(ChatColor.GOLD + "Warp " + ChatColor.RED + args[0].toLowerCase() + ChatColor.GOLD + " has been removed!");
						} else {
							p.sendMessage(ChatColor.RED + "Permission denied.");
						}
					}
				}
			} else {
				p.sendMessage(ChatColor.RED + "Permission denied.");
			}
		} catch (Exception ex) {
			p.sendMessage(ChatColor.RED + "Sorry, there was a plugin problem.");
		}
	}
	
	
	/**
	 * Create a new warp
	 * @param p The player creating the warp
	 * @param args /setwarp arguments
	 */
	void SetWarp(Player p, String[] args) {
		try {
			// Require setwarp permission to create a warp
			if (p.isOp() || p.hasPermission(perms.get("setwarp"))) {
				// Only args[0] names the warp; any words after it are ignored.
				if (args.length == 0) {
					p.sendMessage(ChatColor.GOLD + "You need to give me the name of the warp.");
				} else {
					// Is the warp to be public?
					boolean publicWarp = ((args.length == 2) && ((args[1].equalsIgnoreCase("p")) || (args[1].equalsIgnoreCase("public"))));
					
					// Replacing an existing warp takes the same rights as deleting it
					String oldWarp = plugin.getConfig().getString("warps." + args[0].toLowerCase() + ".location");
					if (oldWarp != null) {
						String[] tmp = oldWarp.split("/");
						boolean oldPublicWarp = ((tmp.length == 7) && (tmp[6].equalsIgnoreCase("p")));
						if (!(p.isOp() || p.hasPermission(new Permission("precisetp.warp." + args[0].toLowerCase())) || p.hasPermission(perms.get("allwarps")) || oldPublicWarp)) {
							p.sendMessage(ChatColor.RED + "Permission denied.");
							return;
						}
					}
					
					// Store the precise location of the player in the config file
					plugin.getConfig().set("warps." + args[0].toLowerCase() + ".location", 
							p.getLocation().getWorld().getName() + "/" +
							p.getLocation().getX() + "/" +
							p.getLocation().getY() + "/" +
							p.getLocation().getZ() + "/" +
							p.getLocation().getYaw() + "/" +
							p.getLocation().getPitch() +
							(publicWarp ? "/p" : ""));
					// Save the config file
					plugin.saveConfig();
					// Message the player
					p.sendMessage(ChatColor.GOLD + "Warp " + ChatColor.RED + args[0].toLowerCase() + ChatColor.GOLD + " has been created" + (publicWarp ? " with no permission restriction" : "") + "!");
				}
			} else {
				p.sendMessage(ChatColor.RED + "Permission denied.");
			}
		} catch (Exception ex) {
			p.sendMessage(ChatColor.RED + "Sorry, there was a plugin problem.");
		}
	}
	
	/**
	 * Warp to a destination
	 * @param p The player warping
	 * @param args /warp arguments
	 */
	void Warp(Player p, String[] args) {
		try {
			// Does the player have permission to warp?
			if (p.isOp() || p.hasPermission(perms.get("warp"))) {
				
				// If no arguments, i.e. /warp
				if (args.length == 0) {
					// if the player can list warps
					if (p.isOp() || p.hasPermission(perms.get("listwarps"))) {
						String buffer = "";
						
						// Retrieve a list of available warps
						ConfigurationSection warpList = plugin.getConfig().getConfigurationSection("warps");

						if (warpList != null) {
							// getKeys(false) returns the names exactly as stored in the config, so
							// a key typed by hand in mixed case is checked against a per-warp
							// permission with that same casing.
							for (String warp : warpList.getKeys(false)) {
								// A malformed entry is reported and skipped per warp, so one bad
								// warp does not hide the rest of the list.
								try {
									// Retrieve the warp
									String loc = plugin.getConfig().getString("warps."  + warp + ".location").toString();
									
									// Extract warp attributes
									String[] tmp = loc.split("/");
									boolean publicWarp = ((tmp.length == 7) && (tmp[6].equalsIgnoreCase("p")));
									
									// The player can view the warp if one of the following are true
									//   they are an operator
									//   they have all warps permission
									//   they have specific warp permission
									//   the warp is public
									if (p.isOp() || p.hasPermission(perms.get("allwarps")) || p.hasPermission(new Permission("precisetp.warp." + warp)) || publicWarp) {
										// Add to list
										buffer = buffer + warp + "\n";
									}
								} catch (Exception ex) {
									p.sendMessage("Exception");
								}
							}
						}
						
						// The list is empty
						if (buffer.equals("")) {
							// Tell the player that there are no warps available to them
							p.sendMessage(ChatColor.GREEN + "There are no warps available to you.");
						} else {
							// Send the player a list of available warps
							p.sendMessage(ChatColor.GREEN + "Available warp(s):" + "\n" + buffer);
						}						
					} else {
						// The player does not have permission to view warps
						p.sendMessage(ChatColor.GOLD + "You need to tell me to where you wish to warp.");
					}				
				} else {
					// Verify that the warp exists
					if (plugin.getConfig().get("warps." + args[0].toLowerCase() + ".location") != null) {
						// Extract warp attributes						
						String[] tmp = plugin.getConfig().get("warps." + args[0].toLowerCase() + ".location").toString().split("/");
						// Same seven-field public test as in the delete and list paths; a value
						// with fewer than six fields throws when parsed below and lands in the
						// inner catch.
						boolean publicWarp = ((tmp.length == 7) && (tmp[6].equalsIgnoreCase("p")));
						
						// Create a permission to test against
						Permission locationPerm = new Permission("precisetp.warp." + args[0].toLowerCase());
												
						// The player can warp to the specific warp if one of the following are true
						//   they are an operator
						//   they have all warps permission
						//   they have specific warp permission
						//   the warp is public
						if (p.isOp() || p.hasPermission(perms.get("allwarps")) || p.hasPermission(locationPerm) || publicWarp) {
							// Unparseable numbers fall into this inner catch; an unloaded or
							// missing world gives a null world that Location accepts, so that
							// error can only surface at teleport.
							try {
								// Construct a new location
								Location warp = new Location(plugin.getServer().getWorld(tmp[0]),
										Double.parseDouble(tmp[1]),		// x
										Double.parseDouble(tmp[2]),		// y
										Double.parseDouble(tmp[3]),		// z
										Float.parseFloat(tmp[4]),		// yaw
										Float.parseFloat(tmp[5]));		// pitch
								// Teleport the player
								p.teleport(warp);
								// Message the player
								p.sendMessage(ChatColor.GOLD + "Warping to " + ChatColor.RED + args[0].toLowerCase());
							} catch (Exception ex) {
								// An error occurred retrieving the location from the config file
								p.sendMessage(ChatColor.RED + "Sorry, there is something wrong with the warp's data in the config file.");
							}
						} else {
							// The player does not have permission for this warp
							p.sendMessage(ChatColor.RED + "I'm sorry, but you do not have permission to that destination.");
						} 
					} else {
						// The warp does not exist
						p.sendMessage(ChatColor.RED + "That warp does not exist");
					}
				}
			} else {
				p.sendMessage(ChatColor.RED + "Permission denied.");
			}
		} catch (Exception ex) {
			p.sendMessage(ChatColor.RED + "Sorry, there was a plugin problem.");
		}
	}
}
