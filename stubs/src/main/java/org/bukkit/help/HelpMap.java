// Stand-in for Bukkit 1.8's HelpMap: a topic for "/" + each server command, plug-in command and alias; null otherwise.
package org.bukkit.help;

import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public class HelpMap {
    private final Map<String, HelpTopic> topics = new TreeMap<>();

    public HelpTopic getHelpTopic(String topicName) {
        return topicName == null ? null : topics.get(topicName.toLowerCase(Locale.ROOT));
    }

    public void addTopic(HelpTopic topic) {
        topics.putIfAbsent(topic.getName().toLowerCase(Locale.ROOT), topic);
    }
}
