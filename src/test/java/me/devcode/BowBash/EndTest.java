/*
 * Tests the end of a round and resource pack handling on the test server. When one player quits,
 * the round ends and the MOTD, scoreboard and logins change. The test then ticks through the end
 * countdown to check its messages, the BungeeCord plugin message, the saved stats and the server
 * stop.
 */
package me.devcode.BowBash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;

/** Issue 7: the end of a round. */
class EndTest extends ServerTest {

    @Test
    void theEndSendsEveryoneToTheLobbySavesStatsAndStopsTheServer() throws Exception {
        String red = fresh("R"), blau = fresh("B");
        startRound(red, blau);
        // The MOTD during a round must equal the saved one.
        assertEquals(MinecraftServer.getServer().getMotd(), savedMotd());
        Files.writeString(Path.of("world/changed.txt"), "changed during the round");
        run("kill " + blau + " " + red, "tick 20");
        run("say " + red + " /setpunkte " + red + " 0");
        // With the blau player gone the round ends at this quit, and the output carries a MOTD
        // line.
        String end = run("quit " + blau);
        assertTrue(end.contains("[motd] "));
        assertEquals(MinecraftServer.getServer().getMotd(), savedMotd());
        // After the end the sidebar objective is removed, and new logins are refused.
        assertNull(player(red).getScoreboard().getObjective(DisplaySlot.SIDEBAR));
        String late = fresh("L");
        assertTrue(run("join " + late).contains("[login refused " + late + "]"));

        // The six messages match the end countdown's announcements at 10 and 5 to 1.
        assertEquals(6, LobbyTest.count(run("tick 200"), "[to " + red + "]"));
        // The next tick reaches 0: the plugin message goes out and the stats are written, but the
        // server keeps running.
        end = run("tick 1");
        assertTrue(end.contains("[plugin message " + red + " BungeeCord]"));
        assertEquals(1, column(red, "KILLS"));
        assertEquals(1, column(red, "Siege"));
        assertEquals(1, column(red, "SPIELE"));
        assertEquals(150, column(red, "COINS"));
        assertEquals(1, column(blau, "DEATHS"));
        assertFalse(server.isStopped());

        // Two more runs bring the end timer to -2 and the console stop, and the file written
        // during the round must be gone afterwards.
        String stop = run("tick 40");
        assertTrue(stop.contains("[command CONSOLE] stop"));
        assertTrue(server.isStopped());
        assertFalse(new File("world/changed.txt").exists());
    }

    @Test
    void aDeclinedOrFailedResourcePackSendsThePlayerToTheLobby() {
        String p = fresh("P");
        run("join " + p);
        // A declined or failed pack sends the player away with a plugin message and a chat
        // message, while the accepted and loaded states produce no output at all.
        for (String status : new String[] { "declined", "failed_download" }) {
            String out = run("pack " + p + " " + status);
            assertTrue(out.contains("[plugin message " + p + " BungeeCord]"));
            assertTrue(out.contains("[to " + p + "]"));
        }
        for (String status : new String[] { "accepted", "successfully_loaded" }) {
            assertEquals("", run("pack " + p + " " + status));
        }
    }
}
