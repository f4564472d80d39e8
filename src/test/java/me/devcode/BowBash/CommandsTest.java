/*
 * Tests the admin commands on a test server driven by text commands through run. After each
 * command sequence the tests check player positions, game mode, dropped items, sidebar lines or
 * the static countdown timer. Helpers such as fresh, startRound, player, get and pluginClass come
 * from ServerTest.
 */
package me.devcode.BowBash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.junit.jupiter.api.Test;

/** Issue 3: the admin commands and the places that read what they store. */
class CommandsTest extends ServerTest {

    /**
     * assertEquals on doubles compares exactly, so every coordinate must match with no tolerance.
     */
    static void assertAt(String name, double x, double y, double z) {
        Location l = player(name).getLocation();
        assertEquals(x, l.getX());
        assertEquals(y, l.getY());
        assertEquals(z, l.getZ());
    }

    @Test
    void setLobbySendsJoiningPlayersThereAndChecksSenderAndPermission() {
        String admin = fresh("A"), guest = fresh("G");
        // The guest joins only after the lobby is set to 5.5, 65, 7.5, so the guest's position
        // shows that the stored value is read on join.
        run("join " + admin, "op " + admin, "move " + admin + " 5.5 65 7.5", "say " + admin + " /setlobby", "join " + guest);
        assertAt(guest, 5.5, 65, 7.5);
        String console = run("setlobby"), noPermission = run("say " + guest + " /setlobby");
        assertTrue(console.startsWith("[to CONSOLE] "));
        assertTrue(noPermission.startsWith("[to " + guest + "] "));
        // Comparing the text after the first ']' drops the recipient tag, so this checks that the
        // console reply and the no-permission reply are different texts.
        assertNotEquals(console.substring(console.indexOf(']')), noPermission.substring(noPermission.indexOf(']')));
        // With the player name removed, setlobby and setspawn refuse a player without permission
        // with the same text.
        assertEquals(noPermission.replace(guest, ""), run("say " + guest + " /setspawn red").replace(guest, ""));
    }

    @Test
    void setSpawnSendsEachTeamToItsSpawnAndAnswersAWrongArgumentWithUsage() {
        String admin = fresh("A");
        run("join " + admin, "op " + admin);
        // Both an unknown team name and a missing argument must produce the usage line.
        assertTrue(run("say " + admin + " /setspawn gruen").contains("Benutze: /"));
        assertTrue(run("say " + admin + " /setspawn").contains("Benutze: /"));
        String other = fresh("B");
        startRound(admin, other);
        // The first player lands at 10.5 and the second at -9.5, the red and blau spawns that the
        // respawn test also relies on.
        assertAt(admin, 10.5, 70, 0.5);
        assertAt(other, -9.5, 70, 0.5);
    }

    @Test
    void aPlayerWhoDiesRespawnsAtTheTeamSpawn() {
        String red = fresh("R"), blau = fresh("B");
        startRound(red, blau);
        // Both players die away from their spawn, blau killed by red and red with no killer given,
        // and each must come back at its own team's spawn.
        run("move " + blau + " 3.5 70 3.5", "kill " + blau + " " + red);
        assertAt(blau, -9.5, 70, 0.5);
        run("move " + red + " 3.5 70 3.5", "kill " + red);
        assertAt(red, 10.5, 70, 0.5);
    }

    @Test
    void setMiddleIsWhereItemsDropAndWhatBlocksMustBeNear() {
        String red = fresh("R"), blau = fresh("B");
        startRound(red, blau);
        boolean dropped = false;
        // An item drops in the first ingame second, so one exists right after startRound, and
        // every item found must be at the middle's x and y.
        for (Entity e : player(red).getWorld().getEntities()) {
            if (e instanceof Item) {
                assertEquals(0.5, e.getLocation().getX());
                assertEquals(70, e.getLocation().getY());
                dropped = true;
            }
        }
        assertTrue(dropped);
        // A block at x 40 is placed while x 60 or z -60 is cancelled, so the allowed distance from
        // the middle lies between 40 and 60.
        assertTrue(run("place " + red + " 40 70 0 STONE").contains("placed"));
        assertTrue(run("place " + red + " 60 70 0 STONE").contains("cancelled"));
        assertTrue(run("place " + red + " 0 70 -60 STONE").contains("cancelled"));
    }

    @Test
    void spectateIsWhereLatePlayersWatch() {
        String red = fresh("R"), late = fresh("L");
        startRound(red, fresh("B"));
        run("join " + late);
        // The late joiner goes to the spectator spawn at 0.5, 90, 0.5 and is put in spectator
        // mode.
        assertAt(late, 0.5, 90, 0.5);
        assertEquals(GameMode.SPECTATOR, player(late).getGameMode());
    }

    @Test
    void setPunkteSetsPointsAndRefreshesTheSidebar() {
        String red = fresh("R"), blau = fresh("B");
        startRound(red, blau);
        run("say " + red + " /setpunkte " + blau + " 12");
        // The sidebar line at index 0 must end with the new value, which shows the scoreboard was
        // redrawn.
        assertTrue(score(blau, 0).endsWith("12"));
        // An offline name, a non-number and a missing argument each get their own refusal text.
        assertTrue(run("say " + red + " /setpunkte Nobody 12").contains("ist nicht online."));
        assertTrue(run("say " + red + " /setpunkte " + blau + " x").contains("ist keine ganze Zahl."));
        assertTrue(run("say " + red + " /setpunkte " + blau).contains("Benutze: /"));
    }

    @Test
    void startShortensTheCountdownOnlyInTheLobbyAndAboveTen() throws Exception {
        String admin = fresh("A");
        // Two players start the lobby countdown, and after 20 ticks the first run has lowered the
        // timer to 60.
        run("join " + admin, "op " + admin, "join " + fresh("B"), "tick 20");
        Class<?> countdown = pluginClass("me.devcode.BowBash.CountdownHandler");
        assertEquals(60, get(countdown, "timer"));
        run("say " + admin + " /start");
        assertEquals(10, get(countdown, "timer"));
        run("tick 20");
        // By now the timer has gone from 10 to 9, which is at or below 10, so this /start is
        // refused and the timer stays at 9.
        String answer = run("say " + admin + " /start");
        assertEquals(9, get(countdown, "timer"));
        assertTrue(answer.contains("nicht früher starten"));
        // 200 more ticks run the lobby count out and the round begins; /start must then leave the
        // timer unchanged.
        run("tick 200");
        assertTrue((Boolean) get(pluginClass("me.devcode.BowBash.BowBash"), "game"));
        int during = (Integer) get(countdown, "timer");
        run("say " + admin + " /start");
        assertEquals(during, get(countdown, "timer"));
    }
}
