// Stand-in for Bukkit 1.8's Chunk: a 16x16 column of a world, known by its coordinates.
package org.bukkit;

public class Chunk {
    private final int x;
    private final int z;

    public Chunk(World world, int x, int z) {
        this.x = x;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }
}
