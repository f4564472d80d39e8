// Stand-in for Bukkit 1.8's FallingBlock: only what BowBash calls.
package org.bukkit.entity;

public interface FallingBlock extends Entity {
    void setDropItem(boolean drop);
}
