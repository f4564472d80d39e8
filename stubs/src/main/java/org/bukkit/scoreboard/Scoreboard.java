// Stand-in for Bukkit 1.8's Scoreboard: teams and objectives by name; registering a taken name throws, as Bukkit does.
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
    final Map<String, Team> teams = new LinkedHashMap<>();
    final Map<String, Objective> objectives = new LinkedHashMap<>();

    /**
     * A null name gives null here, while Bukkit throws IllegalArgumentException.
     */
    public Team getTeam(String teamName) {
        return teams.get(teamName);
    }

    public Team registerNewTeam(String name) {
        if (name == null) {
            throw new IllegalArgumentException("Team name cannot be null");
        }
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        Team team = new Team(this, name);
        teams.put(name, team);
        return team;
    }

    public List<Team> getTeams() {
        return new ArrayList<>(teams.values());
    }

    public Objective getObjective(String name) {
        return objectives.get(name);
    }

    public Objective getObjective(DisplaySlot slot) {
        for (Objective o : objectives.values()) {
            if (o.getDisplaySlot() == slot) {
                return o;
            }
        }
        return null;
    }

    public Objective registerNewObjective(String name, String criteria) {
        if (name == null || criteria == null) {
            throw new IllegalArgumentException("Objective name and criteria cannot be null");
        }
        if (objectives.containsKey(name)) {
            throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        }
        // The criteria is ignored, and no length limit on the name is enforced, unlike Bukkit.
        Objective objective = new Objective(this, name);
        objectives.put(name, objective);
        return objective;
    }
}
