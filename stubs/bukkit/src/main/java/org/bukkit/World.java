// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.block.Block;
import org.bukkit.block.banner.Pattern;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** A flat world: STONE up to y 63 and AIR above, but for blocks that were set. */
public class World {
    private final String name;
    private final Map<String, Material> blocks = new HashMap<>();
    private final Map<String, List<Pattern>> banners = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final WorldBorder border = new WorldBorder(this);
    private long time;
    private boolean storm;

    World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Location getSpawnLocation() {
        // The spawn is fixed at 0.5, 64, 0.5 in this stub, unlike Bukkit, where it is the world's
        // own stored spawn point.
        return new Location(this, 0.5, 64, 0.5);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    private static String key(Block b) {
        return b.getX() + "," + b.getY() + "," + b.getZ();
    }

    public Material getType(Block b) {
        Material set = blocks.get(key(b));
        return set != null ? set : b.getY() <= 63 ? Material.STONE : Material.AIR;
    }

    /** Sets a block; a banner keeps its patterns. */
    public void setBlock(int x, int y, int z, Material type, List<Pattern> patterns) {
        Block b = getBlockAt(x, y, z);
        blocks.put(key(b), type);
        banners.put(key(b), new ArrayList<>(patterns));
    }

    public List<Pattern> getPatterns(Block b) {
        return banners.getOrDefault(key(b), new ArrayList<>());
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
        Server.effect("time in " + name + " set to " + time);
    }

    public boolean hasStorm() {
        return storm;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
        Server.effect("weather in " + name + ": " + (storm ? "storm" : "clear"));
    }

    public WorldBorder getWorldBorder() {
        return border;
    }

    /** Entities in this world, online players among them. */
    public List<Entity> getEntities() {
        List<Entity> list = new ArrayList<>(entities);
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            if (p.getWorld() == this) {
                list.add(p);
            }
        }
        return list;
    }

    public Collection<Entity> getNearbyEntities(Location loc, double x, double y, double z) {
        List<Entity> list = new ArrayList<>();
        for (Entity e : getEntities()) {
            Location l = e.getLocation();
            if (Math.abs(l.getX() - loc.getX()) <= x && Math.abs(l.getY() - loc.getY()) <= y && Math.abs(l.getZ() - loc.getZ()) <= z) {
                list.add(e);
            }
        }
        return list;
    }

    public void addEntity(Entity e) {
        entities.add(e);
    }

    public Entity spawnEntity(Location loc, EntityType type) {
        if (type == null) {
            throw new IllegalArgumentException("No entity type to spawn");
        }
        Entity e = new Entity(UUID.randomUUID(), type, loc.clone());
        entities.add(e);
        Server.effect("spawned " + type + " at " + loc);
        return e;
    }

    public Entity dropItemNaturally(Location loc, ItemStack item) {
        // The stack only goes into the effect text: the entity returned does not hold it and is
        // placed exactly at loc, while Bukkit returns an Item carrying the stack, dropped with a
        // small random offset.
        Entity e = new Entity(UUID.randomUUID(), EntityType.DROPPED_ITEM, loc.clone());
        entities.add(e);
        Server.effect("dropped " + item + " at " + loc);
        return e;
    }
}
