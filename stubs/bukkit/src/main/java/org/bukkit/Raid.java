// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit;

public class Raid {
    private final Location location;

    public Raid(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location.clone();
    }
}
