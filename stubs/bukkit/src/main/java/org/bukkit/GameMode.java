// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit;

public enum GameMode {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR
}
