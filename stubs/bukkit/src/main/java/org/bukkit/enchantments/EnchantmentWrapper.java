// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.enchantments;

/** Reached only through Enchantment's static lookups here. */
public class EnchantmentWrapper extends Enchantment {
    private EnchantmentWrapper() {
        super("", "", 0, "");
    }
}
