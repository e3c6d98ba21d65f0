// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.command;

import org.bukkit.Server;
import org.bukkit.permissions.Permission;

/** The console: it has every permission. */
public class ConsoleCommandSender implements CommandSender {
    @Override
    public void sendMessage(String message) {
        Server.deliver("console", message);
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean isOp() {
        return true;
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public boolean hasPermission(Permission perm) {
        return true;
    }
}
