// Stand-in for Bukkit 1.8's World: a folder named after the world in the working folder, blocks kept in memory (air by default), entities, explosions.
package org.bukkit;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.ItemStack;

public class World {
    private final CraftServer server;
    private final String name;
    private final Map<Long, Integer> blocks = new HashMap<>();
    private final Set<Long> loadedChunks = new LinkedHashSet<>();
    private final List<Entity> entities = new ArrayList<>();
    private boolean autoSave = true;
    private long time;
    private boolean thundering;

    public World(CraftServer server, String name) {
        this.server = server;
        this.name = name;
        new File(name).mkdirs();
        loadedChunks.add(chunkKey(0, 0));
    }

    public String getName() {
        return name;
    }

    public File getWorldFolder() {
        return new File(name);
    }

    public Location getSpawnLocation() {
        // A fixed point in this stub; Bukkit returns the world's stored spawn point.
        return new Location(this, 0.5, 64, 0.5);
    }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public Material getTypeAt(int x, int y, int z) {
        Integer v = blocks.get(key(x, y, z));
        return v == null ? Material.AIR : Material.values()[v >> 8];
    }

    public byte getDataAt(int x, int y, int z) {
        Integer v = blocks.get(key(x, y, z));
        return v == null ? 0 : (byte) (v & 0xFF);
    }

    public void setTypeAt(int x, int y, int z, Material type, byte data) {
        if (type == Material.AIR) {
            blocks.remove(key(x, y, z));
        } else {
            blocks.put(key(x, y, z), (type.ordinal() << 8) | (data & 0xFF));
        }
        loadedChunks.add(chunkKey(x >> 4, z >> 4));
    }

    public Chunk[] getLoadedChunks() {
        List<Chunk> list = new ArrayList<>();
        for (long k : loadedChunks) {
            list.add(new Chunk(this, (int) (k >> 32), (int) k));
        }
        return list.toArray(new Chunk[0]);
    }

    public boolean loadChunk(Chunk chunk) {
        loadedChunks.add(chunkKey(chunk.getX(), chunk.getZ()));
        return true;
    }

    public void setAutoSave(boolean value) {
        autoSave = value;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    // The players in this world, then the other entities, in spawn order.
    public List<Entity> getEntities() {
        List<Entity> list = new ArrayList<>();
        for (Player p : server.getOnlinePlayers()) {
            if (p.getWorld() == this) {
                list.add(p);
            }
        }
        list.addAll(entities);
        return list;
    }

    public void addEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    public Item dropItem(Location location, ItemStack item) {
        CraftEntity.CraftItem entity = new CraftEntity.CraftItem(location, item.clone());
        if (spawn(entity)) {
            String display = item.getItemMeta() == null ? null : item.getItemMeta().getDisplayName();
            server.print("[drop] " + item.getType() + (display == null ? "" : " " + display) + " at " + xyz(location));
        }
        return entity;
    }

    public FallingBlock spawnFallingBlock(Location location, Material material, byte data) {
        CraftEntity.CraftFallingBlock entity = new CraftEntity.CraftFallingBlock(location, material, data);
        if (spawn(entity)) {
            server.print("[falling block] " + material + ":" + data + " at " + xyz(location));
        }
        return entity;
    }

    // Fires EntitySpawnEvent; the entity joins the world unless the event is cancelled.
    private boolean spawn(Entity entity) {
        EntitySpawnEvent event = new EntitySpawnEvent(entity);
        server.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            entity.remove();
            return false;
        }
        entities.add(entity);
        return true;
    }

    public boolean createExplosion(Location loc, float power) {
        return createExplosion(loc.getX(), loc.getY(), loc.getZ(), power, false, true);
    }

    public boolean createExplosion(double x, double y, double z, float power, boolean setFire, boolean breakBlocks) {
        server.print("[explosion] " + name + " " + x + " " + y + " " + z + " " + power);
        Location center = new Location(this, x, y, z);
        if (breakBlocks) {
            List<Block> list = new ArrayList<>();
            int r = (int) Math.ceil(power);
            for (int bx = center.getBlockX() - r; bx <= center.getBlockX() + r; bx++) {
                for (int by = center.getBlockY() - r; by <= center.getBlockY() + r; by++) {
                    for (int bz = center.getBlockZ() - r; bz <= center.getBlockZ() + r; bz++) {
                        double dx = bx + 0.5 - x;
                        double dy = by + 0.5 - y;
                        double dz = bz + 0.5 - z;
                        // Every non-air block within a sphere of radius power is listed, whatever
                        // it is made of; Minecraft casts rays whose reach depends on block
                        // resistance and chance.
                        if (getTypeAt(bx, by, bz) != Material.AIR && Math.sqrt(dx * dx + dy * dy + dz * dz) <= power) {
                            list.add(getBlockAt(bx, by, bz));
                        }
                    }
                }
            }
            BlockExplodeEvent event = new BlockExplodeEvent(getBlockAt(center), list, 1.0F / power);
            server.getPluginManager().callEvent(event);
            if (!event.isCancelled()) {
                for (Block b : event.blockList()) {
                    if (b.getType() != Material.AIR) {
                        b.setType(Material.AIR);
                    }
                }
            }
        }
        for (Player p : new ArrayList<>(server.getOnlinePlayers())) {
            if (p.getWorld() == this && !p.isDead() && p.getLocation().distance(center) <= 2 * power) {
                // Every living player within twice the power takes a flat power * 2 damage; in
                // Minecraft explosion damage falls off with distance and exposure.
                EntityDamageEvent event = new EntityDamageEvent(p, EntityDamageEvent.DamageCause.BLOCK_EXPLOSION, power * 2);
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) {
                    server.applyDamage(p, event.getDamage());
                }
            }
        }
        // Always true in this stub, even when the BlockExplodeEvent was cancelled; Bukkit returns
        // false for a cancelled explosion.
        return true;
    }

    private static String xyz(Location l) {
        return l.getX() + " " + l.getY() + " " + l.getZ();
    }

    private static long key(int x, int y, int z) {
        return ((long) (x & 0x3FFFFFF) << 38) | ((long) (z & 0x3FFFFFF) << 12) | (y & 0xFFF);
    }

    private static long chunkKey(int cx, int cz) {
        return ((long) cx << 32) | (cz & 0xFFFFFFFFL);
    }
}
