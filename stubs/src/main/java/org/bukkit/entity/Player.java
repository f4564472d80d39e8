// Stand-in for Bukkit 1.8's Player (with Spigot's spigot().respawn()): only what BowBash and the stand-in server call.
package org.bukkit.entity;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.scoreboard.Scoreboard;

public interface Player extends HumanEntity, CommandSender, OfflinePlayer {
    String getName();

    String getDisplayName();

    void setDisplayName(String name);

    void setExp(float exp);

    void setLevel(int level);

    void setFlying(boolean value);

    void setAllowFlight(boolean flight);

    void setFoodLevel(int value);

    void setWalkSpeed(float value);

    void hidePlayer(Player player);

    void showPlayer(Player player);

    void kickPlayer(String message);

    Scoreboard getScoreboard();

    void setScoreboard(Scoreboard scoreboard);

    void sendPluginMessage(Plugin source, String channel, byte[] message);

    void updateInventory();

    Spigot spigot();

    /**
     * Abstract here; in Bukkit's concrete Player.Spigot, respawn throws unless the server
     * overrides it.
     */
    abstract class Spigot {
        public abstract void respawn();
    }
}
