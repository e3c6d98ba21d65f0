// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.enchantments.Enchantment;
import org.bukkit.persistence.PersistentDataContainer;

/** Handed out by ItemStack as a copy: changes count once set back with setItemMeta. */
public class ItemMeta {
    private String displayName;
    private List<String> lore;
    private final Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private PersistentDataContainer data = new PersistentDataContainer();

    /** Null when the item has no name. */
    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean hasLore() {
        return lore != null && !lore.isEmpty();
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (!ignoreLevelRestriction && (level < ench.getStartLevel() || level > ench.getMaxLevel())) {
            return false;
        }
        // Returns true whenever the enchantment is stored, even at an unchanged level, whereas
        // Bukkit returns whether the meta actually changed.
        enchants.put(ench, level);
        return true;
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    public boolean isEmpty() {
        return displayName == null && !hasLore() && enchants.isEmpty() && data.isEmpty();
    }

    /**
     * Bukkit's ItemMeta is copied with clone(); it has no copy().
     */
    public ItemMeta copy() {
        return copyInto(new ItemMeta());
    }

    protected ItemMeta copyInto(ItemMeta m) {
        m.displayName = displayName;
        m.setLore(lore);
        m.enchants.putAll(enchants);
        m.data = data.copy();
        return m;
    }

    @Override
    public String toString() {
        StringBuilder b = new StringBuilder();
        if (displayName != null) {
            b.append(" name=").append(displayName);
        }
        if (hasLore()) {
            b.append(" lore=").append(lore);
        }
        if (!enchants.isEmpty()) {
            b.append(" enchantments=");
            List<String> list = new ArrayList<>();
            enchants.forEach((e, l) -> list.add(e.getName() + " " + l));
            b.append(list);
        }
        if (!data.isEmpty()) {
            b.append(" data=").append(data);
        }
        return b.toString();
    }
}
