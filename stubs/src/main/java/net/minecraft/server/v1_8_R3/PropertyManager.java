// Stand-in for Minecraft 1.8's PropertyManager: server.properties in the working folder.
package net.minecraft.server.v1_8_R3;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PropertyManager {
    private final Properties properties = new Properties();
    private final File file;

    public PropertyManager(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                Logger.getLogger("").log(Level.WARNING, "Failed to load " + file, e);
            }
        }
    }

    public void setProperty(String key, Object value) {
        properties.setProperty(key, String.valueOf(value));
    }

    public String getString(String key, String def) {
        // Only returns def for a missing key; Minecraft's PropertyManager also stores the default
        // and saves the file.
        return properties.getProperty(key, def);
    }

    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(properties.getProperty(key, String.valueOf(def)).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // Writes every property as a key=value line.
    public void savePropertiesFile() {
        try (OutputStream out = new FileOutputStream(file)) {
            properties.store(out, "Minecraft server properties");
        } catch (IOException e) {
            Logger.getLogger("").log(Level.WARNING, "Failed to save " + file, e);
        }
    }
}
