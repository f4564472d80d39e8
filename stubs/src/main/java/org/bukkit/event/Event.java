// Stand-in for Bukkit 1.8's Event: the base of every event (no HandlerList machinery).
package org.bukkit.event;

public abstract class Event {
    public String getEventName() {
        return getClass().getSimpleName();
    }
}
