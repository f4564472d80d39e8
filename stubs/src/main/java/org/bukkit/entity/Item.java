// Stand-in for Bukkit 1.8's Item (a dropped item entity): only what the stand-in server calls.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {
    ItemStack getItemStack();
}
