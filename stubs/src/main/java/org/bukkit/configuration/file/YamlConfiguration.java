// Stand-in for Bukkit 1.8's YamlConfiguration: the FileConfiguration read and written as block-style YAML (snakeyaml).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        options.setIndent(2);
        return new Yaml(options);
    }

    @Override
    public String saveToString() {
        Map<String, Object> values = valuesToSave();
        return values.isEmpty() ? "" : yaml().dump(values);
    }

    @Override
    public void loadFromString(String contents) {
        // Bad YAML throws snakeyaml's own exception, and a top level that is not a map gives an
        // empty configuration, where Bukkit throws InvalidConfigurationException for both.
        Object loaded = yaml().load(contents);
        root = loaded instanceof Map ? section((Map<?, ?>) loaded) : new LinkedHashMap<>();
    }

    private static Map<String, Object> section(Map<?, ?> map) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) {
            Object v = e.getValue();
            out.put(String.valueOf(e.getKey()), v instanceof Map ? section((Map<?, ?>) v) : v);
        }
        return out;
    }

    // Reads the file if it exists; a bad file is logged and gives an empty configuration, like Bukkit.
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                config.load(file);
            } catch (IOException | RuntimeException e) {
                Logger.getLogger("").log(Level.SEVERE, "Cannot load " + file, e);
            }
        }
        return config;
    }
}
