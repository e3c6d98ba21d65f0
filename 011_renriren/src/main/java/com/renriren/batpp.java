/*
 * Bukkit plugin that teleports a player to typed coordinates. onCommand checks that the sender is
 * a player with the tpps permission and asks getLocation to parse two to four arguments into a
 * target. The player is moved if the target lies inside that world's border, or if the player has
 * the override permission. All player-facing text goes through sendMsg, which reads it from the
 * config. getTopBlock supplies the height when only x and z are given.
 */
package com.renriren;

import org.apache.commons.lang3.StringUtils;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldBorder;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class batpp extends JavaPlugin implements Listener
{
	@Override
	public void onEnable()
	{
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(this, this);
		// Writes the bundled config only when none exists, so edited messages are kept.
		this.saveDefaultConfig();
	}
	
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		try
		{
			if (sender instanceof Player)
			{
				Player p = (Player)sender;
				if (p.hasPermission("batpp.tpps"))
				{
					Location target = getLocation(p, args);
					if (target == null)
						sendMsg(p, "help");
					else
					{
						WorldBorder wb = target.getWorld().getWorldBorder();
						// The border is checked against the target world, which may not be the
						// world the player is in.
						if (((wb.isInside(target))) || (p.hasPermission("batpp.override")))
							p.teleport(target);
						else
							sendMsg(p, "outside-border");
					}
				}
				else
				{
					sendMsg(p, "no-access");
				}
			}
			else
			{
				sender.sendMessage("You need to be logged in as a player to use this command.");
			}
			// Returning true after an error message stops Bukkit from also printing the usage
			// text; false is returned only on an exception.
			return true;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			sender.sendMessage("There was a problem processing this command.");
		}
		return false;
	}
	
	public void sendMsg(Player p, String msg)
	{
		try
		{
			// When the key is missing, the key name itself is sent; %n splits the text into
			// separate chat lines, and & marks colour codes.
			String msgText = this.getConfig().getString("messages."+msg);
			if (msgText!=null)
			{
				for (String m : msgText.split("%n"))
				{
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', m));
				}
			}
			else
				p.sendMessage(msg);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Returns null after sending its own error, so the caller then sends "help" as well; any other
	 * argument count also gives null.
	 */
	public Location getLocation(Player p, String[] args)
	{
		try
		{
			Location ret = p.getLocation();
			double x,y,z; World w;
			switch(args.length)
			{
				// <x> <z>
				case 2:
					// isNumeric accepts digits only, so negative values such as "-5" or decimals
					// are rejected as bad-coords.
					if (StringUtils.isNumeric(args[0]) && StringUtils.isNumeric(args[1]))
					{
						// Adding 0.5 centres the player on the block, so "10" becomes 10.5.
						x = Integer.valueOf(args[0]) + 0.5d;
						z = Integer.valueOf(args[1]) + 0.5d;
						y = getTopBlock(p.getWorld(),x,z);
						ret = new Location(p.getWorld(),x,y,z);
					}
					else
					{
						sendMsg(p, "bad-coords");
						ret = null;
					}
					break;
					
				// AMBIGUOUS: <x> <z> <world>|<x> <y> <z>
				case 3:
					y = 0d; z=0d; x=0d; w = p.getWorld();
					
					// <x> <y> <z>
					if (StringUtils.isNumeric(args[2]))
					{
						if (StringUtils.isNumeric(args[0]) && StringUtils.isNumeric(args[1]) && StringUtils.isNumeric(args[2]))
						{
							x = Integer.valueOf(args[0]) + 0.5d;
							// The y value is used exactly as typed, without the half-block offset.
							y = Integer.valueOf(args[1]);
							z = Integer.valueOf(args[2]) + 0.5d;
						}
						else
						{
							sendMsg(p, "bad-coords");
							return null;
						}
					}
					
					// <x> <z> <world>
					else if (StringUtils.isNumeric(args[0]) && StringUtils.isNumeric(args[1]))
					{
						w = this.getServer().getWorld(args[2]);
						if (w != null)
						{
							x = Double.valueOf(args[0])+0.5d;
							z = Double.valueOf(args[1])+0.5d;
							y = getTopBlock(w,x,z);
						}
						else
						{
							sendMsg(p, "bad-world");
							return null;
						}
					}
					else
					{
						sendMsg(p, "bad-coords");
						return null;
					}
					ret = new Location(w,x,y,z);						
					break;
					
				// <x> <y> <z> <world>
				case 4:
					if (!StringUtils.isNumeric(args[0]) || !StringUtils.isNumeric(args[1]) || !StringUtils.isNumeric(args[2]))
					{
						sendMsg(p, "bad-coords");
						return null;
					}
					else
					{
						w = this.getServer().getWorld(args[3]);
						if (w == null)
						{
							sendMsg(p, "bad-world");
							return null;
						}
						else
						{
							ret = new Location(w,Integer.valueOf(args[0])+0.5d,Integer.valueOf(args[1]),Integer.valueOf(args[2])+0.5d);
							break;
						}								
					}
				default:
					ret = null;
					break;
			}
			return ret;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return null;
	}
	
	public Double getTopBlock(World w, double x, double z)
	{
		double ret = 256;
		try
		{
			// The method returns one above the highest non-air block; for example, if the top
			// solid block is at 64, ret was set to 65 at bl=65 and is returned at bl=64. An
			// all-air column gives 0.
			for (int bl=256; bl>=0; bl--)
			{
				if (w.getBlockAt((int)x,bl,(int)z).getType()!=Material.AIR)
				{
					return ret;
				}
				ret = bl;
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		return ret;
	}
}
