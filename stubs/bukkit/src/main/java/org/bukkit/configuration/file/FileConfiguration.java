// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/** A YAML config with defaults. Keys keep their order; a Location is written as a map marked "==". */
public class FileConfiguration extends ConfigurationSection {
    private Map<String, Object> data = new LinkedHashMap<>();
    private Map<String, Object> defaults = new LinkedHashMap<>();

    public FileConfiguration() {
        super(null, "");
    }

    public Map<String, Object> data() {
        return data;
    }

    public Map<String, Object> defaults() {
        return defaults;
    }

    /** The raw value at a dotted path of a map, or null. */
    public Object find(Map<String, Object> map, String path) {
        if (path.isEmpty()) {
            return map;
        }
        Object cur = map;
        for (String part : path.split("\\.")) {
            if (!(cur instanceof Map)) {
                return null;
            }
            cur = ((Map<?, ?>) cur).get(part);
        }
        return cur;
    }

    public void load(File file) throws IOException {
        data = new LinkedHashMap<>();
        // A missing file leaves the data empty in this stub, while Bukkit throws
        // FileNotFoundException.
        if (file.exists()) {
            try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                data = read(r);
            }
        }
    }

    public void setDefaults(InputStream in) throws IOException {
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            defaults = read(r);
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new Yaml(options).dump(toYaml(data)).getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(Reader r) {
        Object loaded = new Yaml().load(r);
        return loaded instanceof Map ? (Map<String, Object>) fromYaml(loaded) : new LinkedHashMap<>();
    }

    private static Object fromYaml(Object o) {
        if (o instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) o;
            // Only a Location is turned back into an object, so any other map marked "==" stays a
            // plain map, where Bukkit rebuilds every registered serializable type.
            if ("org.bukkit.Location".equals(m.get("=="))) {
                return Location.deserialize(m);
            }
            Map<String, Object> out = new LinkedHashMap<>();
            m.forEach((k, v) -> out.put(String.valueOf(k), fromYaml(v)));
            return out;
        }
        if (o instanceof List) {
            List<Object> out = new ArrayList<>();
            ((List<?>) o).forEach(v -> out.add(fromYaml(v)));
            return out;
        }
        return o;
    }

    private static Object toYaml(Object o) {
        if (o instanceof Location) {
            return ((Location) o).serialize();
        }
        if (o instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            ((Map<?, ?>) o).forEach((k, v) -> out.put(String.valueOf(k), toYaml(v)));
            return out;
        }
        if (o instanceof List) {
            List<Object> out = new ArrayList<>();
            ((List<?>) o).forEach(v -> out.add(toYaml(v)));
            return out;
        }
        return o;
    }
}
