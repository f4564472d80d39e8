// Stand-in for CraftBukkit 1.8's CraftEntity: location, velocity, removal; nested are the dropped item, falling block, snowball and arrow.
package org.bukkit.craftbukkit.v1_8_R3;

import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Snowball;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public abstract class CraftEntity implements Entity {
    protected Location location;
    protected Vector velocity = new Vector();
    protected UUID uuid = UUID.randomUUID();
    protected boolean dead;
    private final EntityType type;

    protected CraftEntity(Location location, EntityType type) {
        this.location = location.clone();
        this.type = type;
    }

    public Location getLocation() {
        return location.clone();
    }

    // Moves the entity without any event or print (the server's own moves).
    public void setLocation(Location location) {
        this.location = location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public EntityType getType() {
        return type;
    }

    /**
     * Always true here; CraftBukkit returns false for a dead entity or one carrying a passenger.
     */
    public boolean teleport(Location target) {
        setLocation(target);
        return true;
    }

    public void setVelocity(Vector v) {
        velocity = new Vector(v.getX(), v.getY(), v.getZ());
    }

    public Vector getVelocity() {
        return new Vector(velocity.getX(), velocity.getY(), velocity.getZ());
    }

    public boolean isDead() {
        return dead;
    }

    public void remove() {
        // The entity is taken out of the world at once here; CraftBukkit only marks it dead, and
        // the world clears it on a later tick.
        dead = true;
        getWorld().removeEntity(this);
    }

    public static class CraftItem extends CraftEntity implements Item {
        private ItemStack stack;

        public CraftItem(Location location, ItemStack stack) {
            super(location, EntityType.DROPPED_ITEM);
            this.stack = stack;
        }

        public ItemStack getItemStack() {
            return stack;
        }

        public void setItemStack(ItemStack stack) {
            this.stack = stack;
        }
    }

    public static class CraftFallingBlock extends CraftEntity implements FallingBlock {
        /**
         * Bukkit's getMaterial, getBlockData and getDropItem have no counterpart here.
         */
        private final Material material;
        private final byte data;
        private boolean dropItem = true;

        public CraftFallingBlock(Location location, Material material, byte data) {
            super(location, EntityType.FALLING_BLOCK);
            this.material = material;
            this.data = data;
        }

        public void setDropItem(boolean drop) {
            dropItem = drop;
        }
    }

    public static class CraftSnowball extends CraftEntity implements Snowball {
        public CraftSnowball(Location location) {
            super(location, EntityType.SNOWBALL);
        }
    }

    public static class CraftArrow extends CraftEntity implements Arrow {
        public CraftArrow(Location location) {
            super(location, EntityType.ARROW);
        }
    }
}
