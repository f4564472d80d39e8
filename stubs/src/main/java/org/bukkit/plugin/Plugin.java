// Stand-in for Bukkit 1.8's Plugin: only what BowBash and the stand-in server call.
package org.bukkit.plugin;

import java.io.File;

import org.bukkit.Server;

public interface Plugin {
    String getName();

    Server getServer();

    File getDataFolder();

    boolean isEnabled();

    void onEnable();

    void onDisable();
}
