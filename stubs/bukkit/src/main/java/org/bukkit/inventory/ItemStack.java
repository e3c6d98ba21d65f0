// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.BannerMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;
    private ItemMeta meta;

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public boolean hasItemMeta() {
        return meta != null && !meta.isEmpty();
    }

    /** A copy; a banner's is a BannerMeta. */
    public ItemMeta getItemMeta() {
        if (meta != null) {
            return meta.copy();
        }
        return type.isBanner() ? new BannerMeta() : new ItemMeta();
    }

    public boolean setItemMeta(ItemMeta meta) {
        this.meta = meta == null ? null : meta.copy();
        // Always true here; Bukkit returns false for meta that does not fit the item.
        return true;
    }

    /** Refuses an enchantment the item can't take or a level outside the enchantment's range. */
    public void addEnchantment(Enchantment ench, int level) {
        if (!ench.canEnchantItem(this) || level < ench.getStartLevel() || level > ench.getMaxLevel()) {
            throw new IllegalArgumentException("Enchantment " + ench.getName() + " level " + level + " is not applicable to " + type);
        }
        addUnsafeEnchantment(ench, level);
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        ItemMeta m = getItemMeta();
        m.addEnchant(ench, level, true);
        setItemMeta(m);
    }

    @Override
    public ItemStack clone() {
        ItemStack c = new ItemStack(type, amount);
        c.setItemMeta(meta);
        return c;
    }

    @Override
    public String toString() {
        return type + " x" + amount + (meta == null ? "" : meta.toString());
    }
}
