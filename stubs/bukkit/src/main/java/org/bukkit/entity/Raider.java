// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;

public class Raider extends Entity {
    public Raider(EntityType type, Location location) {
        super(UUID.randomUUID(), type, location);
    }
}
