// Bukkit API stand-in.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    private YamlConfiguration(Map<String, Object> values) { super(values == null ? new LinkedHashMap<>() : values); }

    // An empty or unreadable file gives an empty configuration.
    public static YamlConfiguration loadConfiguration(File file) {
        try (FileReader in = new FileReader(file)) {
            // Bad YAML throws here; Bukkit logs it, returns empty.
            return new YamlConfiguration(new Yaml().load(in));
        } catch (IOException e) {
            return new YamlConfiguration(null);
        }
    }
}
