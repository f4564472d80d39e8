// Stand-in for Bukkit 1.8's ProjectileHitEvent: a projectile (snowball, arrow) landing.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class ProjectileHitEvent extends EntityEvent {
    public ProjectileHitEvent(Entity projectile) {
        super(projectile);
    }
}
