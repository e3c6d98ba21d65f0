// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.command;

import org.bukkit.permissions.Permission;

public interface CommandSender {
    void sendMessage(String message);

    default void sendMessage(String[] messages) {
        for (String m : messages) {
            sendMessage(m);
        }
    }

    String getName();

    boolean isOp();

    boolean hasPermission(String name);

    boolean hasPermission(Permission perm);
}
