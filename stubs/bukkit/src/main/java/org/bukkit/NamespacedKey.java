// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit;

import org.bukkit.plugin.java.JavaPlugin;

public final class NamespacedKey {
    private final String namespace;
    private final String key;

    public NamespacedKey(JavaPlugin plugin, String key) {
        // Bukkit throws IllegalArgumentException if the lowercased namespace or key breaks its
        // allowed characters; this stub accepts any.
        this(plugin.getName().toLowerCase(), key.toLowerCase());
    }

    private NamespacedKey(String namespace, String key) {
        this.namespace = namespace;
        this.key = key;
    }

    public static NamespacedKey minecraft(String key) {
        if (!key.matches("[a-z0-9/._-]+")) {
            throw new IllegalArgumentException("Invalid key. Must be [a-z0-9/._-]: " + key);
        }
        return new NamespacedKey("minecraft", key);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NamespacedKey && o.toString().equals(toString());
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return namespace + ":" + key;
    }
}
