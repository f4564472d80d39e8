// Stand-in for Bukkit 1.8's GameMode: only the modes BowBash and the stand-in server use.
package org.bukkit;

public enum GameMode {
    SURVIVAL,
    SPECTATOR
}
