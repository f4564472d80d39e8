// Stand-in for Bukkit 1.8's EntityChangeBlockEvent: an entity (e.g. a falling block) changing a block.
package org.bukkit.event.entity;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityChangeBlockEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;

    public EntityChangeBlockEvent(Entity what, Block block, Material to, byte data) {
        super(what);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
