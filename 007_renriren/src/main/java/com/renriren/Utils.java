package com.renriren;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.TimeUnit;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionDefault;
import org.bukkit.util.BlockIterator;

/**
 * Utilities class with methods used by all other classes
*/
public class Utils {
   public static KidTool plugin; // Pointer back to main plugin class
   public static Map<String, String> enchKeyMapper = new HashMap<>(); // used by item integrators to determine actual key for an enchantment
   private static Map<String, List<EntityType>> mobs = new HashMap<>(); // holds master list of mobs, along with groupings of them
   private static Map<String, Map<UUID, Long>> cooldowns = new HashMap<>(); // holds the player cooldowns, grouped by function

   /**
    * Initializes the utilities with the parent plugin
    * @param instance The parent plugin
   */
   public static void Init(KidTool instance) {
      plugin = instance;
      setupVariables();
   }

   /**
    * Method to get a World object from its string form, used mostly for config-based commands
    * @param world The name of the world
    * @param defaultWorld The world to return if the provided name doesn't match anything
    * @return World object, which will be the defaultWorld if the level wasn't found or was empty
   */
   public static World getWorld(String world, World defaultWorld) {
      if (world.trim().equals("")) {
         return defaultWorld;
      }
      World w = plugin.getServer().getWorld(world);
      // An unknown world name falls back to the given default, the same as a blank name.
      return (w == null) ? defaultWorld : w;
   }

   /**
    * Method to check to see if the provided CommandSender has the requested permission, or if the plugin is configured to not use permission-based administration at all
    * @param sender The entity to check the permission for
    * @param perm The name of the permission
    * @return Boolean
   */
   public static boolean hasPerm(CommandSender sender, String perm) {
      if (plugin.getConfig().getBoolean("config.use-permissions")) {
         // The permission is built with a default of FALSE, so it is not granted by default.
         return sender.hasPermission(new Permission(perm, PermissionDefault.FALSE));
      } else {
         // When permission-based administration is off, everyone passes this check.
         return true;
      }
   }

   /**
    * Method to activate a magical item by carrying out its configured function
    * @param itemcode The internal code for the item
    * @param p Player performing the action
    */
   @SuppressWarnings("deprecation")
   public static void activateItem(String itemcode, Player p) {
      // Get function parameters from config
      ConfigurationSection funcs = plugin.getConfig().getConfigurationSection("config.items." + itemcode + ".function");
      if (funcs == null) {
         return;
      }
      // The cooldown starts before any function runs. A spawn that later fails on an unknown mob
      // still uses up the item's cooldown. A cooldown of 0 stores the current time, so the next
      // check finds it already expired.
      usedFunction(itemcode, p, plugin.getConfig().getInt("config.items." + itemcode + ".cooldown", 0)); // Activate item's cooldown.
      // Loop through functions and carry out requested action(s)
      for (String function : funcs.getKeys(false)) {
         switch (function.toLowerCase()) {
         case "consolecommands": // For this function, key = string array of commands
            // Run through provided commands and carry them out
            for (String command : funcs.getStringList(function)) {
               // Each @p is replaced with the activating player's name before the command is run.
               command = command.replace("@p", p.getName());
               plugin.getServer().dispatchCommand(plugin.getServer().getConsoleSender(), command);
            }
            break;
         case "playercommands": // For this function, key = string array of commands run as the player
            // Run through provided commands and carry them out
            for (String command : funcs.getStringList(function)) {
               command = command.replace("@p", p.getName());
               p.performCommand(command);
            }
            break;
         case "time": // for this function, key = desired world time
            // Set world time, and we're done
            p.getWorld().setTime(funcs.getInt(function));
            break;
         case "spawn": // For this function, we have a sublist for options
            // Get sublist settings
            String mobname = funcs.getString(function + ".mob"); // mob type or spawn group name
            int qty = funcs.getInt(function + ".qty", 1); // defaults to 1
            // Any location setting other than "player", including a missing one, spawns at the
            // block the player is looking at, up to 50 blocks away.
            Location location = (funcs.getString(function + ".location", "target").equals("player")) ? p.getLocation() : Utils.getTargetBlock(p, 50)
                  .getLocation(); // if spawn target is anything but player, it's at target block
            // check to see if we need to add some location information to the spawn relative to its target information
            String locadd = funcs.getString(function + ".location-add");
            if (locadd != null) {
               String[] tmp = locadd.split(",");
               // Only exactly three comma-separated parts are applied; any other count is ignored
               // without a warning.
               if (tmp.length == 3) {
                  try {
                     int x, y, z;
                     x = Integer.valueOf(tmp[0].trim());
                     y = Integer.valueOf(tmp[1].trim());
                     z = Integer.valueOf(tmp[2].trim());
                     // The offset is added to the location in place, before the per-mob lift of
                     // two blocks.
                     location.add(x, y, z);
                  } catch (NumberFormatException ex) {
                     plugin.getLogger().warning("** Invalid location modification (" + locadd + ") for spawning in itemcode " + itemcode + "!");
                  }
               }
            }
            // Get the entity type from the command format
            EntityType ent = getEntityFromString(mobname);
            if (ent == null) {
               msg("problem", p); // Unknown mob type or spawn group
               return;
            }

            // Spawn the mobs!
            for (int x = 1; x <= qty; x++) {
               // Each mob spawns two blocks above a clone of the location, so the shared location
               // is not shifted once per mob.
               p.getWorld().spawnEntity(location.clone().add(0, 2, 0), ent);
            }
            break;
         case "weather": // for this function, key = string, "storm" for a storm, anything else clears it
            p.getWorld().setStorm(funcs.getString(function).equalsIgnoreCase("storm"));
            break;
         }
      }
   }

   /**
    * Method to return the EntityType object that matches the string that the player typed
    * @param entname The entity name that the player requested
    * @return EntityType object, or null if none was found
    */
   public static EntityType getEntityFromString(String entname) {
      try {
         // Names are matched to enum constants case-insensitively, with spaces treated as
         // underscores, so "cave spider" matches CAVE_SPIDER.
         return EntityType.valueOf(entname.toUpperCase().replace(' ', '_'));
      } catch (IllegalArgumentException ex) {
         // Not a valid entity. Check spawn groups to see if this is a group name
         if (!mobs.containsKey(entname.toLowerCase()) || mobs.get(entname.toLowerCase()).isEmpty()) {
            return null;
         }
         // A group name picks one member at random each time, so repeated spawns of a group can
         // give different mobs.
         String chosen = mobs.get(entname.toLowerCase()).get(ThreadLocalRandom.current().nextInt(mobs.get(entname.toLowerCase()).size())).name();

         try {
            return EntityType.valueOf(chosen.toUpperCase().replace(' ', '_'));
         } catch (IllegalArgumentException ex2) {
            plugin.getLogger().warning("** Invalid entity type (" + chosen + ") in spawn group " + entname + "!");
            return null;
         }
      }
   }

   /**
    * Method to determine if the provided itemcode has the specified action as its activator
    * @param itemcode The internal code of the item
    * @param action The player interaction with the world to determine if it's a valid activation method for this item
    * @return Boolean
    */
   public static boolean canItemActivate(String itemcode, Action action) {
      List<String> activations = plugin.getConfig().getStringList("config.items." + itemcode + ".activatesby");
      for (String act : activations) {
         // Configured activators match the action's enum name case-insensitively, with spaces read
         // as underscores, so "right click air" matches RIGHT_CLICK_AIR.
         if (act.replace(' ', '_').equalsIgnoreCase(action.name())) {
            return true;
         }
      }
      return false;
   }

   /**
    * Method to determine if the activation method for the provided itemcode will cancel the listener event
    * @param itemcode The internal code of the item
    * @return Boolean
    */
   public static boolean itemCancelsEvent(String itemcode) {
      return plugin.getConfig().getBoolean("config.items." + itemcode + ".cancelevent", false);
   }

   /**
    * Method to clear out any cooldowns that a player might have pending
    * @param u The UUID of the player
    */
   public static void cleanupPlayer(UUID u) {
      for (Map.Entry<String, Map<UUID, Long>> data : cooldowns.entrySet()) {
         // Cooldowns live only in this in-memory map, so removing the player from every group
         // clears all of their pending cooldowns.
         if (data.getValue().containsKey(u)) { // Cooldowns are held in memory only
            data.getValue().remove(u);
         }
      }
   }

   /**
    * Method to check to see if a function is available for use. Does not tell the player about a remaining cooldown
    * @param command The name of the cooldown action required
    * @param p The player to test
    * @return Boolean
    */
   public static boolean isFunctionReady(String command, Player p) {
      return isFunctionReady(command, p, false);
   }

   /**
    * Method to check to see if a function is available for use. Tells the player about a remaining cooldown only if the informPlayer argument is true
    * @param command The name of the cooldown action required
    * @param p The player to check
    * @param informPlayer Whether to inform the player or not
    * @return Boolean
    */
   public static boolean isFunctionReady(String command, Player p, boolean informPlayer) {
      if (!hasPerm(p, "kidtool.use." + command)) {
         msg("access-denied", p);
         return false;
      }
      // The exemption is checked after the use permission, so an exempt player still needs
      // kidtool.use.<command> when permissions are on.
      if (p.hasPermission(new Permission("kidtool.cooldown-exempt", PermissionDefault.FALSE))) {
         return true; // User doesn't get cooldowns
      }

      // Cooldown groups are keyed by the lowercased command, the same way usedFunction stores
      // them, so any mix of case finds the same group.
      if (!cooldowns.containsKey(command.toLowerCase())) {
         return true; // Function doesn't even use cooldowns
      }
      if (!cooldowns.get(command.toLowerCase()).containsKey(p.getUniqueId())) {
         return true; // Player doesn't have a cooldown
      }

      // The cast applies to the millisecond difference before dividing by 1000, and integer
      // division drops the fraction. So with 999 ms left the result is 0, and the cooldown counts
      // as expired.
      int timeRemaining = (int) (cooldowns.get(command.toLowerCase()).get(p.getUniqueId()) - System.currentTimeMillis()) / 1000;
      if (timeRemaining > 0) {
         if (informPlayer) {
            // Still on cooldown, tell them how long is left
            Map<String, String> msgdata = new HashMap<>();
            msgdata.put("%totalseconds%", String.valueOf(timeRemaining));
            msgdata.put("%display%", Utils.timeDisplay(timeRemaining));
            msg("cooldown", p, msgdata);
         }
         return false;
      } else {
         // Cooldown has expired
         cooldowns.get(command.toLowerCase()).remove(p.getUniqueId());
         return true;
      }
   }

   /**
    * Method to set a cooldown upon a player, if they've used a specific function
    * @param command The name of the cooldown action that was just used
    * @param p The player who used the thing
    * @param seconds The number of seconds the thing is on cooldown for
    */
   public static void usedFunction(String command, Player p, int seconds) {
      if (!cooldowns.containsKey(command.toLowerCase())) {
         cooldowns.put(command.toLowerCase(), new HashMap<>());
      }
      // The stored value is the absolute expiry time in milliseconds, not a duration. Calling this
      // again overwrites any earlier expiry for this player and command.
      cooldowns.get(command.toLowerCase()).put(p.getUniqueId(), System.currentTimeMillis() + (seconds * 1000));
   }

   /**
    * Simpler macro to send an immutable message to a CommandSender
    * @param msgCode The key for the message to send, which corresponds to the last section of a line in the messages block in the config
    * @param sender The entity to send the message to
    */
   public static void msg(String msgCode, CommandSender sender) {
      // A message code that is missing from the config sends nothing.
      if (plugin.getConfig().getString("messages." + msgCode) == null) {
         return;
      }
      msgTransmit(plugin.getConfig().getString("messages." + msgCode), sender);
   }

   /**
    * Simpler macro to send a mutable message to a CommandSender
    * @param msgCode The key for the message to send, which corresponds to the last section of a line in the messages block in the config
    * @param sender The entity to send the message to
    * @param data Map of keys (the text to replace in the message) to values (the text to replace it with)
    */
   public static void msg(String msgCode, CommandSender sender, Map<String, String> data) {
      if (plugin.getConfig().getString("messages." + msgCode) == null) {
         return;
      }
      String tmp = plugin.getConfig().getString("messages." + msgCode, msgCode);
      for (Map.Entry<String, String> mapData : data.entrySet()) {
         tmp = tmp.replace(mapData.getKey(), mapData.getValue());
      }
      msgTransmit(tmp, sender);
   }

   /**
    * Method to send a message to a CommandSender, given the text of the final message to send. Applies all colour and text formatting codes.
    * @param msg The final message to send to the CommandSender. %br% is the only code processed, and it means "soft return, begin adding text on new line."
    * @param sender The entity who is to receive the message
    */
   public static void msgTransmit(String msg, CommandSender sender) {
      // A space is appended before splitting because split drops trailing empty strings; this way
      // a message ending in %br% still sends its final blank line. For example, "a%br%" becomes
      // "a%br% " and sends "a" and " ".
      for (String m : (msg + " ").split("%br%")) {
         sender.sendMessage(ChatColor.translateAlternateColorCodes('&', m));
      }
   }

   /**
    * Method to get and return a random valid mob
    * @param mobtype Name of a spawn group, or "all" to match all mobs
    * @return EntityType object
    */
   public static EntityType getRandomMobType(String mobtype) {
      if (!mobs.containsKey(mobtype.toLowerCase()) || mobs.get(mobtype.toLowerCase()).isEmpty()) {
         plugin.getLogger().warning("** Invalid mob type (" + mobtype + ") passed to getRandomMobType!");
         // An unknown or empty group falls back to a chicken and logs a warning instead of failing.
         return EntityType.CHICKEN; // Fall back to a harmless mob
      }
      return mobs.get(mobtype.toLowerCase()).get(ThreadLocalRandom.current().nextInt(mobs.get(mobtype.toLowerCase()).size()));
   }

   /**
    * Method to pull the block that a player is currently looking at
    * @param player The player to get the look from
    * @param range How far out to look
    * @return Block object, or the nearest intersection to range
    */
   public static final Block getTargetBlock(Player player, int range) {
      @SuppressWarnings("deprecation")
      BlockIterator iter = new BlockIterator(player, range);
      // The first block from the iterator is kept as a fallback. The loop stops at the first
      // non-air block; if every block up to the range is air, the farthest block is returned.
      Block lastBlock = iter.next();
      while (iter.hasNext()) {
         lastBlock = iter.next();
         if (lastBlock.getType() != Material.AIR) {
            break;
         }
      }
      return lastBlock;
   }

   /**
    * Method to issue a magical item to a player, when slot is not provided
    * @param itemcode The internal code for the item to issue
    * @param p The player to issue the item to
    */
   public static void IssueItem(String itemcode, Player p) {
      IssueItem(itemcode, p, -1);
   }
   
   /**
    * Method to put a magical item into a player's inventory, including parsing permissions, material, amount, etc. Any error is caught and its stack trace printed
    * @param itemcode The code from the config for the magical item to issue
    * @param p The player receiving the item
    * @param slotoverride Not used; the slot configured for the item decides where it goes
    */
   public static void IssueItem(String itemcode, Player p, int slotoverride) {
      try {
         // Placeholder data for messages
         Map<String, String> msgdata = new HashMap<>();
         msgdata.put("%item%", itemcode);

         // Get the item configuration data from config file
         ConfigurationSection cfg = plugin.getConfig().getConfigurationSection("config.items." + itemcode);

         if (cfg == null) {
            // check for item
            msg("invalid-item", p, msgdata);
            return;
         }

         // See if they're issuing a multi-item
         if (cfg.getConfigurationSection("0") != null) {
            // Run through the subkeys and issue those one-by-one
            for (String subkey : cfg.getKeys(false)) {
               IssueItem(itemcode + "." + subkey, p, -1);
            }
            return;
         }

         String strMaterial = cfg.getString("material");
         String name = cfg.getString("name", "");
         String perm = cfg.getString("permission");
         List<String> lore = cfg.getStringList("lore");
         int qty = cfg.getInt("qty", 1);
         int slot = cfg.getInt("slot", -1);
         ConfigurationSection enchants = cfg.getConfigurationSection("enchants");
         
         // Check permissions
         if (plugin.getConfig().getBoolean("config.use-permissions") && perm != null && !p.hasPermission(perm)) {
            msg("access-denied", p, msgdata);
            return;
         }

         Material material = Material.matchMaterial(strMaterial);

         if (material == null) {
            plugin.getLogger().warning("** Invalid material specified for item " + itemcode);
            msg("invalid-item", p, msgdata);
            return;
         }

         ItemStack ret = new ItemStack(material, qty);
         ItemMeta im = ret.getItemMeta();
         if (!name.equals("")) {
            im.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
         }
         im.setLore(lore);

         ret.setItemMeta(im);
         ItemStack finalitem;
         // The tag that marks the stack with its itemcode and applies enchants is written through
         // a different helper depending on the server generation.
         if (plugin.isAncientMC()) {
            finalitem = Item113.applyTag(ret, itemcode, enchants);
         } else {
            finalitem = Item114.applyTag(ret, itemcode, enchants);
         }
         
         // Either add to the first slot available, or the specified slot
         if (slot == -1) {
            // addItem returns the stacks that did not fit, keyed by index; those are dropped at
            // the player rather than lost.
            for (Map.Entry<Integer, ItemStack> leftovers : p.getInventory().addItem(finalitem).entrySet()) {
               p.getWorld().dropItemNaturally(p.getLocation(), leftovers.getValue());
            }
            return;
         } else if (p.getInventory().getItem(slot) == null) {
            p.getInventory().setItem(slot, finalitem);
         } else {
            // The existing item is cloned before being overwritten. The copy is then re-added to
            // the inventory, and anything that does not fit is dropped at the player's feet.
            ItemStack exist = p.getInventory().getItem(slot).clone();
            p.getInventory().setItem(slot, finalitem);
            for (Map.Entry<Integer, ItemStack> leftovers : p.getInventory().addItem(exist).entrySet()) {
               p.getWorld().dropItemNaturally(p.getLocation(), leftovers.getValue());
            }
            return;
         }
         return;
      } catch (Exception ex) {
         ex.printStackTrace();
      }
   }

   /**
    * Method to set up the mob master lists, as well as enchantment name maps
    */
   public static void setupVariables() {
      // Set up mob types, a master list of mobs as well as mob group members
      mobs.clear();
      // "all" is rebuilt on every call. It holds only members of the configured groups, so it
      // stays empty when no spawn groups are configured.
      mobs.put("all", new ArrayList<>());

      ConfigurationSection cfg = plugin.getConfig().getConfigurationSection("config.spawngroups");

      if (cfg != null) {
         for (String groupname : cfg.getKeys(false)) {
            // Skip any group called "all"
            if (groupname.equalsIgnoreCase("all")) {
               plugin.getLogger().warning("** 'all' is reserved for the global group");
               continue;
            }
            mobs.put(groupname.toLowerCase(), new ArrayList<>());
            // Run through mobs and add them to this group
            for (String mobname : cfg.getStringList(groupname)) {
               try {
                  EntityType ent = EntityType.valueOf(mobname.toUpperCase().replace(' ', '_'));
                  mobs.get(groupname.toLowerCase()).add(ent);
               } catch (IllegalArgumentException ex) {
                  // Not a valid entity...skip
                  plugin.getLogger().warning("** Skipping invalid mob type (" + mobname + ") in spawn group " + groupname);
               }
            }
         }
         // Add each group's entity types to the master catalog, if they don't already exist there
         for (Map.Entry<String, List<EntityType>> data : mobs.entrySet()) {
            if (data.getKey().equals("all")) {
               continue; // skip the "all" group
            }
            // Remove anything already in the master list from this group
            List<EntityType> tmp = new ArrayList<>(data.getValue());
            tmp.removeAll(mobs.get("all"));
            // Now add the difference to the master list
            mobs.get("all").addAll(tmp);
         }
      }

      // Update the enchants list, which is used by integrators
      enchKeyMapper.clear();
      // This map is keyed by the server's enchantment enum names and gives the lowercase key names
      // used by the item helpers.
      enchKeyMapper.put("PROTECTION_FIRE", "fire_protection");
      enchKeyMapper.put("DAMAGE_ALL", "sharpness");
      enchKeyMapper.put("ARROW_FIRE", "flame");
      enchKeyMapper.put("WATER_WORKER", "aqua_affinity");
      enchKeyMapper.put("ARROW_KNOCKBACK", "punch");
      enchKeyMapper.put("LOYALTY", "loyalty");
      enchKeyMapper.put("DEPTH_STRIDER", "depth_strider");
      enchKeyMapper.put("VANISHING_CURSE", "vanishing_curse");
      enchKeyMapper.put("DURABILITY", "unbreaking");
      enchKeyMapper.put("KNOCKBACK", "knockback");
      enchKeyMapper.put("LUCK", "luck_of_the_sea");
      enchKeyMapper.put("BINDING_CURSE", "binding_curse");
      enchKeyMapper.put("LOOT_BONUS_BLOCKS", "fortune");
      enchKeyMapper.put("PROTECTION_ENVIRONMENTAL", "protection");
      enchKeyMapper.put("DIG_SPEED", "efficiency");
      enchKeyMapper.put("MENDING", "mending");
      enchKeyMapper.put("FROST_WALKER", "frost_walker");
      enchKeyMapper.put("LURE", "lure");
      enchKeyMapper.put("LOOT_BONUS_MOBS", "looting");
      enchKeyMapper.put("PIERCING", "piercing");
      enchKeyMapper.put("PROTECTION_EXPLOSIONS", "blast_protection");
      enchKeyMapper.put("DAMAGE_UNDEAD", "smite");
      enchKeyMapper.put("MULTISHOT", "multishot");
      enchKeyMapper.put("FIRE_ASPECT", "fire_aspect");
      enchKeyMapper.put("CHANNELING", "channeling");
      enchKeyMapper.put("SWEEPING_EDGE", "sweeping");
      enchKeyMapper.put("THORNS", "thorns");
      enchKeyMapper.put("DAMAGE_ARTHROPODS", "bane_of_arthropods");
      enchKeyMapper.put("OXYGEN", "respiration");
      enchKeyMapper.put("RIPTIDE", "riptide");
      enchKeyMapper.put("SILK_TOUCH", "silk_touch");
      enchKeyMapper.put("QUICK_CHARGE", "quick_charge");
      enchKeyMapper.put("PROTECTION_PROJECTILE", "projectile_protection");
      enchKeyMapper.put("IMPALING", "impaling");
      enchKeyMapper.put("PROTECTION_FALL", "feather_falling");
      enchKeyMapper.put("ARROW_DAMAGE", "power");
      enchKeyMapper.put("ARROW_INFINITE", "infinity");
   }

   /**
    * Method to convert a time, as integer seconds, into a printable form which uses the plugin configuration to determine whether to use long or short form
    * @param secs Desired number of seconds, as integer
    * @return Printable form, taking into account the use-brief-time-display setting in the config
    */
   public static String timeDisplay(int secs) {
      return timeDisplay(secs, plugin.getConfig().getBoolean("config.use-brief-time-display"));
   }

   /**
    * Method to convert a time, as integer seconds, into a printable form. The long form omits any zero days, hours, minutes or seconds
    * @param secs Desired number of seconds, as integer
    * @param shortFormat If true, we do 00:00:00 as opposed to english
    * @return The time in one of two formats, depending on parameter
    */
   public static String timeDisplay(int secs, boolean shortFormat) {
      if (shortFormat) {
         // In short form the hours are not wrapped at a day. For example, 90061 seconds prints
         // "25:01:01".
         return String.format(
               "%02d:%02d:%02d", TimeUnit.SECONDS.toHours(secs),
               TimeUnit.SECONDS.toMinutes(secs) % TimeUnit.HOURS.toMinutes(1),
               secs % TimeUnit.MINUTES.toSeconds(1)
         );
      }
      // In long form, 90061 seconds gives 1 day, 1 hour, 1 minute and 1 second, printed as "1 day,
      // 1 hour, 1 minute, 1 second". Zero parts are skipped, so 0 seconds returns an empty string.
      int days = secs / (3600 * 24);
      int hours = (secs % (3600 * 24)) / 3600;
      int mins = (secs % (3600 * 24)) % 3600 / 60;
      secs = (secs % (3600 * 24)) % 3600 % 60;
      String timeString = (days > 0) ? pluralize("!# day!s", days) : "";
      timeString += (hours > 0) ? (timeString.equals("") ? "" : ", ") + pluralize("!# hour!s", hours) : "";
      timeString += (mins > 0) ? (timeString.equals("") ? "" : ", ") + pluralize("!# minute!s", mins) : "";
      timeString += (secs > 0) ? (timeString.equals("") ? "" : ", ") + pluralize("!# second!s", secs) : "";
      return timeString;
   }

   /**
    * Method to convert a string (typically from config) into its plural form. Only meant for English
    * @param message String Message containing directives to convert
    * @param value Desired value of the string
    * @return The message, with appropriate directives replaced.
    */
   public static String pluralize(String message, int value) {
      // replaceAll treats the directive as a regular expression; these tokens contain no special
      // characters. "!# day!s" with 3 becomes "3 days".
      String ret = message.replaceAll("!#", String.valueOf(value));
      ret = ret.replaceAll("!s", (value == 1) ? "" : "s");
      ret = ret.replaceAll("!es", (value == 1) ? "" : "es");
      ret = ret.replaceAll("!ies", (value == 1) ? "y" : "ies");
      ret = ret.replaceAll("!oo", (value == 1) ? "oo" : "ee"); // GOOSE, TOOTH
      ret = ret.replaceAll("!an", (value == 1) ? "an" : "en"); // WOMAN
      ret = ret.replaceAll("!us", (value == 1) ? "us" : "i"); // CACTUS, FUNGUS
      ret = ret.replaceAll("!is", (value == 1) ? "is" : "es"); // CRISIS, DIAGNOSIS
      ret = ret.replaceAll("!on", (value == 1) ? "on" : "a"); // before !o, which would consume it
      ret = ret.replaceAll("!o", (value == 1) ? "o" : "oes"); // TOMATO, ECHO
      ret = ret.replaceAll("!lf", (value == 1) ? "lf" : "lves"); // CALF, SELF
      ret = ret.replaceAll("!ia", (value == 1) ? "is" : "are"); // is / are
      ret = ret.replaceAll("!ww", (value == 1) ? "was" : "were"); // was / were
      return ret;
   }
}
