// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit;

/** Centred on 0,0; 60,000,000 wide unless set. */
public class WorldBorder {
    private final World world;
    private double size = 60000000;

    WorldBorder(World world) {
        this.world = world;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public boolean isInside(Location loc) {
        double half = size / 2;
        return loc.getWorld() == world && Math.abs(loc.getX()) <= half && Math.abs(loc.getZ()) <= half;
    }
}
