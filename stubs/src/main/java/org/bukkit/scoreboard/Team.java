// Stand-in for Bukkit 1.8's Team: a prefix, friendly fire and its members' names.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.bukkit.OfflinePlayer;

public class Team {
    private final Scoreboard board;
    private final String name;
    private final Set<String> entries = new LinkedHashSet<>();
    private String prefix = "";
    private boolean friendlyFire = true;

    Team(Scoreboard board, String name) {
        this.board = board;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        if (prefix == null) {
            throw new IllegalArgumentException("Prefix cannot be null");
        }
        this.prefix = prefix;
    }

    public void setAllowFriendlyFire(boolean enabled) {
        friendlyFire = enabled;
    }

    // A name belongs to one team of a board at a time.
    public void addPlayer(OfflinePlayer player) {
        for (Team t : board.teams.values()) {
            t.entries.remove(player.getName());
        }
        entries.add(player.getName());
    }

    public List<String> getEntries() {
        return new ArrayList<>(entries);
    }
}
