// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    /** The setting -Dbukkit.version, so that older-server branches can run too. */
    public static String getBukkitVersion() {
        return System.getProperty("bukkit.version", "1.16.5-R0.1-SNAPSHOT");
    }
}
