// Stand-in for Bukkit 1.8's Enchantment: the enchantments BowBash uses, with their level bounds and the items they fit.
package org.bukkit.enchantments;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

public class Enchantment {
    public static final Enchantment KNOCKBACK = new Enchantment("KNOCKBACK", 2, null);
    public static final Enchantment ARROW_KNOCKBACK = new Enchantment("ARROW_KNOCKBACK", 2, Material.BOW);
    public static final Enchantment ARROW_INFINITE = new Enchantment("ARROW_INFINITE", 1, Material.BOW);

    private final String name;
    private final int maxLevel;
    private final Material target;

    private Enchantment(String name, int maxLevel, Material target) {
        this.name = name;
        this.maxLevel = maxLevel;
        this.target = target;
    }

    public String getName() {
        return name;
    }

    public int getStartLevel() {
        return 1;
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    // KNOCKBACK fits swords only, and no sword is among the stand-in's materials.
    public boolean canEnchantItem(ItemStack item) {
        return target != null && item.getType() == target;
    }
}
