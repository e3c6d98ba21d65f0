// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.inventory.PlayerInventory;

/**
 * A concrete class here, whereas in Bukkit HumanEntity is an interface that the server implements.
 */
public class HumanEntity extends Entity {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();
    private GameMode gameMode = GameMode.SURVIVAL;

    public HumanEntity(UUID uuid, String name, Location location) {
        super(uuid, EntityType.PLAYER, location);
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
        Server.effect(name + " game mode " + mode);
    }
}
