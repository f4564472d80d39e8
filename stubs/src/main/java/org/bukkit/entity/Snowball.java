// Stand-in for Bukkit 1.8's Snowball: a projectile entity.
package org.bukkit.entity;

public interface Snowball extends Entity {
}
