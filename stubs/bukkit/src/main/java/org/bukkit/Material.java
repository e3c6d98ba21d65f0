// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit;

/** The materials the plugins and their configs name, with the usual weapons, tools and armour. */
public enum Material {
    AIR, STONE, DIRT, GRASS_BLOCK, COBBLESTONE, OAK_PLANKS, SAND, GLASS, TORCH, CHEST,
    BANNER, STANDING_BANNER, WALL_BANNER, WHITE_BANNER,
    STICK, DIAMOND, EMERALD, GOLD_INGOT, IRON_INGOT, COAL, APPLE, BREAD, COOKED_BEEF, CAKE, COOKIE, BONE, FEATHER,
    EGG, PAPER, BOOK, COMPASS, CLOCK, BLAZE_ROD, NETHER_STAR, ENDER_PEARL, SNOWBALL, SLIME_BALL, FLINT_AND_STEEL,
    BUCKET, WATER_BUCKET, SHIELD, ARROW, BOW, CROSSBOW, TRIDENT, FISHING_ROD, SHEARS,
    WOODEN_SWORD, STONE_SWORD, IRON_SWORD, GOLDEN_SWORD, DIAMOND_SWORD, NETHERITE_SWORD,
    WOODEN_PICKAXE, STONE_PICKAXE, IRON_PICKAXE, GOLDEN_PICKAXE, DIAMOND_PICKAXE, NETHERITE_PICKAXE,
    WOODEN_AXE, STONE_AXE, IRON_AXE, GOLDEN_AXE, DIAMOND_AXE, NETHERITE_AXE,
    WOODEN_SHOVEL, STONE_SHOVEL, IRON_SHOVEL, GOLDEN_SHOVEL, DIAMOND_SHOVEL, NETHERITE_SHOVEL,
    WOODEN_HOE, STONE_HOE, IRON_HOE, GOLDEN_HOE, DIAMOND_HOE, NETHERITE_HOE,
    LEATHER_HELMET, LEATHER_CHESTPLATE, LEATHER_LEGGINGS, LEATHER_BOOTS,
    IRON_HELMET, IRON_CHESTPLATE, IRON_LEGGINGS, IRON_BOOTS,
    DIAMOND_HELMET, DIAMOND_CHESTPLATE, DIAMOND_LEGGINGS, DIAMOND_BOOTS;

    /** Matches a name ignoring case, with spaces for underscores and an optional minecraft: prefix. */
    public static Material matchMaterial(String name) {
        if (name == null) {
            return null;
        }
        // Unlike Bukkit, each space becomes its own underscore and other non-word characters stay.
        String n = name.trim().toUpperCase().replace(' ', '_').replaceFirst("^MINECRAFT:", "");
        for (Material m : values()) {
            if (m.name().equals(n)) {
                return m;
            }
        }
        return null;
    }

    public boolean isBanner() {
        return name().endsWith("BANNER");
    }
}
