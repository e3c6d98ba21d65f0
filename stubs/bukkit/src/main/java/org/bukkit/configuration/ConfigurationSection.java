// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * A view of one path of a config: values are read from the config, then from its defaults; they
 * are written to the config. Paths are separated by dots.
 */
public class ConfigurationSection {
    private final FileConfiguration root;
    private final String path;

    protected ConfigurationSection(FileConfiguration root, String path) {
        this.root = root == null ? (FileConfiguration) this : root;
        this.path = path;
    }

    private String full(String p) {
        return path.isEmpty() ? p : path + "." + p;
    }

    private Object wrap(String fullPath, Object raw) {
        return raw instanceof Map ? new ConfigurationSection(root, fullPath) : raw;
    }

    /** The keys right below this path; the plugins ask for no deeper ones. */
    public Set<String> getKeys(boolean deep) {
        // deep is ignored here; Bukkit with true also lists nested keys as dotted paths.
        Object raw = root.find(root.data(), path);
        if (!(raw instanceof Map)) {
            raw = root.find(root.defaults(), path);
        }
        Set<String> keys = new LinkedHashSet<>();
        if (raw instanceof Map) {
            ((Map<?, ?>) raw).keySet().forEach(k -> keys.add(String.valueOf(k)));
        }
        return keys;
    }

    public Object get(String p) {
        return get(p, wrap(full(p), root.find(root.defaults(), full(p))));
    }

    public Object get(String p, Object def) {
        Object raw = root.find(root.data(), full(p));
        return raw == null ? def : wrap(full(p), raw);
    }

    public String getString(String p) {
        Object def = root.find(root.defaults(), full(p));
        return getString(p, def == null ? null : def.toString());
    }

    public String getString(String p, String def) {
        Object val = get(p, def);
        return val == null ? def : val.toString();
    }

    /** The one-argument getters fall back on the defaults; those given a def answer def instead. */
    public int getInt(String p) {
        Object def = root.find(root.defaults(), full(p));
        return getInt(p, def instanceof Number ? ((Number) def).intValue() : 0);
    }

    public int getInt(String p, int def) {
        Object val = get(p, def);
        return val instanceof Number ? ((Number) val).intValue() : def;
    }

    public boolean getBoolean(String p) {
        Object def = root.find(root.defaults(), full(p));
        return getBoolean(p, def instanceof Boolean ? (Boolean) def : false);
    }

    public boolean getBoolean(String p, boolean def) {
        Object val = get(p, def);
        return val instanceof Boolean ? (Boolean) val : def;
    }

    /** A new list that can be changed; empty when missing. */
    public List<String> getStringList(String p) {
        List<String> list = new ArrayList<>();
        Object val = get(p);
        if (val instanceof List) {
            for (Object o : (List<?>) val) {
                // Any other object is kept by its toString here; Bukkit keeps only strings and
                // primitive wrappers.
                if (o != null && !(o instanceof Map) && !(o instanceof List)) {
                    list.add(o.toString());
                }
            }
        }
        return list;
    }

    public ConfigurationSection getConfigurationSection(String p) {
        Object raw = root.find(root.data(), full(p));
        if (raw == null) {
            raw = root.find(root.defaults(), full(p));
        }
        // Bukkit copies a section found only in the defaults into the config; here only a view is
        // returned.
        return raw instanceof Map ? new ConfigurationSection(root, full(p)) : null;
    }

    /** Null removes the value. */
    @SuppressWarnings("unchecked")
    public void set(String p, Object value) {
        String[] parts = full(p).split("\\.");
        Map<String, Object> map = root.data();
        for (int i = 0; i < parts.length - 1; i++) {
            Object next = map.get(parts[i]);
            if (!(next instanceof Map)) {
                if (value == null) {
                    return;
                }
                next = new LinkedHashMap<String, Object>();
                map.put(parts[i], next);
            }
            map = (Map<String, Object>) next;
        }
        if (value == null) {
            map.remove(parts[parts.length - 1]);
        } else {
            map.put(parts[parts.length - 1], value);
        }
    }
}
