// Stand-in for Bukkit 1.8's Messenger: the outgoing plug-in channels each plug-in registered.
package org.bukkit.plugin.messaging;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.plugin.Plugin;

public class Messenger {
    private final Map<Plugin, Set<String>> outgoing = new HashMap<>();

    public synchronized void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        if (plugin == null || channel == null) {
            throw new IllegalArgumentException("Plugin and channel cannot be null");
        }
        // Bukkit also rejects reserved or overlong channel names here; this stub stores any
        // non-null name.
        outgoing.computeIfAbsent(plugin, p -> new HashSet<>()).add(channel);
    }

    public synchronized boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        Set<String> channels = outgoing.get(plugin);
        return channels != null && channels.contains(channel);
    }
}
