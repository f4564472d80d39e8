/*
 * Checks that enabling the plug-in backs up the world into worldBackup, removes non-player
 * entities, writes default settings, reaches MySQL, sets a MOTD and server.properties ending in
 * the world name, and registers the BungeeCord channel and its commands. A second start must keep
 * edited settings and the existing backup. A database host that does not answer must stop the
 * server with a MySQL-DB message, and /stop must put back the world folder without files added
 * after start. The first two tests shut the inherited server down and build their own.
 */
package me.devcode.BowBash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

/** Issue 2: the plug-in starts, stops and puts its world back. */
class StartStopTest extends ServerTest {

    @Test
    void startCopiesTheWorldWritesSettingsConnectsAndRegisters() throws Exception {
        // The inherited server already enabled the plug-in, so a fresh server is needed to place
        // an entity before enabling.
        server.shutdown();
        // An entity left in the world before the plug-in is enabled.
        server = new CraftServer();
        World world = Bukkit.getWorlds().get(0);
        world.dropItem(new Location(world, 0, 64, 0), new ItemStack(Material.ARROW));
        // The plug-in is enabled only here, after the arrow was dropped, so the loop below shows
        // that start removed it.
        server.start();

        assertTrue(new File("worldBackup").isDirectory());
        for (Entity e : world.getEntities()) {
            // Only players may remain: the dropped arrow must be gone.
            assertTrue(e instanceof Player);
        }
        String config = Files.readString(Path.of("plugins/BowBash/config.yml"));
        assertTrue(config.contains("KillY: 0") && config.contains("BuildDistance: 50") && config.contains("Host: 127.0.0.1"));
        // The count for a name never used must reach zero, which needs the database connection and
        // table in place.
        await(() -> rows("nobody") == 0);
        assertTrue(MinecraftServer.getServer().getMotd().endsWith("world"));
        assertTrue(Files.readString(Path.of("server.properties")).contains("world"));
        assertTrue(Bukkit.getMessenger().isOutgoingChannelRegistered((org.bukkit.plugin.Plugin) plugin(), "BungeeCord"));
        assertFalse(run("setlobby").contains("Unknown command"));

        // A second start keeps the settings and the copy.
        Files.writeString(Path.of("plugins/BowBash/config.yml"), config.replace("BuildDistance: 50", "BuildDistance: 7"));
        // The marker surviving a restart shows the existing backup folder is left in place.
        Files.writeString(Path.of("worldBackup/marker"), "kept");
        server.shutdown();
        server = new CraftServer();
        server.start();
        // The middistance field holds BuildDistance, so 7 shows the edited file was read and not
        // overwritten with defaults.
        assertEquals(7, get(plugin(), "middistance"));
        assertTrue(new File("worldBackup/marker").exists());
    }

    @Test
    void aDatabaseThatDoesNotAnswerShutsTheServerDown() throws Exception {
        server.shutdown();
        server = boot("127.0.0.2");
        assertTrue(server.isStopped());
        assertTrue(String.join("\n", server.log()).contains("MySQL-DB"));
    }

    @Test
    void stopPutsTheWorldBack() throws Exception {
        Files.writeString(Path.of("world/changed.txt"), "changed");
        run("stop");
        assertTrue(server.isStopped());
        assertTrue(new File("world").isDirectory());
        // The file written after start must be gone once the world was restored.
        assertFalse(new File("world/changed.txt").exists());
    }
}
