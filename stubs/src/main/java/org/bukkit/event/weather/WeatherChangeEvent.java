// Stand-in for Bukkit 1.8's WeatherChangeEvent: a world's rain starting or stopping.
package org.bukkit.event.weather;

import org.bukkit.World;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class WeatherChangeEvent extends Event implements Cancellable {
    private final World world;
    private boolean cancelled;

    /**
     * Ignores to; Bukkit keeps it for toWeatherState().
     */
    public WeatherChangeEvent(World world, boolean to) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
