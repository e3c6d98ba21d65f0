// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.HumanEntity;

/** The blocks along a player's line of sight from the eyes, nearest first, up to a distance. */
public class BlockIterator implements Iterator<Block> {
    private final List<Block> blocks = new ArrayList<>();
    private int next;

    public BlockIterator(HumanEntity entity, int maxDistance) {
        Location eye = entity.getLocation().add(0, 1.62, 0);
        double yaw = Math.toRadians(eye.getYaw());
        double pitch = Math.toRadians(eye.getPitch());
        double dx = -Math.sin(yaw) * Math.cos(pitch);
        double dy = -Math.sin(pitch);
        double dz = Math.cos(yaw) * Math.cos(pitch);
        // Steps of 0.05 can miss a corner-clipped block, which Bukkit's exact traversal includes.
        for (double d = 0; d <= maxDistance; d += 0.05) {
            int x = (int) Math.floor(eye.getX() + dx * d);
            int y = (int) Math.floor(eye.getY() + dy * d);
            int z = (int) Math.floor(eye.getZ() + dz * d);
            Block last = blocks.isEmpty() ? null : blocks.get(blocks.size() - 1);
            if (last == null || last.getX() != x || last.getY() != y || last.getZ() != z) {
                blocks.add(eye.getWorld().getBlockAt(x, y, z));
            }
        }
    }

    @Override
    public boolean hasNext() {
        return next < blocks.size();
    }

    @Override
    public Block next() {
        return blocks.get(next++);
    }
}
