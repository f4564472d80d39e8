// Stand-in for Bukkit 1.8's InventoryClickEvent: a click on a slot of an open inventory; stand-in constructor: who, inventory, slot, current item.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event implements Cancellable {
    private final HumanEntity who;
    private final Inventory inventory;
    private final ItemStack current;
    private boolean cancelled;

    public InventoryClickEvent(HumanEntity who, Inventory inventory, int slot, ItemStack current) {
        this.who = who;
        this.inventory = inventory;
        this.current = current;
    }

    public HumanEntity getWhoClicked() {
        return who;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getCurrentItem() {
        return current;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
