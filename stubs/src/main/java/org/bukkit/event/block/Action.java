// Stand-in for Bukkit 1.8's Action: the clicks a PlayerInteractEvent stands for.
package org.bukkit.event.block;

public enum Action {
    LEFT_CLICK_BLOCK,
    RIGHT_CLICK_BLOCK,
    RIGHT_CLICK_AIR
}
