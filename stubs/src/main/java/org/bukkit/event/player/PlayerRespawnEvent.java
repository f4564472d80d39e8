// Stand-in for Bukkit 1.8's PlayerRespawnEvent: where a dead player comes back.
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {
    private Location respawnLocation;

    /**
     * The bed-spawn flag is ignored; Bukkit keeps it for isBedSpawn(), which this stub lacks.
     */
    public PlayerRespawnEvent(Player respawnPlayer, Location respawnLocation, boolean isBedSpawn) {
        super(respawnPlayer);
        this.respawnLocation = respawnLocation;
    }

    public Location getRespawnLocation() {
        return respawnLocation;
    }

    public void setRespawnLocation(Location respawnLocation) {
        if (respawnLocation == null) {
            throw new IllegalArgumentException("Respawn location can not be null");
        }
        if (respawnLocation.getWorld() == null) {
            throw new IllegalArgumentException("Respawn world can not be null");
        }
        this.respawnLocation = respawnLocation;
    }
}
