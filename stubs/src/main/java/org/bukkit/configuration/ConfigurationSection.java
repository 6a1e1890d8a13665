// Bukkit API stand-in.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

// Values under dotted paths, kept as nested maps.
public class ConfigurationSection {

    protected final Map<String, Object> values;

    protected ConfigurationSection(Map<String, Object> values) { this.values = values; }

    /**
     * Ignores deep; Bukkit's true also lists nested paths.
     */
    public Set<String> getKeys(boolean deep) { return Set.copyOf(values.keySet()); }
    public int getInt(String path, int def) { return get(path) instanceof Number n ? n.intValue() : def; }
    public double getDouble(String path, double def) { return get(path) instanceof Number n ? n.doubleValue() : def; }
    public String getString(String path, String def) { return Objects.toString(get(path), def); }

    public Object get(String path) {
        // Separator fixed at a dot; Bukkit's can be set in options.
        String[] split = path.split("\\.", 2);
        if (split.length == 1) return values.get(path);
        ConfigurationSection section = getConfigurationSection(split[0]);
        return section == null ? null : section.get(split[1]);
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof Map map ? new ConfigurationSection(map) : null;
    }

    // Null removes; missing sections are made.
    public void set(String path, Object value) {
        String[] split = path.split("\\.", 2);
        if (split.length == 2) {
            if (!(values.get(split[0]) instanceof Map)) values.put(split[0], new LinkedHashMap<>());
            getConfigurationSection(split[0]).set(split[1], value);
        } else if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }
}
