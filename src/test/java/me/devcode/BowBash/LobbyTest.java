/*
 * Tests the lobby on the test server. It covers joining, the item bar, the two-player countdown
 * with its level and messages, premium logins when four players are in, the team and kit menus,
 * nick, chat, unknown commands, the ping count and MOTD, and late joiners during a round.
 * gameUtils lists are read back by reflection through get and call.
 */
package me.devcode.BowBash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import me.devcode.NickPlugin.NickUtil;
import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_8_R3.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Team;
import org.junit.jupiter.api.Test;

/** Issue 5: the lobby. */
class LobbyTest extends ServerTest {

    /**
     * Splitting with limit -1 keeps trailing empty pieces, so the count is pieces minus one. For
     * example, "a[x]b[x]" split on "[x]" gives a, b and an empty piece, so the count is 2.
     */
    static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /**
     * Calls the named method, such as getRed, on the plugin's gameUtils and returns the list it
     * gives back.
     */
    List<?> team(String list) throws Exception {
        return (List<?>) call(get(plugin(), "gameUtils"), list);
    }

    @Test
    void joiningTheLobby() {
        String admin = fresh("A"), p = fresh("P");
        run("join " + admin, "op " + admin, "move " + admin + " 5.5 65 7.5", "say " + admin + " /setlobby");
        String motd = MinecraftServer.getServer().getMotd();
        String join = run("join " + p);
        // A lobby join prints no join broadcast.
        assertFalse(join.contains("[join]"));
        CraftPlayer player = player(p);
        // Slots 0, 4 and 8 hold the nether star, the book and the chest.
        assertEquals(Material.NETHER_STAR, player.getInventory().getItem(0).getType());
        assertEquals(Material.WRITTEN_BOOK, player.getInventory().getItem(4).getType());
        assertEquals(Material.CHEST, player.getInventory().getItem(8).getType());
        assertEquals(20.0, player.getHealth());
        assertEquals(20, player.getFoodLevel());
        // 0.2 is Bukkit's default walk speed.
        assertEquals(0.2f, player.getWalkSpeed());
        assertEquals(GameMode.SURVIVAL, player.getGameMode());
        assertTrue(player.getActivePotionEffects().isEmpty());
        assertEquals(5.5, player.getLocation().getX());
        // Three ticks after the second join bring no broadcast yet, while the next single tick
        // does.
        assertFalse(run("tick 3").contains("[broadcast]"));
        // Two players start the countdown.
        assertEquals(60, player.getLevel());
        // The admin and the plain player sit in different scoreboard teams whose prefixes differ.
        Team adminRank = player.getScoreboard().getTeams().stream().filter(t -> t.getEntries().contains(admin)).findFirst().get();
        Team playerRank = player.getScoreboard().getTeams().stream().filter(t -> t.getEntries().contains(p)).findFirst().get();
        assertNotEquals(adminRank.getPrefix(), playerRank.getPrefix());
        assertTrue(run("tick 1").contains("[broadcast]"));
        // Four change the MOTD.
        assertEquals(motd, MinecraftServer.getServer().getMotd());
        // The third and fourth joins change the MOTD.
        run("join " + fresh("C"), "join " + fresh("D"));
        assertNotEquals(motd, MinecraftServer.getServer().getMotd());
    }

    @Test
    void loginsAtFourMakeRoomOnlyForPremiumPlayers() {
        String first = fresh("F");
        // Four players fill the server, so a fifth without op is refused and never appears.
        run("join " + first, "join " + fresh("B"), "join " + fresh("C"), "join " + fresh("D"));
        String plain = fresh("N");
        assertTrue(run("join " + plain).contains("[login refused " + plain + "]"));
        assertNull(player(plain));
        String premium = fresh("V");
        run("op " + premium);
        // An op joining a full server causes the first player who joined to be kicked, making room
        // for the op.
        assertTrue(run("join " + premium).contains("[kick " + first + "]"));
        assertNotNull(player(premium));
        assertNull(player(first));
    }

    @Test
    void aPremiumLoginIsRefusedWhenEveryoneIsPremium() {
        // With four ops already in, a fifth op is refused and nobody is kicked.
        for (int i = 0; i < 4; i++) {
            String name = fresh("V");
            run("op " + name, "join " + name);
        }
        String premium = fresh("V");
        run("op " + premium);
        String out = run("join " + premium);
        assertTrue(out.contains("[login refused " + premium + "]"));
        assertFalse(out.contains("[kick "));
    }

    @Test
    void anyoneLogsInDuringARoundAndNoOneAfterIt() throws Exception {
        // Anyone may join during the round; after onEnd is called directly, even an op is refused.
        startRound(fresh("R"), fresh("B"), fresh("C"), fresh("D"));
        String late = fresh("L");
        run("join " + late);
        assertNotNull(player(late));
        call(get(plugin(), "countdownhandler"), "onEnd");
        String after = fresh("E");
        run("op " + after);
        assertTrue(run("join " + after).contains("[login refused " + after + "]"));
    }

    @Test
    void quittingTheLobbyLeavesTheTeamWithAMessage() throws Exception {
        String p = fresh("P");
        // Using the item and clicking slot 0 joins red. Quitting prints a quit line and removes
        // the player from both red and the player list.
        run("join " + p, "use " + p, "click " + p + " 0");
        assertTrue(team("getRed").contains(player(p)));
        Player leaving = player(p);
        assertTrue(run("quit " + p).contains("[quit] "));
        assertFalse(team("getRed").contains(leaving));
        assertFalse(team("getPlayers").contains(leaving));
    }

    @Test
    void theCountdownCounts() throws Exception {
        String a = fresh("A"), b = fresh("B");
        run("join " + a, "join " + b);
        // The first 20 ticks give one run, which sets level 60 and sends one message.
        String out = run("tick 20");
        assertEquals(60, player(a).getLevel());
        assertEquals(1, count(out, "[to " + a + "]"));
        // 30, 15, 10 and 5 to 1 follow over the next 59 seconds.
        assertEquals(8, count(run("tick 1180"), "[to " + a + "]"));
    }

    @Test
    void theCountdownStopsBelowTwoPlayers() throws Exception {
        String a = fresh("A"), b = fresh("B");
        run("join " + a, "join " + b, "tick 40");
        // The quit leaves one player, so the next run sends one message, clears the level and
        // resets the timer to 61.
        String stop = run("quit " + b, "tick 20");
        assertEquals(1, count(stop, "[to " + a + "]"));
        assertEquals(0, player(a).getLevel());
        assertEquals(61, get(pluginClass("me.devcode.BowBash.CountdownHandler"), "timer"));
    }

    @Test
    void theTeamAndKitMenus() throws Exception {
        String a = fresh("A"), b = fresh("B"), c = fresh("C");
        run("join " + a, "join " + b, "join " + c);
        assertTrue(run("use " + a).contains("[open " + a + "] Teams"));
        run("click " + a + " 0", "use " + b, "click " + b + " 0");
        // Red holds at most two players: the third click on slot 0 is refused with a message, and
        // slot 8 then puts that player in blau.
        String full = run("use " + c, "click " + c + " 0");
        assertTrue(full.contains("[to " + c + "]"));
        assertEquals(2, team("getRed").size());
        assertFalse(team("getRed").contains(player(c)));
        run("use " + c, "click " + c + " 8");
        assertTrue(team("getBlau").contains(player(c)));

        // Holding slot 8 opens the kit menu. Slot 0 adds the player to leicht, slot 8 moves the
        // player to stand, and slot 4 removes the player from stand.
        assertTrue(run("hold " + a + " 8", "use " + a).contains("[open " + a + "] Gewicht"));
        run("click " + a + " 0");
        assertTrue(((List<?>) get(get(plugin(), "gameUtils"), "leicht")).contains(player(a)));
        run("use " + a, "click " + a + " 8");
        assertTrue(((List<?>) get(get(plugin(), "gameUtils"), "stand")).contains(player(a)));
        assertFalse(((List<?>) get(get(plugin(), "gameUtils"), "leicht")).contains(player(a)));
        run("use " + a, "click " + a + " 4");
        assertFalse(((List<?>) get(get(plugin(), "gameUtils"), "stand")).contains(player(a)));
    }

    @Test
    void nickGivesTheNameBackAndAnswersEveryoneElse() {
        String a = fresh("A"), b = fresh("B");
        run("join " + a, "op " + a, "join " + b, "nick " + a + " Someone");
        assertEquals("Someone", player(a).getDisplayName());
        // With a nick active, /nick restores the real name and keeps the player in a scoreboard
        // team that b sees. A player without a nick and a player without permission get different
        // replies, and the console gets its own answer.
        run("say " + a + " /nick");
        assertFalse(NickUtil.nicked.containsKey(player(a)));
        assertTrue(player(a).getDisplayName().endsWith(a));
        assertTrue(player(b).getScoreboard().getTeams().stream().anyMatch(t -> t.getEntries().contains(a)));
        String notNicked = run("say " + a + " /nick"), noPermission = run("say " + b + " /nick");
        assertTrue(notNicked.startsWith("[to " + a + "] "));
        assertTrue(noPermission.startsWith("[to " + b + "] "));
        assertNotEquals(notNicked.replace(a, ""), noPermission.replace(b, ""));
        assertTrue(run("/nick").startsWith("[to CONSOLE] "));
    }

    @Test
    void chatUsesTheDisplayNameKeepsPercentAndMutesSpectatorsInARound() {
        String a = fresh("A");
        run("join " + a);
        // Chat shows the display name followed directly by the message, and % stays as typed.
        assertTrue(run("say " + a + " 100% sure").contains("[chat] " + player(a).getDisplayName() + "100% sure"));
        String red = fresh("R"), late = fresh("L");
        startRound(red, fresh("B"));
        run("join " + late);
        // A late joiner's chat during a round is not broadcast.
        assertFalse(run("say " + late + " hello").contains("[chat]"));
    }

    @Test
    void unknownCommandsAreRefusedAndKnownOnesRun() {
        String a = fresh("A");
        run("join " + a);
        // An unknown command gets the plugin's own reply instead of the server's Unknown command
        // text, while /stats replies with more than five lines.
        String unknown = run("say " + a + " /nothinghere now");
        assertTrue(unknown.startsWith("[to " + a + "] "));
        assertFalse(unknown.contains("Unknown command"));
        assertTrue(count(run("say " + a + " /stats"), "[to " + a + "]") > 5);
    }

    @Test
    void thePingShowsFourAndAFullServerSetsTheMotd() {
        // On an empty server the ping reports 0 of 4 slots.
        assertTrue(run("ping").endsWith(" 0/4\n"));
        for (int i = 0; i < 4; i++) {
            run("join " + fresh("P"));
        }
        String motd = MinecraftServer.getServer().getMotd();
        // Once four players are in, a ping changes the MOTD to one ending in world, and that value
        // is also the saved one.
        run("ping");
        assertNotEquals(motd, MinecraftServer.getServer().getMotd());
        assertTrue(MinecraftServer.getServer().getMotd().endsWith("world"));
        assertEquals(MinecraftServer.getServer().getMotd(), savedMotd());
    }

    @Test
    void aLateJoinerWatchesHiddenWithTheGameBoard() {
        String red = fresh("R"), blau = fresh("B"), late = fresh("L");
        startRound(red, blau);
        run("join " + late);
        // The late joiner is hidden from both round players, is in spectator mode and still gets
        // the sidebar.
        assertTrue(run("show " + red).contains("hidden from ["));
        assertTrue(run("show " + late).contains("hidden from [" + red + ", " + blau + "]"));
        assertEquals(GameMode.SPECTATOR, player(late).getGameMode());
        assertNotNull(player(late).getScoreboard().getObjective(DisplaySlot.SIDEBAR));
    }

    @Test
    void aLateJoinerIsKickedWithoutASpectatorSpawn() {
        String red = fresh("R"), blau = fresh("B"), late = fresh("L");
        // /start followed by 210 ticks begins a round with no spectator spawn set, so the late
        // joiner is kicked.
        run("join " + red, "op " + red, "join " + blau, "say " + red + " /start", "tick 210");
        assertTrue(run("join " + late).contains("[kick " + late + "]"));
    }
}
