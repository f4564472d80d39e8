// Stand-in for Bukkit 1.8's InventoryHolder: what owns an inventory.
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
