/*
 * Stores and reads a custom item code in an item's persistent data container, and applies
 * configured enchantments looked up by namespaced key. Init must run before either method, because
 * it creates the plugin-scoped key that both use.
 */
package com.renriren;

import org.bukkit.NamespacedKey;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.enchantments.EnchantmentWrapper;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class Item114 {
  private static KidTool plugin;
  private static NamespacedKey customItemTag = null; // key to store custom item code tag
  
  public static void Init(KidTool instance) {
    plugin = instance;
    customItemTag = new NamespacedKey(plugin, "customItemTag");
  }
  
  public static String getItemCode(ItemStack i) {
    if(i == null) return "";
    if(!i.hasItemMeta()) return "";
    if(!i.getItemMeta().getPersistentDataContainer().has(customItemTag, PersistentDataType.STRING))
      return "";
    return i.getItemMeta().getPersistentDataContainer().get(customItemTag, PersistentDataType.STRING);
  }
  
  public static ItemStack applyTag(ItemStack i, String itemcode, ConfigurationSection enchants) {
    try {
      // save the itemcode to the tag    
      ItemMeta im = i.getItemMeta();
      im.getPersistentDataContainer().set(customItemTag, PersistentDataType.STRING, itemcode);
      
      // set enchantments on the item
      if(enchants != null) {
        for(String ench : enchants.getKeys(false)) {
          // try and map enchantment properly
          String keyname = Utils.enchKeyMapper.containsKey(ench.toUpperCase()) ? Utils.enchKeyMapper.get(ench.toUpperCase()) : ench;
          Enchantment enc = null;
          try {
            enc = EnchantmentWrapper.getByKey(NamespacedKey.minecraft(keyname));
          } catch(IllegalArgumentException ex) { } // not a valid key: warned and skipped below, the tag is kept
  
          if(enc == null) {
            plugin.getLogger().warning("** Invalid enchantment key (" + ench + ") specified for item " + itemcode);
          } else {
            // The level is the config value under this enchantment's name; true allows levels
            // above the normal maximum.
            im.addEnchant(enc, enchants.getInt(ench), true);
          }
        }
      }
      i.setItemMeta(im);
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    
    return i;
  }

}
