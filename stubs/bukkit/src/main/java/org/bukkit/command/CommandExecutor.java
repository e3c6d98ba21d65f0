// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.command;

public interface CommandExecutor {
    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
