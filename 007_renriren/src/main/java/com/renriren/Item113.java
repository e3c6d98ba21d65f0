/*
 * Tags items with a custom item code kept as a hidden lore line, and reads that code back.
 * applyTag appends the line plus any configured enchantments; getItemCode scans the lore for it.
 */
package com.renriren;

import java.util.ArrayList;
import java.util.List;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Item113 {
  public static String getItemCode(ItemStack i) {
    if(i == null) return "";
    if(!i.hasItemMeta()) return "";
    if(!i.getItemMeta().hasLore()) return "";
    
    for(String coloredline: i.getItemMeta().getLore()) {
      String line = ChatColor.stripColor(coloredline);
      // Needs at least one character after the four-character prefix, so a bare "*ic:" line is
      // skipped; the first matching line wins.
      if(line.length() >= 5) {
        if(line.substring(0, 4).equalsIgnoreCase("*ic:"))
          return line.substring(4);
      }
    }
      
    return "";
  }

  public static ItemStack applyTag(ItemStack i, String itemcode, ConfigurationSection enchants) {    
    ItemMeta im = i.getItemMeta();
    List<String> lore = im.hasLore() ? im.getLore() : new ArrayList<String>();
    // Black text keeps the tag inconspicuous in the tooltip; stripColor in getItemCode removes the
    // colour code again before matching.
    lore.add(ChatColor.BLACK + "*ic:" + itemcode);
    im.setLore(lore);
    if(enchants != null) {
      for(String ench : enchants.getKeys(false)) {
        Enchantment enc = Enchantment.getByName(ench.toUpperCase());
        if(enc == null) {
          Utils.plugin.getLogger().info("* Invalid enchantment " + ench + " on itemcode " + itemcode);
        } else {
          // Passing true lets the configured level exceed the enchantment's normal maximum.
          im.addEnchant(enc, enchants.getInt(ench), true);
        }
      }
    }
    i.setItemMeta(im);
    return i;
  }  
}
