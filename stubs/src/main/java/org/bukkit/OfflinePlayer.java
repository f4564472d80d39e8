// Stand-in for Bukkit 1.8's OfflinePlayer: only what BowBash and the stand-in server call.
package org.bukkit;

import java.util.UUID;

public interface OfflinePlayer {
    UUID getUniqueId();

    String getName();
}
