// Stand-in for Bukkit 1.8's PlayerAchievementAwardedEvent: stand-in constructor takes the player only (no Achievement enum).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerAchievementAwardedEvent extends PlayerEvent implements Cancellable {
    private boolean cancelled;

    public PlayerAchievementAwardedEvent(Player player) {
        super(player);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
