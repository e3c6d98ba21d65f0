// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.event.raid;

import java.util.List;

import org.bukkit.Raid;
import org.bukkit.entity.Raider;
import org.bukkit.event.Event;

public class RaidSpawnWaveEvent extends Event {
    private final Raid raid;
    private final List<Raider> raiders;

    public RaidSpawnWaveEvent(Raid raid, List<Raider> raiders) {
        this.raid = raid;
        this.raiders = raiders;
    }

    public Raid getRaid() {
        return raid;
    }

    public List<Raider> getRaiders() {
        return raiders;
    }
}
