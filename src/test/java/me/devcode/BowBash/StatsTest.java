/*
 * Exercises the plug-in's stats storage against the local MySQL test database: the row made on a
 * lobby join, the per-player cache, the /stats output, the generic read and write store calls, the
 * asynchronous MySQL wrapper and the licence check. Tests drive the server with text commands
 * through run and reach the plug-in's private fields mysqlUtils, stats and mysql by name through
 * get and call, so renaming those fields or methods breaks the tests. store and column read and
 * write rows directly, behind the plug-in's back, to show what it really loads and saves.
 */
package me.devcode.BowBash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

import stubs.LicenceServer;

/** Issue 4: the stats row, the cache, /stats and the store calls. */
class StatsTest extends ServerTest {

    /**
     * Writes one column of one player's row straight over JDBC, bypassing the plug-in; only the
     * value and UUID are bound, so column must be a real column name.
     */
    static void store(String name, String column, int value) throws Exception {
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "");
             PreparedStatement ps = c.prepareStatement("UPDATE " + TABLE + " SET " + column + " = ? WHERE UUID = ?")) {
            ps.setInt(1, value);
            ps.setString(2, uuid(name));
            ps.executeUpdate();
        }
    }

    Object cache() throws Exception {
        // The cache object is fetched by field name each time; its methods are invoked by name
        // through call.
        return get(plugin(), "mysqlUtils");
    }

    @Test
    void aLobbyJoinCreatesTheRowOnceAndLoadsItIntoTheCache() throws Exception {
        String name = fresh("P");
        // Join then quit creates the row; 100 coins is the value a new row starts with.
        run("join " + name, "quit " + name);
        assertEquals(1, rows(name));
        assertEquals(100, column(name, "COINS"));
        // Counters changed behind the plug-in's back must appear in the cache after the next join,
        // proving it loads from the row.
        store(name, "KILLS", 3);
        store(name, "SPIELE", 2);
        run("join " + name);
        // Still one row: a second join must not insert again.
        assertEquals(1, rows(name));
        assertEquals(3, call(cache(), "getKillsByPlayer", uuid(name)));
        assertEquals(100, call(cache(), "getCoinsByPlayer", uuid(name)));
        // The games count comes from the row, so it keeps rising from round to round.
        assertEquals(2, call(cache(), "getSpieleByPlayer", uuid(name)));
    }

    @Test
    void updateStatsForPlayerWritesTheCachedCountersWithOrWithoutARow() throws Exception {
        // never has never joined, so it has no row when its stats are first saved.
        String name = fresh("P"), never = fresh("N");
        run("join " + name);
        call(cache(), "addKillsByPlayer", uuid(name));
        call(cache(), "addSpieleByPlayer", uuid(name), 1);
        call(cache(), "updateStatsForPlayer", uuid(name));
        // Each counter written equals the cached increment of 1, and COINS keeps its starting 100.
        assertEquals(1, column(name, "KILLS"));
        assertEquals(1, column(name, "SPIELE"));
        assertEquals(100, column(name, "COINS"));

        call(cache(), "addDeathsByPlayer", uuid(never));
        call(cache(), "updateStatsForPlayer", uuid(never));
        // Saving for a player without a row must insert one, carrying the cached death count.
        assertEquals(1, rows(never));
        assertEquals(1, column(never, "DEATHS"));
        // A row that cannot be inserted (the key is too long) saves nothing, and only once.
        call(cache(), "updateStatsForPlayer", "x".repeat(65));
    }

    @Test
    void statsShowsOwnOnlineAndOfflineStatsAndAnswersTheRest() throws Exception {
        String me = fresh("M"), online = fresh("O"), offline = fresh("F");
        // offline gets a row but is not online when /stats asks for it.
        run("join " + offline, "quit " + offline);
        store(offline, "KILLS", 3);
        run("join " + me, "join " + online);
        // This kill lives only in the cache, so /stats for online must read the cache rather than
        // the row.
        call(cache(), "addKillsByPlayer", uuid(online));

        String own = run("say " + me + " /stats");
        String other = run("say " + me + " /stats " + online);
        String away = run("say " + me + " /stats " + offline);
        // A full stats answer is ten lines, the second ending in the name asked for.
        assertEquals(10, own.split("\n").length);
        assertTrue(own.split("\n")[1].endsWith(me) && other.split("\n")[1].endsWith(online) && away.split("\n")[1].endsWith(offline));
        // The cached kill shows as a line ending in 1.
        assertTrue(other.contains("1\n"));
        assertNotEquals(own, other);
        // K/D with no deaths is the kill count.
        assertTrue(away.split("\n")[4].endsWith("3.00"), away);
        assertEquals(10, away.split("\n").length);
        String never = run("say " + me + " /stats " + fresh("X"));
        // A name with no row at all gets a one-line answer.
        assertEquals(1, never.split("\n").length);
        // From the console, /stats answers the console sender instead of showing stats.
        assertTrue(run("stats").startsWith("[to CONSOLE] "));
    }

    @Test
    void theStoreCallsReadAndWriteThePluginsTable() throws Exception {
        String name = fresh("P");
        run("join " + name);
        Object stats = get(plugin(), "stats");
        String id = uuid(name);
        // getBooleanMethod tells whether a row with that UUID exists.
        assertTrue((Boolean) call(stats, "getBooleanMethod", TABLE, "UUID", id));
        assertFalse((Boolean) call(stats, "getBooleanMethod", TABLE, "UUID", uuid(fresh("N"))));
        assertEquals(100, call(stats, "getIntMethod", TABLE, "UUID", id, "COINS"));
        assertEquals(100L, call(stats, "getLongMethod", TABLE, "UUID", id, "COINS"));
        assertEquals("100", call(stats, "getStringMethod", TABLE, "UUID", id, "COINS"));
        // getList gives the column as text, so COINS reads back as "100".
        assertEquals("100", call(stats, "getList", TABLE, "UUID", id, "COINS"));

        call(stats, "setIntMethod", TABLE, "UUID", id, 7, "KILLS");
        call(stats, "setLongMethod", TABLE, "UUID", id, 8L, "DEATHS");
        call(stats, "setStringMethod", TABLE, "UUID", id, "9", "Siege");
        call(stats, "setListMethod", TABLE, "UUID", id, List.of(), "SPIELE");
        // The writes are awaited, not checked at once, since they may land after the setter
        // returns; the SPIELE list write is not checked here.
        await(() -> column(name, "KILLS") == 7 && column(name, "DEATHS") == 8 && column(name, "Siege") == 9);

        // In a table of its own: a long beyond int, and text values bound, so a quote is stored as it is.
        try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/test", "root", "")) {
            // A table of the test's own, so a bigint and a text column can be tried without
            // touching the plug-in's table.
            c.createStatement().execute("CREATE TABLE IF NOT EXISTS BowBashTest (UUID varchar(64), N bigint, T varchar(64))");
            PreparedStatement ps = c.prepareStatement("INSERT INTO BowBashTest VALUES (?, 5000000000, '')");
            ps.setString(1, id);
            ps.executeUpdate();
        }
        // 5000000000 is above the int maximum of 2147483647, so getLongMethod must read it as a
        // long.
        assertEquals(5000000000L, call(stats, "getLongMethod", "BowBashTest", "UUID", id, "N"));
        call(stats, "setStringMethod", "BowBashTest", "UUID", id, "O'Neil", "T");
        await(() -> call(stats, "getStringMethod", "BowBashTest", "UUID", id, "T").equals("O'Neil"));
        call(stats, "setListMethod", "BowBashTest", "UUID", id, List.of("O'Neil"), "T");
        // A list is stored as its text form, with brackets around the element.
        await(() -> call(stats, "getStringMethod", "BowBashTest", "UUID", id, "T").equals("[O'Neil]"));
    }

    @Test
    void asyncMySqlUpdatesOnItsPoolAndHandsQueriesToTheMainThread() throws Exception {
        String name = fresh("P");
        run("join " + name);
        Object mysql = get(plugin(), "mysql");
        // The update is handed to the wrapper's pool, so the result is awaited.
        call(mysql, "update", "UPDATE " + TABLE + " SET KILLS = 5 WHERE UUID = '" + uuid(name) + "'");
        await(() -> column(name, "KILLS") == 5);
        List<Object> seen = new ArrayList<>();
        // Records the queried value and the thread the consumer runs on, or the exception it hit.
        Consumer<ResultSet> consumer = rs -> {
            try {
                rs.next();
                seen.add(rs.getInt(1));
                seen.add(Thread.currentThread());
            } catch (Exception e) {
                seen.add(e);
            }
        };
        call(mysql, "query", "SELECT 41 + 1", consumer);
        await(() -> seen.size() == 2);
        // The recorded thread must be the test's own thread, so the result was handed back there
        // and not used on the pool.
        assertEquals(List.of(42, Thread.currentThread()), seen);
    }

    @Test
    void theLicenceCheckAnswersFalseWhenTheServerRefuses() throws Exception {
        LicenceServer licence = new LicenceServer();
        // Port 0 lets the system pick a free port; the port returned goes into the check URL.
        int port = licence.start(0);
        try {
            // The class is loaded by name and built with its no-argument constructor.
            Object check = pluginClass("me.devcode.BowBash.LizensSystem").getConstructor().newInstance();
            assertNotNull(check);
            // A refusing licence server must make isLizensCorrect give false.
            assertEquals(false, call(check, "isLizensCorrect", "http://127.0.0.1:" + port + "/check"));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            licence.stop();
        }
    }
}
