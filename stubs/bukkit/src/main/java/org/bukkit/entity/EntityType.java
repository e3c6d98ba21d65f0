// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.entity;

public enum EntityType {
    PLAYER, DROPPED_ITEM, ZOMBIE, SKELETON, CREEPER, SPIDER, CAVE_SPIDER, ENDERMAN, SLIME, WITCH, BLAZE, GHAST,
    CHICKEN, COW, PIG, SHEEP, WOLF, CAT, HORSE, RABBIT, FOX, PARROT, SQUID, BAT, VILLAGER, IRON_GOLEM,
    PILLAGER, VINDICATOR, EVOKER, RAVAGER, ILLUSIONER, LIGHTNING
}
