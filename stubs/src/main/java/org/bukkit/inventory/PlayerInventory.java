// Stand-in for Bukkit 1.8's PlayerInventory: 36 main slots (0-8 the hotbar), armour and the held slot.
package org.bukkit.inventory;

import org.bukkit.Material;

public class PlayerInventory extends Inventory {
    private ItemStack[] armor = new ItemStack[4];
    private int heldSlot;

    public PlayerInventory(InventoryHolder holder) {
        super(holder, 36, "container.inventory");
    }

    @Override
    public void clear() {
        super.clear();
        armor = new ItemStack[4];
    }

    public void setArmorContents(ItemStack[] items) {
        armor = new ItemStack[4];
        if (items != null) {
            for (int i = 0; i < Math.min(4, items.length); i++) {
                armor[i] = items[i] == null ? null : items[i].clone();
            }
        }
    }

    public int getHeldItemSlot() {
        return heldSlot;
    }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        }
        heldSlot = slot;
    }

    // The held stack itself, or an empty air stack when the hand is empty.
    public ItemStack getItemInHand() {
        ItemStack item = getItem(heldSlot);
        return item == null ? new ItemStack(Material.AIR, 0) : item;
    }
}
