// Stand-in for Bukkit 1.8's JavaPlugin: name, data folder plugins/NAME, config.yml, and the commands of its plugin.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final Server server;
    private final String name;
    final String version;
    final List<PluginCommand> commands;
    private final File dataFolder;
    private final File configFile;
    private FileConfiguration config;
    boolean enabled;

    // Only the stand-in server's loader may construct a plug-in: it hands over the plugin.yml data.
    public JavaPlugin() {
        JavaPluginLoader.Description d = JavaPluginLoader.PENDING.get();
        if (d == null) {
            throw new IllegalStateException("JavaPlugin requires the server's plug-in loader");
        }
        JavaPluginLoader.PENDING.remove();
        this.server = d.server;
        this.name = d.name;
        this.version = d.version;
        this.commands = d.commands(this);
        this.dataFolder = new File("plugins", name);
        this.configFile = new File(dataFolder, "config.yml");
    }

    public final String getName() {
        return name;
    }

    public final Server getServer() {
        return server;
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    // Read from plugins/NAME/config.yml on the first call.
    public FileConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(configFile);
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(configFile);
        } catch (IOException e) {
            Logger.getLogger("").log(Level.SEVERE, "Could not save config to " + configFile, e);
        }
    }

    // A command of this plug-in's plugin.yml, by name or alias; null for any other name, like Bukkit.
    public PluginCommand getCommand(String name) {
        String label = name.toLowerCase(Locale.ROOT);
        for (PluginCommand c : commands) {
            if (c.getName().equalsIgnoreCase(label) || c.getAliases().contains(label)) {
                return c;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        return name + " v" + version;
    }
}
