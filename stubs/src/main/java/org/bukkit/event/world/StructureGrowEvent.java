// Stand-in for Bukkit 1.8's StructureGrowEvent: a tree or mushroom growing at a location; stand-in constructor: the location.
package org.bukkit.event.world;

import org.bukkit.Location;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class StructureGrowEvent extends Event implements Cancellable {
    private boolean cancelled;

    public StructureGrowEvent(Location location) {
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
