// Stand-in for Bukkit 1.8's DisplaySlot: where an objective is shown.
package org.bukkit.scoreboard;

public enum DisplaySlot {
    SIDEBAR
}
