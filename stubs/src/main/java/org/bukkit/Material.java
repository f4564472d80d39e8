// Stand-in for Bukkit 1.8's Material: the constants BowBash uses plus a few map blocks, with max stack sizes.
package org.bukkit;

public enum Material {
    AIR(64),
    STONE(64),
    GRASS(64),
    DIRT(64),
    WOOD(64),
    GLASS(64),
    WOOL(64),
    STAINED_GLASS(64),
    CHEST(64),
    ANVIL(64),
    BOW(1),
    ARROW(64),
    FEATHER(64),
    SNOW_BALL(16),
    ENDER_PEARL(16),
    BLAZE_ROD(64),
    NETHER_STAR(64),
    LEATHER_BOOTS(1),
    WRITTEN_BOOK(1);

    private final int maxStack;

    Material(int maxStack) {
        this.maxStack = maxStack;
    }

    public int getMaxStackSize() {
        return maxStack;
    }
}
