// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

/** Runs on the stand-in server's ticks (20 a second), which pass only through its wait line. */
public abstract class BukkitRunnable implements Runnable {
    private boolean cancelled;

    public synchronized BukkitRunnable runTaskLater(JavaPlugin plugin, long delay) {
        // Unlike Bukkit, scheduling twice is not refused here.
        Bukkit.getServer().schedule(plugin, this, delay, -1);
        return this;
    }

    public synchronized BukkitRunnable runTaskTimer(JavaPlugin plugin, long delay, long period) {
        Bukkit.getServer().schedule(plugin, this, delay, Math.max(1, period));
        return this;
    }

    public synchronized void cancel() {
        cancelled = true;
    }

    public synchronized boolean isCancelled() {
        return cancelled;
    }
}
