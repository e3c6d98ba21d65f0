// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.Permission;

public class Player extends HumanEntity implements CommandSender, OfflinePlayer {
    private boolean op;
    private final Map<String, Boolean> permissions = new HashMap<>();

    public Player(UUID uuid, String name, Location location) {
        super(uuid, name, location);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    /** An explicit grant or denial, as the console's perm line sets it. */
    public void setPermission(String node, boolean value) {
        // Bukkit's Player has no such method; there, grants go through a PermissionAttachment.
        permissions.put(node.toLowerCase(), value);
    }

    @Override
    public boolean hasPermission(String node) {
        // An unset node falls back to op alone here, while Bukkit would use the default of a
        // Permission registered under that node.
        Boolean set = permissions.get(node.toLowerCase());
        return set != null ? set : op;
    }

    @Override
    public boolean hasPermission(Permission perm) {
        Boolean set = permissions.get(perm.getName().toLowerCase());
        return set != null ? set : perm.getDefault().getValue(op);
    }

    @Override
    public void sendMessage(String message) {
        Server.deliver(getName(), message);
    }

    /** Says the text in chat to everyone online; a text starting with / is run as a command. */
    public void chat(String msg) {
        if (msg.startsWith("/")) {
            performCommand(msg.substring(1));
            return;
        }
        // Sends straight to each online player and fires no chat event, unlike Bukkit, where chat
        // passes through the chat events first.
        for (Player p : Bukkit.getServer().getOnlinePlayers()) {
            p.sendMessage("<" + getName() + "> " + msg);
        }
    }

    public boolean performCommand(String command) {
        return Bukkit.getServer().dispatchCommand(this, command);
    }

    @Override
    public boolean teleport(Location to) {
        if (to.getWorld() == null) {
            throw new IllegalArgumentException("location.world");
        }
        PlayerTeleportEvent e = new PlayerTeleportEvent(this, getLocation(), to.clone());
        Bukkit.getServer().getPluginManager().callEvent(e);
        if (e.isCancelled()) {
            return false;
        }
        return super.teleport(e.getTo());
    }

    public ItemStack getItemInHand() {
        return getInventory().getItemInMainHand();
    }

    public void kickPlayer(String message) {
        Bukkit.getServer().kick(this, message);
    }
}
