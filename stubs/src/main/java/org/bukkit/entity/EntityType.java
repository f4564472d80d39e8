// Stand-in for Bukkit 1.8's EntityType: the kinds of entity the stand-in server spawns.
package org.bukkit.entity;

public enum EntityType {
    PLAYER,
    DROPPED_ITEM,
    FALLING_BLOCK,
    ARROW,
    SNOWBALL
}
