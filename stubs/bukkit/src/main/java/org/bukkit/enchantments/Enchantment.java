// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.enchantments;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;

/** Enchantments by their old names and minecraft keys, with start and max levels and the items each can take. */
public class Enchantment {
    private static final List<Enchantment> ALL = new ArrayList<>();
    private static final String ARMOR = "_HELMET _CHESTPLATE _LEGGINGS _BOOTS";
    private static final String TOOLS = "_PICKAXE _AXE _SHOVEL _HOE";
    /**
     * This list leaves out some items that take damage, such as FLINT_AND_STEEL and ELYTRA, so
     * canEnchantItem answers false for unbreaking and mending on them here, where Bukkit answers
     * true because those enchantments accept any damageable item.
     */
    private static final String BREAKABLE = ARMOR + " " + TOOLS + " _SWORD BOW CROSSBOW TRIDENT FISHING_ROD SHEARS SHIELD";

    public static final Enchantment PROTECTION_ENVIRONMENTAL = new Enchantment("PROTECTION_ENVIRONMENTAL", "protection", 4, ARMOR);
    public static final Enchantment PROTECTION_FIRE = new Enchantment("PROTECTION_FIRE", "fire_protection", 4, ARMOR);
    public static final Enchantment PROTECTION_FALL = new Enchantment("PROTECTION_FALL", "feather_falling", 4, "_BOOTS");
    public static final Enchantment PROTECTION_EXPLOSIONS = new Enchantment("PROTECTION_EXPLOSIONS", "blast_protection", 4, ARMOR);
    public static final Enchantment PROTECTION_PROJECTILE = new Enchantment("PROTECTION_PROJECTILE", "projectile_protection", 4, ARMOR);
    public static final Enchantment OXYGEN = new Enchantment("OXYGEN", "respiration", 3, "_HELMET");
    public static final Enchantment WATER_WORKER = new Enchantment("WATER_WORKER", "aqua_affinity", 1, "_HELMET");
    public static final Enchantment THORNS = new Enchantment("THORNS", "thorns", 3, ARMOR);
    public static final Enchantment DEPTH_STRIDER = new Enchantment("DEPTH_STRIDER", "depth_strider", 3, "_BOOTS");
    public static final Enchantment FROST_WALKER = new Enchantment("FROST_WALKER", "frost_walker", 2, "_BOOTS");
    public static final Enchantment BINDING_CURSE = new Enchantment("BINDING_CURSE", "binding_curse", 1, ARMOR);
    public static final Enchantment DAMAGE_ALL = new Enchantment("DAMAGE_ALL", "sharpness", 5, "_SWORD");
    public static final Enchantment DAMAGE_UNDEAD = new Enchantment("DAMAGE_UNDEAD", "smite", 5, "_SWORD");
    public static final Enchantment DAMAGE_ARTHROPODS = new Enchantment("DAMAGE_ARTHROPODS", "bane_of_arthropods", 5, "_SWORD");
    public static final Enchantment KNOCKBACK = new Enchantment("KNOCKBACK", "knockback", 2, "_SWORD");
    public static final Enchantment FIRE_ASPECT = new Enchantment("FIRE_ASPECT", "fire_aspect", 2, "_SWORD");
    public static final Enchantment LOOT_BONUS_MOBS = new Enchantment("LOOT_BONUS_MOBS", "looting", 3, "_SWORD");
    public static final Enchantment SWEEPING_EDGE = new Enchantment("SWEEPING_EDGE", "sweeping", 3, "_SWORD");
    public static final Enchantment DIG_SPEED = new Enchantment("DIG_SPEED", "efficiency", 5, TOOLS + " SHEARS");
    public static final Enchantment SILK_TOUCH = new Enchantment("SILK_TOUCH", "silk_touch", 1, TOOLS);
    public static final Enchantment DURABILITY = new Enchantment("DURABILITY", "unbreaking", 3, BREAKABLE);
    public static final Enchantment LOOT_BONUS_BLOCKS = new Enchantment("LOOT_BONUS_BLOCKS", "fortune", 3, TOOLS);
    public static final Enchantment ARROW_DAMAGE = new Enchantment("ARROW_DAMAGE", "power", 5, "BOW");
    public static final Enchantment ARROW_KNOCKBACK = new Enchantment("ARROW_KNOCKBACK", "punch", 2, "BOW");
    public static final Enchantment ARROW_FIRE = new Enchantment("ARROW_FIRE", "flame", 1, "BOW");
    public static final Enchantment ARROW_INFINITE = new Enchantment("ARROW_INFINITE", "infinity", 1, "BOW");
    public static final Enchantment LUCK = new Enchantment("LUCK", "luck_of_the_sea", 3, "FISHING_ROD");
    public static final Enchantment LURE = new Enchantment("LURE", "lure", 3, "FISHING_ROD");
    public static final Enchantment LOYALTY = new Enchantment("LOYALTY", "loyalty", 3, "TRIDENT");
    public static final Enchantment IMPALING = new Enchantment("IMPALING", "impaling", 5, "TRIDENT");
    public static final Enchantment RIPTIDE = new Enchantment("RIPTIDE", "riptide", 3, "TRIDENT");
    public static final Enchantment CHANNELING = new Enchantment("CHANNELING", "channeling", 1, "TRIDENT");
    public static final Enchantment MULTISHOT = new Enchantment("MULTISHOT", "multishot", 1, "CROSSBOW");
    public static final Enchantment QUICK_CHARGE = new Enchantment("QUICK_CHARGE", "quick_charge", 3, "CROSSBOW");
    public static final Enchantment PIERCING = new Enchantment("PIERCING", "piercing", 4, "CROSSBOW");
    public static final Enchantment MENDING = new Enchantment("MENDING", "mending", 1, BREAKABLE);
    public static final Enchantment VANISHING_CURSE = new Enchantment("VANISHING_CURSE", "vanishing_curse", 1, BREAKABLE);

    private final String name;
    private final NamespacedKey key;
    private final int maxLevel;
    private final String[] targets;

    /** targets: material names, or endings when they start with _. */
    Enchantment(String name, String key, int maxLevel, String targets) {
        this.name = name;
        this.key = NamespacedKey.minecraft(key);
        this.maxLevel = maxLevel;
        this.targets = targets.split(" ");
        ALL.add(this);
    }

    public String getName() {
        return name;
    }

    public int getStartLevel() {
        return 1;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public boolean canEnchantItem(ItemStack item) {
        String type = item.getType().name();
        for (String t : targets) {
            if (t.startsWith("_") ? type.endsWith(t) : type.equals(t)) {
                return true;
            }
        }
        return false;
    }

    public static Enchantment getByName(String name) {
        for (Enchantment e : ALL) {
            if (e.name.equals(name)) {
                return e;
            }
        }
        return null;
    }

    public static Enchantment getByKey(NamespacedKey key) {
        for (Enchantment e : ALL) {
            if (e.key.equals(key)) {
                return e;
            }
        }
        return null;
    }

    public static Enchantment[] values() {
        return ALL.toArray(new Enchantment[0]);
    }
}
