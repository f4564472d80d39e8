// Stand-in for Bukkit 1.8's Arrow: a projectile entity.
package org.bukkit.entity;

public interface Arrow extends Entity {
}
