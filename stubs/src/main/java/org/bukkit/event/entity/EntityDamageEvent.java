// Stand-in for Bukkit 1.8's EntityDamageEvent: damage about to be dealt to an entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

/**
 * Lacks Bukkit's damage modifiers and getFinalDamage.
 */
public class EntityDamageEvent extends EntityEvent implements Cancellable {
    private final DamageCause cause;
    private double damage;
    private boolean cancelled;

    public EntityDamageEvent(Entity damagee, DamageCause cause, double damage) {
        super(damagee);
        this.cause = cause;
        this.damage = damage;
    }

    public DamageCause getCause() {
        return cause;
    }

    public double getDamage() {
        return damage;
    }

    public void setDamage(double damage) {
        this.damage = damage;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }

    /**
     * Five causes only; Bukkit's enum has many more.
     */
    public enum DamageCause {
        ENTITY_ATTACK,
        FALL,
        VOID,
        BLOCK_EXPLOSION,
        ENTITY_EXPLOSION
    }
}
