/*
 * Handles a command that enchants the item a named online player holds. onCommand checks the
 * permission, then branches on the argument count: none prints the server version and usage, one
 * reports the held item and lists compatible enchantments through showEnchants, and two to four
 * parse an enchantment and level for enchantItem. Both the one-argument branch and enchantItem
 * call noMainHand to pick between the single-hand item call and the main-hand inventory call,
 * based on the server version string. Failures are caught, reported to the sender and printed to
 * the console.
 */
package com.renriren;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class RemoteEnchant
	extends JavaPlugin
	implements Listener
{	
	/**
	 * Checked before any argument handling, so a sender without it gets no usage or item
	 * information.
	 */
	public Permission allowUsage = new Permission("renchant.use");	
	
	@Override
	public void onEnable()
	{
		PluginManager pm = this.getServer().getPluginManager();
		pm.registerEvents(this, this);
		
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		try
		{
			Player target;
			Enchantment enc;
			Integer level;
			Boolean allowUnsafe;

			if (!sender.hasPermission(allowUsage)) {
				sender.sendMessage("Access denied!");
				// Returning true after the denial keeps Bukkit from also printing the command's
				// usage text.
				return true;
			}
			else {
				// Argument counts above four match no case and fall through to return true
				// silently.
				switch(args.length)
				{
				case 0:
					sender.sendMessage("Version: ");
					sender.sendMessage(Bukkit.getBukkitVersion());
					sender.sendMessage("Usage: RENCHANT playername enchantment level [/u]");
					break;
				case 1:
					//User specified target player but not enchant or new enchant value
					target = getServer().getPlayerExact(args[0]);
	
					if (target == null) {
						sender.sendMessage("Invalid player specified.");
						return true;
					}
	
					//Show info and list of compatible enchantments for the item the player is holding
					ItemStack item = null;

					// When noMainHand is true, the single-hand call is used; otherwise the
					// main-hand slot is read from the inventory.
					if(noMainHand()) {
						item = target.getItemInHand();
					}
					else{
						item = target.getInventory().getItemInMainHand();
					}
					
					// An empty hand is checked both as null and as AIR.
					if (item == null || item.getType() == Material.AIR) {
						sender.sendMessage(args[0] + " is not holding an item.");
						return true;
					}
	
					sender.sendMessage(args[0] + " is holding: " + item.getType().name());
					showEnchants(sender,item);
					break;
				case 2:
					//User specified target player and enchantment name
					//Apply the enchantment at its start level.
					Player targetDef = getServer().getPlayerExact(args[0]);
					Enchantment encDef = Enchantment.getByName(args[1].toUpperCase());
	
					// Passing 0 as the level makes enchantItem substitute the enchantment's start
					// level, and false keeps the max-level limit.
					enchantItem(sender, targetDef, encDef, 0, false);
					break;
				case 3:
				case 4:
					target = getServer().getPlayerExact(args[0]);
					enc = Enchantment.getByName(args[1].toUpperCase());
					level = 0;

					try {
						// An explicit level of 0 behaves like the two-argument form and falls back
						// to the start level.
						level = Integer.parseInt(args[2]); //User specified new enchantment level
					}
					catch (NumberFormatException nfe) {
						sender.sendMessage("Please enter only numbers for level.");
						// The break leaves the switch, so the method still returns true after the
						// message.
						break;
					}

					// Only a fourth argument equal to /u, in any case, allows unsafe levels; any
					// other fourth argument is ignored.
					allowUnsafe =  (args.length == 4 && args[3].equalsIgnoreCase("/u"));
					
					if (enchantItem(sender,target,enc,level,allowUnsafe)) { //Target player, enchantment, level, allow unsafe enchants?
						sender.sendMessage("Enchantment applied.");
					}
				}
			}
		}
		catch (Exception ex)
		{
			sender.sendMessage("The command failed to execute, check console logs.");
			ex.printStackTrace();
			// Returning false makes Bukkit show the command's usage message.
			return false;
		}

		return true;
	}


	/**
	 * Checks run in a fixed order, target, held item, enchantment, level, compatibility, and the
	 * method returns true only after an enchantment is added. The item is resolved before the
	 * enchantment check so showEnchants can list valid choices.
	 */
	public Boolean enchantItem(CommandSender sender, Player target, Enchantment enc, Integer level, Boolean allowUnsafe) {
		ItemStack enchantItem = null;

		try {
			if (target == null) {
				sender.sendMessage("Invalid player specified.");
				return false;
			}

			if (noMainHand()) {
				enchantItem = target.getItemInHand();
			}
			else {
				enchantItem = target.getInventory().getItemInMainHand();
			}

			if (enchantItem == null || enchantItem.getType() == Material.AIR) {
				sender.sendMessage(target.getName() + " is not holding an item.");
				return false;
			}

			if (enc == null) {
				sender.sendMessage("Invalid enchantment specified.");
				showEnchants(sender,enchantItem);
				return false;
			}

			if (level == 0) {
				level = enc.getStartLevel(); //No enchantment level was specified, use startLevel.
			}

			if (enc.canEnchantItem(enchantItem)) { //Is the enchant suitable for this item?
				// With a max level of 5, a level of 7 is rejected unless /u was given, in which
				// case addUnsafeEnchantment is used.
				if (level > enc.getMaxLevel()) { //Is the enchantment level > max?
					if (allowUnsafe) {
						enchantItem.addUnsafeEnchantment(enc, level);
					}
					else {
						sender.sendMessage("The enchantment you want to use has a max level of " + Integer.toString(enc.getMaxLevel()) + ".");
						sender.sendMessage("Pass /u switch after level to force unsafe enchantment.");
						return false;
					}
				}
				else if (level < 0) {
					sender.sendMessage("Invalid level specified.  This enchantment's normal level range is " + Integer.toString(enc.getStartLevel()) + " to " + Integer.toString(enc.getMaxLevel()));
					return false;
				}
				else {
					// Levels from 1 up to the max are handed to addEnchantment; any exception it
					// throws is caught below and reported.
					enchantItem.addEnchantment(enc, level);
				}
			}
			else
			{
				sender.sendMessage(target.getName() + " is holding an item that cannot receive this enchantment (" + enchantItem.getType().name() + ")");
				showEnchants(sender,enchantItem);
				return false;
			}
		}
		catch (Exception e) {
			sender.sendMessage("The command failed to execute, check console logs.");
			e.printStackTrace();
			return false;
		}

		return true;

	}


	/**
	 * Builds one multi-line message naming each enchantment whose canEnchantItem accepts the item,
	 * with its max level, and counts the matches.
	 */
	public void showEnchants(CommandSender sender, ItemStack targetItem) {
		try {
			String buffer = "";
			Integer matched = 0;

			buffer += "Valid enchantments for " + targetItem.getType().name() + " are:\n";

			for (Enchantment e : Enchantment.values()) {
				if (e == null) sender.sendMessage("e is null"); //Debug

					if (e.canEnchantItem(targetItem)) {
						buffer += "  " + e.getName() + " (" + Integer.toString(e.getMaxLevel()) + ")" + "\n";
						matched++;
					}
			}

			buffer += "\nNumbers in parenthesis indicate max 'safe' level for said enchantment.";

			// If nothing matched, a single cannot-receive line is sent instead of the list.
			sender.sendMessage((matched == 0) ? targetItem.getType().name() + " cannot receive enchantments." : buffer);
		}
		catch (Exception e) {
			sender.sendMessage("The command failed to execute, check console logs.");
			e.printStackTrace();
		}

	}

	/**
	 * Compares the first four characters of the version string, so a string starting "1.8."
	 * returns true; any prefix other than the five listed, including one whose minor number has
	 * two digits, returns false.
	 */
	public Boolean noMainHand() {
		//Versions before 1.9 have no main hand; detected by the version prefix
		if (Bukkit.getBukkitVersion().substring(0,4).equals("1.4.")) {
			return true;
		}
		else if (Bukkit.getBukkitVersion().substring(0,4).equals("1.5.")) {
			return true;
		}
		else if (Bukkit.getBukkitVersion().substring(0,4).equals("1.6.")) {
			return true;
		}
		else if (Bukkit.getBukkitVersion().substring(0,4).equals("1.7.")) {
			return true;
		}
		else if (Bukkit.getBukkitVersion().substring(0,4).equals("1.8.")) {
			return true;
		}
		else {
			return false;
		}		
	}
}
