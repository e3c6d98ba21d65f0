/*
 * Makes every raider in a newly spawned wave glow when the plugin is on and either global glow is
 * enabled or a personal glower is within range of the raid.
 */
package com.renriren.events;

import com.renriren.RaidGlow;

import org.bukkit.entity.Raider;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.raid.RaidSpawnWaveEvent;

public class RaidSpawnWave implements Listener {

	RaidGlow plugin;

	public RaidSpawnWave(RaidGlow plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onRaidSpawnWave(RaidSpawnWaveEvent e) {
		if(!(plugin.isPluginActive())) return;
		if(plugin.isGlobalGlowRaidsActive() || plugin.glowerNearby(e.getRaid().getLocation())) {
			for(Raider r : e.getRaiders()) r.setGlowing(true);
		}

	}
}
