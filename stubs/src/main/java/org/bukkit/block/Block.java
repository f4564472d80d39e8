// Stand-in for Bukkit 1.8's Block: a view of one position in a world; equal by world and coordinates, like CraftBukkit.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() {
        return world.getTypeAt(x, y, z);
    }

    public void setType(Material type) {
        // Writes straight into the world's map, so no block physics run, unlike CraftBukkit, where
        // setType applies physics by default.
        world.setTypeAt(x, y, z, type, (byte) 0);
    }

    public byte getData() {
        return world.getDataAt(x, y, z);
    }

    public void setData(byte data) {
        world.setTypeAt(x, y, z, getType(), data);
    }

    public Block getRelative(BlockFace face) {
        return new Block(world, x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    public World getWorld() {
        return world;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Block)) {
            return false;
        }
        Block b = (Block) o;
        return b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() {
        return ((y << 24) ^ (x * 31) ^ (z * 961)) + world.getName().hashCode();
    }

    @Override
    public String toString() {
        return "Block{" + world.getName() + " " + x + " " + y + " " + z + " " + getType() + ":" + getData() + "}";
    }
}
