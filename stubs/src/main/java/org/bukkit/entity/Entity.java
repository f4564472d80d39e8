// Stand-in for Bukkit 1.8's Entity: only what BowBash and the stand-in server call.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.util.Vector;

public interface Entity {
    Location getLocation();

    World getWorld();

    UUID getUniqueId();

    EntityType getType();

    boolean teleport(Location location);

    void setVelocity(Vector velocity);

    Vector getVelocity();

    boolean isDead();

    void remove();
}
