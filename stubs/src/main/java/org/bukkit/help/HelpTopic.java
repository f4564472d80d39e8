// Stand-in for Bukkit 1.8's HelpTopic: the help entry of one command ("/name").
package org.bukkit.help;

public class HelpTopic {
    private final String name;

    public HelpTopic(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
