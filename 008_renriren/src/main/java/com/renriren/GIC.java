/*
 * Binds server or player commands to item types, so that using a configured item in the main hand
 * runs its stored command list. All state lives in the plugin config: `items.<MATERIAL>` holds
 * commands, run type, and an optional required name and permission list; `players.<uuid>.disabled`
 * lists item types switched off per player; `config.activation` lists which interaction codes
 * trigger; `strings.<key>` holds message templates. The `/ic` subcommands in onCommand check
 * permissions and argument counts, then hand off to the cmd* helpers. Each helper resolves the
 * item from an argument or the held stack, edits the config and saves it, and reports back through
 * SendMsg. Most methods catch every exception and log it, so a failure never reaches the server.
 */
package com.renriren;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

public class GIC extends JavaPlugin implements Listener
{
	/**
	 * Shared logger that the catch blocks write their SEVERE messages to.
	 */
	Logger log = Logger.getLogger("Minecraft");
	/**
	 * Activation code to human-readable description. Filled in onEnable, used to validate codes in
	 * `/ic cfg activation` and to describe them in `/ic info`. validActivation maps the same five
	 * codes to Bukkit actions.
	 */
	HashMap<String,String> activationMethods = new HashMap<>();
	/**
	 * Flipped by `/ic cfg debug`. It is never written to the config, so each new plugin instance
	 * starts with it off.
	 */
	Boolean debugMode = false;

	@Override
	public void onEnable() 
	{
		try
		{
			PluginManager pm = getServer().getPluginManager();
			pm.registerEvents(this, this);

			// Copies the bundled config.yml only when no config file exists yet, so existing item
			// bindings survive restarts.
			saveDefaultConfig();

			activationMethods.put("phy","Physical interaction events fire");
			activationMethods.put("lca","Air is left clicked");
			activationMethods.put("lcb","A block is left clicked");
			activationMethods.put("rca","Air is right clicked");
			activationMethods.put("rcb","A block is right clicked");
		} catch (Exception ex) { log.log(Level.SEVERE, "GIC threw an exception during onEnable:\n" + ex.getMessage()); }
	}

	/**
	 * Runs in this order: activation code check, permission check, item binding check, per-player
	 * disable check, optional display-name match. Only if all pass are the commands run.
	 */
	@SuppressWarnings({"SizeReplaceableByIsEmpty", "deprecation"})
	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerUse(PlayerInteractEvent e)
	{
		try
		{
			if (debugMode) { System.out.println("Action fired: " + e.getAction().toString()); }

			if (!validActivation(e.getAction())) { return; }

			Player p = e.getPlayer();
			// Only the main hand is read; an item held in the off hand never triggers anything.
			ItemStack is = p.getInventory().getItemInMainHand();

			// hasPermission also returns false when the item has no config section, so unbound
			// items stop here.
			if (!hasPermission(p, is.getType().toString())) { return; }

			if (getConfig().getConfigurationSection("items." + is.getType().toString()) == null) { return; }

			// Entries are material names such as "STICK", as written by cmdToggle under the
			// player's UUID.
			List<String> disabled = getConfig().getStringList("players." + p.getUniqueId().toString() + ".disabled");

			if (disabled != null)
				if (disabled.contains(is.getType().toString())) { return; }

			List<String> commands = getConfig().getStringList("items." + is.getType().toString() + ".commands");
			String itemName = getConfig().getString("items." + is.getType().toString() + ".name");
			String cmdType = getConfig().getString("items." + is.getType().toString() + ".type");

			// When a name is required, the display name must equal it ignoring case; e.g. a
			// required "Magic Wand" matches a display name "magic wand". An item with no display
			// name never matches.
			Boolean runCommands = true;
			if (itemName != null)
			{ 
				ItemMeta im = is.getItemMeta();
	
				if (im.getDisplayName() != null)
				{
					if (!im.getDisplayName().equalsIgnoreCase(itemName)) { runCommands = false; } 
				} else { runCommands = false; }
			}

			if (runCommands && commands.size() > 0)
			{
				for (String command : commands)
				{
					// "player" in any case runs the command as the player with their own
					// permissions; any other stored type runs it from the console sender.
					if (cmdType.equalsIgnoreCase("player"))
					{
						p.performCommand(command);
					} else {
						getServer().dispatchCommand(getServer().getConsoleSender(), command);
					}
				}
			}
		} catch (Exception ex) { log.log(Level.SEVERE, "GIC threw an exception during onPlayerUse:\n" + ex.getMessage()); }
	}

	/**
	 * Passes only when the player has `gic.use`, the item has a config section, and the player
	 * holds every permission in the item's list. An empty or absent list therefore grants access;
	 * e.g. a list [a.b, c.d] with only a.b held gives false.
	 */
	Boolean hasPermission(Player p, String cmdItem)
	{
		try
		{		
			if (p.hasPermission("gic.use"))
			{
				if (getConfig().getConfigurationSection("items." + cmdItem) != null)
				{
					List<String> permissions = getConfig().getStringList("items." + cmdItem + ".permissions");

					for(String perm : permissions)
						if (!p.hasPermission(perm)) { return false; }

					return true;
				}
			}

			return false;
		} catch (Exception ex) { log.log(Level.SEVERE, "GIC threw an exception during hasPermission:\n" + ex.getMessage()); return false; }
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
	{
		try
		{
			Player p;
			// A null player marks a non-player sender. Helpers then print to standard output and
			// need the item named as an argument, since there is no held stack.
			if (sender instanceof Player) { p = (Player)sender; } else { p = null; }
			
			switch(label.toLowerCase())
			{
				case "ic":
				case "itemcmd":
				
					// With no arguments, help is shown for each subcommand the sender may use. If
					// none apply, the sender gets permission-denied instead.
					if (args.length == 0)
					{
						SendMsg(p, "");
						Boolean helpDisplayed = false;

						// Each help key is shown to the console, to admins, or to holders of
						// `gic.<name>`; e.g. a player with only `gic.info` sees just
						// help-player.info.
						for(String perm : "add clear reqname reqperm toggle info reload".split(" "))
						{
							if (p == null || p.hasPermission("gic.admin") || p.hasPermission("gic." + perm))
							{
								SendMsg(p, p == null ? "help-console." + perm : "help-player." + perm);
								helpDisplayed = true;
							}
						}

						if (p == null || p.hasPermission("gic.admin"))
						{
							SendMsg(p, "help-general.config");
							helpDisplayed = true;
						}

						if (!helpDisplayed) { SendMsg(p, "permission-denied"); }

						return true;
					}

					switch(args[0].toLowerCase())
					{
						case "a":
						case "add":
							SendMsg(p, "");
		
							if (p != null && 
								!p.hasPermission("gic.admin") && 
								!p.hasPermission("gic.add")) 
							{
								SendMsg(p, "permission-denied");
								return true; 
							}

							// Expected form is `add <commands> <type>`, plus `<item>` from the
							// console. Underscores become spaces and commas separate commands,
							// e.g. "say_hi,heal_me" gives ["say hi", "heal me"].
							int minArgs = 3;
							if (p == null) { minArgs++; }

							if (args.length < minArgs)
							{
								SendMsg(p, p == null ? "help-console.add" : "help-player.add");
								return true;
							}

							cmdAdd(p, 
								new ArrayList<>(Arrays.asList(args[1].replace("_", " ").split(","))), 
								args[2], 
								p == null ? args[3] : "");

							return true;
						case "c":
						case "clear":
							SendMsg(p, "");
		
							if (p != null && 
								!p.hasPermission("gic.admin") && 
								!p.hasPermission("gic.clear")) 
							{		
								SendMsg(p, "permission-denied");
								return true; 
							}

							// Returning false makes Bukkit also send the command's usage text.
							if (p == null && args.length < 2)
							{
								SendMsg(p, "help-console.clear");
								return false;
							}

							cmdClear(p, p == null ? args[1] : "");

							return true;
						case "r":
						case "reload":
							SendMsg(p, "");
		
							if (p != null && 
								!p.hasPermission("gic.admin") && 
								!p.hasPermission("gic.reload")) 
							{		
								SendMsg(p, "permission-denied");
								return true; 
							}

							reloadConfig();
		
							SendMsg(p, "reloaded");
		
							return true;
						case "cfg":
							SendMsg(p, "");
		
							// Non-admin players are turned away here with no message at all.
							if (p != null && 
								!p.hasPermission("gic.admin")) 
							{		
								return true; 
							}

							if (args.length < 2)
							{
								SendMsg(p, "help-general.config");
								return true;
							}

							switch(args[1].toLowerCase())
							{
								case "?":
									SendMsg(p, "help-general.config-optlist-header");
									SendMsg(p, "");
									SendMsg(p, "help-general.config-optlist-activation");
									return true;
								case "debug":
									// Only toggles the per-event action print in onPlayerUse.
									debugMode = !debugMode;
									return true;
								case "ac":
								case "activation":
									if (args.length <3) 
									{
										SendMsg(p, "help-general.config");
										return true;
									}

									if (args[2].equals("?"))
									{
										SendMsg(p, "help-general.config-activation-header");
										SendMsg(p, "");

										Iterator<Map.Entry<String, String>> it = activationMethods.entrySet().iterator();

									    while (it.hasNext()) 
									    { 
									    	Map.Entry<String, String> data = it.next();

									    	System.out.println("K: " + data.getKey());
									    	System.out.println("V: " + data.getValue());

									    	// The key and description are joined with ";;" so the
									    	// template can place them as %data1% and %data2%.
									    	SendMsg(p, "help-general.config-activation-data", 
									    			data.getKey() + ";;" + data.getValue()); 
									    }
										
										return true;
									}

									// Input is lowercased, stripped of spaces and split on commas.
									// E.g. "LCA, rcb,xyz" gives [lca, rcb], with xyz reported as
									// bad.
									String[] tmp = args[2].toLowerCase().replace(" ", "").split(",");
									List<String> methods = new ArrayList<>();

								    for(String t: tmp) 
								    {
								        if (activationMethods.containsKey(t))
								        {
								        	methods.add(t);
								        } else {
								        	SendMsg(p, "config-activation-bad", t);
								        }
								    }

								    // The valid codes replace the whole activation list. If every
								    // code is bad, an empty list is stored and no interaction
								    // triggers commands.
								    getConfig().set("config.activation", methods);
								    saveConfig();

								    SendMsg(p, "config-activation-header");

								    for(String method : methods)
								    {
								    	SendMsg(p, "config-activation-data", activationMethods.get(method));
								    }

									return true;
							}

							// An unknown cfg option ends here silently.
							return true;
						case "t":
						case "toggle":
							SendMsg(p, "");
		
							// Unlike most subcommands, this is not granted by `gic.admin`, only by
							// `gic.toggle`.
							if (p != null && 
								!p.hasPermission("gic.toggle")) 
							{		
								SendMsg(p, "permission-denied");
								return true; 
							}

							if (p == null && args.length < 3)
							{
								SendMsg(p, "help-console.toggle");
								return false;
							}

							// A player toggles their own held item; the console names both a
							// player and an item.
							cmdToggle(p, 
								p == null ? args[1] : "", 
								p == null ? args[2] : "");

							return true;
						case "i":
						case "info":
							SendMsg(p, "");
		
							if (p != null && 
								!p.hasPermission("gic.info")) 
							{		
								SendMsg(p, "permission-denied");
								return true; 
							}

							if (p == null && args.length < 2)
							{
								SendMsg(p, "help-console.info");
								return false;
							}

							cmdInfo(p,	p == null ? args[1] : "");

							return true;
						case "rn":
						case "reqname":
							SendMsg(p, "");
		
							if (p != null && 
								!p.hasPermission("gic.admin") && 
								!p.hasPermission("gic.reqname")) 
							{		
								SendMsg(p, "permission-denied");
								return true; 
							}

							// Expected form is `reqname <name>`, plus `<item>` from the console.
							int minArgs2 = 2;
							if (p == null) { minArgs2++; }

							if (args.length < minArgs2)
							{
								SendMsg(p, p == null ? "help-console.reqname" : "help-player.reqname");
								return true;
							}

							cmdReqName(p, 
								args[1],
								p == null ? args[2] : "");

							return true;
						case "rp":
						case "reqperm":
							SendMsg(p, "");
		
							if (p != null && 
								!p.hasPermission("gic.admin") && 
								!p.hasPermission("gic.reqperm")) 
							{		
								SendMsg(p, "permission-denied");
								return true; 
							}

							int minArgs3 = 2;
							if (p == null) { minArgs3++; }

							if (args.length < minArgs3)
							{
								SendMsg(p, p == null ? "help-console.reqperm" : "help-player.reqperm");
								return true;
							}

							// Permissions are split on commas like add's commands, with
							// underscores turned into spaces.
							cmdReqPerm(p, 
								new ArrayList<>(Arrays.asList(args[1].replace("_", " ").split(","))), 
								p == null ? args[2] : "");

							return true;
					}
					
					return true;
			}

		} catch (Exception ex) { log.log(Level.SEVERE, "GIC threw an exception during onPlayerUse:\n" + ex.getMessage()); return false; }
		
		// Reached for labels other than ic or itemcmd.
		return true;
	}

	void cmdAdd(Player p, List<String> commands, String cmdType, String cmdItem)
	{
		try
		{
			cmdType = cmdType.toLowerCase();
			if (p != null) { p.sendMessage(cmdType.replace("p", "player").replace("c", "console").substring(0, 1)); }

			// The type string is lowercased, and after the replacements its first character is
			// unchanged. So any type starting with "c" (e.g. "Console" or "c") means console and
			// anything else means player. Console types need `gic.admin` or `gic.add.console` from
			// a player.
			if (cmdType.replace("p", "player").replace("c", "console").substring(0, 1).equals("c") &&
				p != null &&
				!p.hasPermission("gic.admin") && 
				!p.hasPermission("gic.add.console")) 
			{		
				SendMsg(p, "add-no-console-rights");
				return; 
			}

			// An empty item means "use the held stack", which only a player sender can supply;
			// holding nothing (AIR) is refused.
			if (cmdItem.equals(""))
			{
				ItemStack ci = p.getInventory().getItemInMainHand();
	
				if (ci.getType() == Material.AIR) { SendMsg(p, "hold-item"); return; }
					cmdItem = ci.getType().toString();
			} else {
				// Uppercasing matches Material names, e.g. "diamond_sword" becomes
				// "DIAMOND_SWORD".
				cmdItem = cmdItem.toUpperCase();
			}
	
			// Re-adding to a bound item drops its old name and permission requirements, so only
			// the new commands and type remain. Per-player disable lists are not touched.
			if (getConfig().getConfigurationSection("items." + cmdItem) != null)
			{				
				getConfig().set("items." + cmdItem + ".name", null);
				getConfig().set("items." + cmdItem + ".permissions", null);
			}

			getConfig().set("items." + cmdItem + ".commands", commands);
			// The type is stored in full ("player" or "console"), which is what onPlayerUse
			// compares against; anything but the console type runs as the player.
			getConfig().set("items." + cmdItem + ".type", cmdType.replace("p", "player").replace("c", "console").substring(0, 1).equals("c") ? "console" : "player");

			// Writes the in-memory config to disk so the binding persists.
			saveConfig();
	
			SendMsg(p, "added-command");	
		} catch (Exception ex) { log.log(Level.SEVERE, "GIC threw an exception during cmdAdd:\n" + ex.getMessage()); }
	}

	void cmdClear(Player p, String cmdItem)
	{
		try
		{
			if (cmdItem.equals(""))
			{
				ItemStack ci = p.getInventory().getItemInMainHand();

				if (ci.getType() == Material.AIR) { SendMsg(p, "hold-item"); return; }
					cmdItem = ci.getType().toString();
			} else {
				cmdItem = cmdItem.toUpperCase();
			}

			if (getConfig().getConfigurationSection("items." + cmdItem) == null)
			{
				SendMsg(p, "has-no-commands");
			} else {
				// Removes the whole item section; players' disable entries for this item stay in
				// place.
				getConfig().set("items." + cmdItem, null);
				saveConfig();

				SendMsg(p, "cleared");
			}
		} catch (Exception ex) { log.log(Level.SEVERE, "GIC threw an exception during cmdClear:\n" + ex.getMessage()); }
	}

	void cmdReqName(Player p, String cmdName, String cmdItem)
	{
		try
		{
			if (cmdItem.equals(""))
			{
				ItemStack rn = p.getInventory().getItemInMainHand();

				if (rn.getType() == Material.AIR) { SendMsg(p, "hold-item"); return; }

				cmdItem = rn.getType().toString();
			}  else {
				cmdItem = cmdItem.toUpperCase();
			}

			if (getConfig().getConfigurationSection("items." + cmdItem) == null)
			{
				SendMsg(p, "has-no-commands");
			} else {
				// "none" in any case removes the name requirement; otherwise underscores become
				// spaces, e.g. "Magic_Wand" becomes "Magic Wand".
				if (cmdName.equalsIgnoreCase("none"))
				{
					getConfig().set("items." + cmdItem + ".name", null); 
					SendMsg(p, "name-removed"); 
				} else { 
					getConfig().set("items." + cmdItem + ".name", cmdName.replace("_", " ")); 
					SendMsg(p, "name-added"); }

				saveConfig();
			}		
		} catch (Exception ex) { log.log(Level.SEVERE, "GIC threw an exception during cmdReqName:\n" + ex.getMessage()); }
	}

	void cmdReqPerm(Player p, List<String> cmdPerm, String cmdItem)
	{
		try
		{
			if (cmdItem.equals(""))
			{
				ItemStack rn = p.getInventory().getItemInMainHand();

				if (rn.getType() == Material.AIR) { SendMsg(p, "hold-item"); return; }

				cmdItem = rn.getType().toString();
			} else {
				cmdItem = cmdItem.toUpperCase();
			}

			if (getConfig().getConfigurationSection("items." + cmdItem) == null)
			{
				SendMsg(p, "has-no-commands");
			} else {
				// If "none" appears anywhere in the list, all permission requirements are removed,
				// e.g. "a.b,none" clears them.
				if (cmdPerm.contains("none")) 
				{ 
					getConfig().set("items." + cmdItem + ".permissions", null); 
					SendMsg(p, "perm-removed");
				} else {
					getConfig().set("items." + cmdItem + ".permissions", cmdPerm);
					SendMsg(p, "perm-added");
				}

				saveConfig();
			}
		} catch (Exception ex) { log.log(Level.SEVERE, "GIC threw an exception during cmdReqPerm:\n" + ex.getMessage()); }		
	}

	@SuppressWarnings("deprecation")
	void cmdToggle(Player p, String cmdPlayer, String cmdItem)
	{
		try
		{
			if (cmdItem.equals(""))
			{
				ItemStack tg = p.getInventory().getItemInMainHand();

				if (tg.getType() == Material.AIR) { SendMsg(p, "hold-item"); return; }

				cmdItem = tg.getType().toString();
				// A player toggling from their hand always affects their own UUID.
				cmdPlayer = p.getUniqueId().toString();
			} else {
				cmdItem = cmdItem.toUpperCase();

				// A leading "!" uses the rest of the argument as the player key directly
				if (cmdPlayer.length() >= 1 && !cmdPlayer.substring(0,1).equals("!"))
				{
					// Only online players resolve; the name is replaced with their UUID so it
					// matches the key onPlayerUse reads.
					Player tmp = getServer().getPlayer(cmdPlayer);

					if (tmp == null) { SendMsg(p, "toggle-player-not-online"); return; }

					cmdPlayer = tmp.getUniqueId().toString();			
				} else {
					cmdPlayer = cmdPlayer.substring(1, cmdPlayer.length());		
				}
			}

			if (getConfig().getConfigurationSection("items." + cmdItem) == null)
			{
				SendMsg(p, "has-no-commands");
			} else {
				List<String> disabled = getConfig().getStringList("players." + cmdPlayer + ".disabled");

				// Each call flips membership: a disabled item is re-enabled and an enabled one is
				// disabled.
				if (disabled.contains(cmdItem)) 
				{ 
					disabled.remove(cmdItem); 
					SendMsg(p, "toggle-on"); 
				} else { 
					disabled.add(cmdItem); 
					SendMsg(p, "toggle-off"); 
				}

				// An empty list removes the whole `players.<key>` node; e.g. disabled [STICK],
				// toggling STICK leaves [] and the node is deleted.
				if (disabled.size() > 0)
				{
					getConfig().set("players." + cmdPlayer + ".disabled", disabled);
				} else { 
					getConfig().set("players." + cmdPlayer + ".disabled", null);
					getConfig().set("players." + cmdPlayer, null);
				}

				saveConfig();
			}
		} catch (Exception ex) { log.log(Level.SEVERE, "GIC threw an exception during cmdToggle:\n" + ex.getMessage()); }		
	}

	void cmdInfo(Player p, String cmdItem)
	{
		try
		{
			if (cmdItem.equals(""))
			{
				ItemStack info = p.getInventory().getItemInMainHand();

				if (info.getType() == Material.AIR) { SendMsg(p, "hold-item"); return; }

				cmdItem = info.getType().toString();
			} else {
				cmdItem = cmdItem.toUpperCase();
			}

			// Blank spacer before the report, which lists type, commands, then permissions and
			// name only if set, then activation codes.
			SendMsg(p, "");

			if (getConfig().getConfigurationSection("items." + cmdItem) == null)
			{
				SendMsg(p, "has-no-commands");
			} else {
				List<String> commands = getConfig().getStringList("items." + cmdItem + ".commands");
				List<String> permissions = getConfig().getStringList("items." + cmdItem + ".permissions");

				SendMsg(p, "info-cmd-header", getConfig().getString("items." + cmdItem + ".type"));

				for(String c : commands) { SendMsg(p, "info-cmd-data", c); }

				if (permissions.size() > 0)
				{
					SendMsg(p, "");
					SendMsg(p, "info-perm-header");

					for(String pm : permissions) { SendMsg(p, "info-perm-data", pm); }
				}

				String itemName = getConfig().getString("items." + cmdItem + ".name");

				if (itemName != null)
				{
					SendMsg(p, "");
					SendMsg(p, "info-name-header", itemName);
				}

				List<String> activationActions = getConfig().getStringList("config.activation");

				SendMsg(p, "");

				if (activationActions.size() == 0)
				{
					SendMsg(p, "info-activation-never");
				} else {
					SendMsg(p, "info-activation");

					for(String action : activationActions)
					{
						// Codes in the config that are not in activationMethods are left out of
						// the list.
						if (activationMethods.containsKey(action)) 
						{
							SendMsg(p, "config-activation-data", activationMethods.get(action));
						}
					}
				}
			}
		} catch (Exception ex) { log.log(Level.SEVERE, "GIC threw an exception during cmdInfo:\n" + ex.getMessage()); }
	}

	/**
	 * Looks up `strings.<msg>` and splits it on "%br%" into separate lines. Each line gets
	 * %player% filled, & colour codes translated, and is sent to the player or printed for the
	 * console.
	 */
	void SendMsg(Player p, String msg)
	{
		try
		{
			// A blank key is used by callers as a spacer and prints an empty line without any
			// lookup.
			if (msg.trim() != "") {
				String tmp = getConfig().getString("strings." + msg);
				List<String> helpMsg = new ArrayList<String>();

				if (tmp == null) { 
					// A missing template still produces output, naming the key so the config can
					// be corrected.
					helpMsg.add("The admin doesn't have the messages configured properly.\n"+
								"Tell him/her to fix code '" + msg + "'"); 
				} else { 
					// E.g. "Line one%br%Line two" is sent as two separate messages.
					helpMsg = new ArrayList<String>(Arrays.asList(tmp.split("%br%"))); 
				}

				for(int x = 0; x < helpMsg.size(); x++) 
				{ 
					// With no player, %player% becomes "Console".
					helpMsg.set(x, helpMsg.get(x).replace("%player%", p == null ? "Console" : p.getName()));

					if (p == null)
					{
						System.out.println(ChatColor.translateAlternateColorCodes('&', helpMsg.get(x))); 
					} else { 
						p.sendMessage(ChatColor.translateAlternateColorCodes('&', helpMsg.get(x))); 
					} 
				} 
			} else {
				if (p == null)
				{
					System.out.println("");
				} else { 
					p.sendMessage(""); 
				} 
			}
		} catch (Exception ex) { log.log(Level.SEVERE, "GIC threw an exception during SendMsg:\n" + ex.getMessage()); }
	}

	/**
	 * True when any configured code matches the event's action; unknown codes are ignored. An
	 * empty or absent list gives false, so nothing triggers.
	 */
	Boolean validActivation(Action playerAction)
	{
		try
		{
			List<String> activationActions = getConfig().getStringList("config.activation");

			for(String action : activationActions)
			{
				switch (action)
				{
					case "lca":
						if (playerAction == Action.LEFT_CLICK_AIR) { return true; }
						break;
					case "lcb":
						if (playerAction == Action.LEFT_CLICK_BLOCK) { return true; }
						break;
					case "rca":
						if (playerAction == Action.RIGHT_CLICK_AIR) { return true; }
						break;
					case "rcb":
						if (playerAction == Action.RIGHT_CLICK_BLOCK) { return true; }
						break;
					case "phy":
						if (playerAction == Action.PHYSICAL) { return true; }
						break;
				}
			}

			return false;
		} catch (Exception ex) { log.log(Level.SEVERE, "GIC threw an exception during getActivationAction:\n" + ex.getMessage()); return false; }
	}
	
	/**
	 * Prints the text to standard output.
	 */
	void c(String msg) { System.out.println(msg); }

	/**
	 * Same lookup and output as the two-argument SendMsg, plus placement of data into the
	 * template.
	 */
	void SendMsg(Player p, String msg, String data)
	{
		try
		{
			String tmp = getConfig().getString("strings." + msg);
			List<String> helpMsg = new ArrayList<>();

			if (tmp == null) { 
				helpMsg.add("The admin doesn't have the messages configured properly.\n"+
							"Tell him/her to fix code '" + msg + "'"); 
			} else { 
				helpMsg = new ArrayList<>(Arrays.asList(tmp.split("%br%"))); 
			}

			for(int x = 0; x < helpMsg.size(); x++) 
			{ 
				// Data with ";;" fills numbered slots: "lca;;Air is left clicked" sets %data1% to
				// "lca" and %data2% to the description. Data without ";;" fills only %data%.
				String[] dt = data.split(";;");

				if (dt.length != 1)
				{
					for(int z = 0; z <dt.length; z++)
					{
						helpMsg.set(x, helpMsg.get(x).replace("%data" + String.valueOf(z+1) + "%", dt[z]));
					}
				} else {
					helpMsg.set(x, helpMsg.get(x).replace("%data%", data));
				}

				helpMsg.set(x, helpMsg.get(x).replace("%player%", p == null ? "Console" : p.getName()));
				// %data% is also filled with the whole raw string, so in the multi-part case it
				// shows the parts still joined by ";;".
				helpMsg.set(x, helpMsg.get(x).replace("%data%", data));

				if (p == null)
				{
					System.out.println(ChatColor.translateAlternateColorCodes('&', helpMsg.get(x))); 
				} else { 
					p.sendMessage(ChatColor.translateAlternateColorCodes('&', helpMsg.get(x))); 
				} 
			}
		} catch (Exception ex) { log.log(Level.SEVERE, "GIC threw an exception during SendMsg(d):\n" + ex.getMessage()); }
	}

	/**
	 * Fills "!#" with the count and picks word forms: zero and counts above one take the plural,
	 * anything else the singular. E.g. "!# item!s !ia ready" gives "1 item is ready" for 1 and "0
	 * items are ready" for 0. Negative counts take the singular forms.
	 */
	String pluralize(String disp, Integer count)
	{
		try
		{
			disp = disp.replace("!#", count.toString());

			if (count > 1 || count == 0)
			{
				disp = disp.replace("!s", "s");
				disp = disp.replace("!ia", "are");
				disp = disp.replace("!ww", "were");
				disp = disp.replace("!hh", "have");
			} else {
				disp = disp.replace("!s", "");
				disp = disp.replace("!ia", "is");
				disp = disp.replace("!ww", "was");
				disp = disp.replace("!hh", "has");		
			}

			return (disp);
		} catch (Exception ex) { log.log(Level.SEVERE, "GIC threw an exception during pluralize:\n" + ex.getMessage()); return (disp); }
	}
}
