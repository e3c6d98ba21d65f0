// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;

public class Entity {
    private final UUID uuid;
    private final EntityType type;
    protected Location location;
    private boolean glowing;

    public Entity(UUID uuid, EntityType type, Location location) {
        this.uuid = uuid;
        this.type = type;
        this.location = location;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public EntityType getType() {
        return type;
    }

    public String getName() {
        return type.name();
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public boolean teleport(Location to) {
        if (to.getWorld() == null) {
            throw new IllegalArgumentException("location.world");
        }
        location = to.clone();
        Server.effect(getName() + " teleported to " + to);
        // Always answers true in this stub, whereas Bukkit can answer false when the teleport is
        // refused.
        return true;
    }

    public boolean isGlowing() {
        return glowing;
    }

    public void setGlowing(boolean glowing) {
        this.glowing = glowing;
        Server.effect(getName() + " at " + location + (glowing ? " glows" : " stops glowing"));
    }
}
