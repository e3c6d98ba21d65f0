// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/** A place in a world; its type is read from the world. */
public class Block {
    /**
     * With no equals here, two Blocks at one place differ, unlike Bukkit.
     */
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return world.getType(this);
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public BlockState getState() {
        return getType().isBanner() ? new Banner(this) : new BlockState(this);
    }
}
