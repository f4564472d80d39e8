// Stand-in for Bukkit 1.8's Objective: a display name, a display slot (one objective per slot) and scores by entry.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Objective {
    private final Scoreboard board;
    private final String name;
    private String displayName;
    private DisplaySlot slot;
    final Map<String, Score> scores = new LinkedHashMap<>();

    Objective(Scoreboard board, String name) {
        this.board = board;
        this.name = name;
        this.displayName = name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        if (displayName == null) {
            throw new IllegalArgumentException("Display name cannot be null");
        }
        this.displayName = displayName;
    }

    public DisplaySlot getDisplaySlot() {
        return slot;
    }

    public void setDisplaySlot(DisplaySlot slot) {
        for (Objective o : board.objectives.values()) {
            if (o.slot == slot) {
                o.slot = null;
            }
        }
        this.slot = slot;
    }

    /**
     * Bukkit throws IllegalStateException once an objective is unregistered, here and in its other
     * methods, but this stub keeps working after unregister.
     */
    public Score getScore(String entry) {
        return scores.computeIfAbsent(entry, Score::new);
    }

    // The scores set so far, highest first.
    public List<Score> getScores() {
        List<Score> list = new ArrayList<>(scores.values());
        list.sort((a, b) -> Integer.compare(b.getScore(), a.getScore()));
        return list;
    }

    public void unregister() {
        board.objectives.remove(name);
    }
}
