/*
 * Plays BowBash rounds through console commands on a real server and checks the plug-in's state,
 * which it reaches by reflection: team lists, life counters, cached player stats, inventories,
 * sidebar scores and whether events are cancelled. Each test first builds the map with setUpMap or
 * startRound from ServerTest. A round starts only after /start and 210 ticks, so in-round checks
 * must come after that. Fresh names give every player a new database row, so counters such as
 * wins, kills and coins start from zero in each test.
 */
package me.devcode.BowBash;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.util.List;

import me.devcode.CoinAPI.CoinAPI;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_8_R3.CraftEntity;
import org.bukkit.craftbukkit.v1_8_R3.CraftPlayer;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockFadeEvent;
import org.bukkit.event.block.BlockFormEvent;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.block.BlockSpreadEvent;
import org.bukkit.event.block.LeavesDecayEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerAchievementAwardedEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.weather.WeatherChangeEvent;
import org.bukkit.event.world.StructureGrowEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

/** Issue 6: a round. The red spawn is at x 10.5, blau at x -9.5, the middle at 0.5 70 0.5. */
class RoundTest extends ServerTest {

    /**
     * Reads the plug-in's gameUtils field, which holds the team lists and the life counters
     * rotesleben and blauesleben that the tests read and overwrite.
     */
    Object game() throws Exception {
        return get(plugin(), "gameUtils");
    }

    /**
     * Reads the plug-in's mysqlUtils field, whose getters return a player's stats by UUID string;
     * the tests compare stats against these getters rather than querying the table.
     */
    Object cache() throws Exception {
        return get(plugin(), "mysqlUtils");
    }

    /**
     * The first loaded world, in which every setblock and every getBlockAt coordinate of these
     * tests lies.
     */
    static World world() {
        return Bukkit.getWorlds().get(0);
    }

    /**
     * Sums the STAINED_GLASS amounts in slots 0 to 35, the hotbar and main storage, with empty
     * slots counting 0; stacks of 1 and 11 give 12.
     */
    static int glass(String name) {
        int n = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack s = player(name).getInventory().getItem(i);
            n += s != null && s.getType() == Material.STAINED_GLASS ? s.getAmount() : 0;
        }
        return n;
    }

    /**
     * callEvent runs the listeners synchronously, so the flag is final when it is read; an event
     * that is not Cancellable fails the cast.
     */
    static boolean cancelled(Event event) {
        Bukkit.getServer().getPluginManager().callEvent(event);
        return ((Cancellable) event).isCancelled();
    }

    /** Left-clicks map glass with the bow as often as asked. */
    void collectGlass(String name, int times) {
        // Holding slot 0 (the bow, per the kit check) makes each left-click on the block at 30 70
        // 30 a collection; the tests expect one glass per click from that same block.
        run("setblock 30 70 30 STAINED_GLASS", "hold " + name + " 0");
        for (int i = 0; i < times; i++) {
            run("leftclick " + name + " 30 70 30");
        }
    }

    @Test
    void theRoundStartsWithTeamsSpawnsKitAndBoard() throws Exception {
        // Three players join: red sets up the map, light and blau choose in the inventory menus
        // before the start.
        String red = fresh("R"), blau = fresh("B"), light = fresh("L");
        setUpMap(red);
        run("join " + blau, "join " + light);
        // Only the outcome of these clicks is checked: light ends in the blau list with walk speed
        // 0.3 and a jump effect.
        run("use " + light, "click " + light + " 8", "hold " + light + " 8", "use " + light, "click " + light + " 0");
        // Blau's own choice leaves blau on the default walk speed 0.15, which the test checks.
        run("hold " + blau + " 8", "use " + blau, "click " + blau + " 8");
        // At 20 ticks per second, 210 ticks are 10.5 seconds, enough for the countdown that /start
        // shortened.
        run("say " + red + " /start", "tick 210");

        // game is static on the main class, so get receives the Class and reads it with a null
        // target.
        assertTrue((Boolean) get(pluginClass("me.devcode.BowBash.BowBash"), "game"));
        assertTrue(((List<?>) call(game(), "getBlau")).contains(player(light)));
        assertTrue(((List<?>) call(game(), "getRed")).contains(player(red)));
        // The spawn x values come from setUpMap: blau at -9.5, red at 10.5.
        assertEquals(-9.5, player(light).getLocation().getX());
        assertEquals(10.5, player(red).getLocation().getX());
        CraftPlayer p = player(blau);
        assertEquals(Material.BOW, p.getInventory().getItem(0).getType());
        assertEquals(3, p.getInventory().getItem(1).getAmount());
        assertEquals(Material.BLAZE_ROD, p.getInventory().getItem(1).getType());
        assertEquals(Material.CHEST, p.getInventory().getItem(4).getType());
        assertEquals(Material.ARROW, p.getInventory().getItem(8).getType());
        // Starting the round counts one game played for each player.
        assertEquals(1, call(cache(), "getSpieleByPlayer", uuid(blau)));
        // Sidebar score 0 shows the points, which start at zero.
        assertTrue(score(blau, 0).endsWith("0"));
        assertEquals(0.15f, p.getWalkSpeed());
        assertEquals(0.3f, player(light).getWalkSpeed());
        assertTrue(player(light).getActivePotionEffects().stream().anyMatch(e -> e.getType() == PotionEffectType.JUMP));
    }

    @Test
    void theGameTimerDropsItemsAndTheTeamWithMoreLivesWins() throws Exception {
        String red = fresh("R"), blau = fresh("B");
        // The startup output is kept because drop lines printed then count toward the total below.
        String out = startRound(red, blau);
        set(game(), "rotesleben", 9);
        // 18000 ticks are 900 seconds at 20 ticks per second. Both teams start with 8 lives (see
        // the kill test), so setting red to 9 makes red win when the timer ends.
        out += run("tick 18000");
        assertEquals(11, LobbyTest.count(out, "[drop] "));
        assertEquals(150, call(cache(), "getCoinsByPlayer", uuid(red)));
        assertEquals(1, call(cache(), "getWinsByPlayer", uuid(red)));
        assertEquals(0, call(cache(), "getWinsByPlayer", uuid(blau)));
        assertTrue((Boolean) get(pluginClass("me.devcode.BowBash.BowBash"), "end"));
    }

    @Test
    void aTieIsADraw() throws Exception {
        String red = fresh("R"), blau = fresh("B");
        startRound(red, blau);
        // With both teams still at their starting lives when the timer ends, neither team records
        // a win.
        run("tick 18000");
        assertEquals(0, call(cache(), "getWinsByPlayer", uuid(red)));
        assertEquals(0, call(cache(), "getWinsByPlayer", uuid(blau)));
        assertTrue((Boolean) get(pluginClass("me.devcode.BowBash.BowBash"), "end"));
    }

    @Test
    void everyDropItemComesUp() throws Exception {
        startRound(fresh("R"), fresh("B"));
        // A second IngameCountdown is built on the plug-in's own countdownhandler through its
        // private constructor, so its run can be called directly.
        Class<?> timerClass = pluginClass("me.devcode.BowBash.IngameCountdown");
        Constructor<?> c = timerClass.getDeclaredConstructor(pluginClass("me.devcode.BowBash.CountdownHandler"));
        c.setAccessible(true);
        Object timer = c.newInstance(get(plugin(), "countdownhandler"));
        StringBuilder out = new StringBuilder();
        // Setting timer back to 901 before each run makes all 60 calls start from the same value,
        // giving each item name repeated chances to appear in the log.
        for (int i = 0; i < 60; i++) {
            set(timer, "timer", 901);
            server.console("tick 0");
            call(timer, "run");
        }
        // server.log holds every printed line, including those from the round start.
        out.append(String.join("\n", server.log()));
        for (String item : new String[] { "SNOW_BALL", "ENDER_PEARL", "BLAZE_ROD" }) {
            // The item name is the assertion message, so a failure shows which drop never
            // appeared.
            assertTrue(out.indexOf("[drop] " + item) >= 0, item);
        }
    }

    @Test
    void theShopSellsForPoints() {
        String red = fresh("R"), blau = fresh("B");
        startRound(red, blau);
        // Slot 4 holds the kit chest; using it opens the Shop inventory.
        assertTrue(run("hold " + red + " 4", "use " + red).contains("[open " + red + "] Shop"));
        // The unnamed arrow in the own hotbar (raw slot 44) is no shop item.
        assertFalse(run("click " + red + " 44").contains("Could not pass event"));
        // With 18 points, buying the item in shop slot 0 puts a snowball into slot 2 and leaves 8
        // points, so a snowball costs 10.
        run("say " + red + " /setpunkte " + red + " 18", "click " + red + " 0");
        assertEquals(Material.SNOW_BALL, player(red).getInventory().getItem(2).getType());
        assertTrue(score(red, 0).endsWith("8"));
        // Points fall from 8 to 0 here, so the ender pearl, which lands in slot 3, used up the
        // remaining 8.
        run("click " + red + " 4", "click " + red + " 8");
        assertEquals(Material.ENDER_PEARL, player(red).getInventory().getItem(3).getType());
        assertTrue(score(red, 0).endsWith("0"));
        // With 0 points, a further purchase sends a message, closes the shop and leaves the 3
        // blaze rods untouched.
        String poor = run("click " + red + " 8");
        assertTrue(poor.contains("[to " + red + "]") && poor.contains("[close " + red + "]"));
        assertEquals(3, player(red).getInventory().getItem(1).getAmount());
    }

    @Test
    void aBlazeRodBuildsAPlatformOfTeamGlass() {
        String red = fresh("R"), blau = fresh("B");
        startRound(red, blau);
        // 11 glass is one short of a platform, so the rod only answers and places nothing below
        // the player.
        collectGlass(red, 11);
        run("move " + red + " 0.5 80 0.5", "hold " + red + " 1");
        assertTrue(run("use " + red).contains("[to " + red + "]"));
        assertEquals(Material.AIR, world().getBlockAt(0, 79, 0).getType());
        collectGlass(red, 1);
        // The stone is set from the console, not placed by a player, so it counts as a map block.
        run("setblock 2 79 0 STONE", "move " + red + " 0.5 80 0.5", "hold " + red + " 1", "use " + red);
        // The platform uses all 12 glass and one blaze rod, 3 becoming 2.
        assertEquals(0, glass(red));
        assertEquals(2, player(red).getInventory().getItem(1).getAmount());
        int placed = 0;
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                Block b = world().getBlockAt(x, 79, z);
                if (b.getType() == Material.STAINED_GLASS) {
                    // Data 14 is red's glass colour; blau's is 11, seen as item durability in the
                    // next test.
                    assertEquals(14, b.getData());
                    placed++;
                }
            }
        }
        // 12 glass blocks at y 79 within the 7 by 7 square around the player.
        assertEquals(12, placed);
        // The map's own block beside the platform stays unbreakable.
        assertTrue(run("break " + red + " 2 79 0").contains("cancelled"));
        // Standing on the platform, and again in the air within five seconds, it answers instead.
        collectGlass(red, 12);
        run("move " + red + " 0.5 80 0.5", "hold " + red + " 1");
        assertTrue(run("use " + red).contains("[to " + red + "]"));
        run("move " + red + " 20.5 80 20.5");
        assertTrue(run("use " + red).contains("[to " + red + "]"));
        assertEquals(12, glass(red));
        assertEquals(Material.AIR, world().getBlockAt(20, 79, 20).getType());
    }

    @Test
    void glassComesFromTheMapAndOnlyPlacedBlocksBreak() {
        String red = fresh("R"), blau = fresh("B");
        // Before the round, in the lobby, placing and breaking are both cancelled.
        run("join " + red, "setblock 5 70 5 STONE");
        assertTrue(run("place " + red + " 1 70 1 STONE").contains("cancelled"));
        assertTrue(run("break " + red + " 5 70 5").contains("cancelled"));
        // Red leaves so that startRound can join him again as the admin.
        run("quit " + red);
        startRound(red, blau);
        collectGlass(blau, 2);
        assertEquals(2, glass(blau));
        // Collected glass carries durability 11, blau's colour.
        assertEquals(11, player(blau).getInventory().getItem(2).getDurability());
        assertTrue(run("place " + blau + " 2 70 2 STAINED_GLASS:11").contains("placed"));
        // Placed glass gives nothing back when hit with the bow.
        run("leftclick " + blau + " 2 70 2");
        assertEquals(2, glass(blau));
        assertTrue(run("break " + blau + " 2 70 2").contains("broken"));
        assertTrue(run("break " + blau + " 5 70 5").contains("cancelled"));
        // Building stops above y 100: y 101 is cancelled, y 100 is allowed.
        assertTrue(run("place " + blau + " 2 101 2 STONE").contains("cancelled"));
        assertTrue(run("place " + blau + " 2 100 2 STONE").contains("placed"));
    }

    @Test
    void hitsOnlyKnockBackAndTheVoidAndTheDeathHeightKill() throws Exception {
        String red = fresh("R"), blau = fresh("B");
        run("join " + red, "join " + blau);
        // In the lobby hits between players are cancelled.
        assertTrue(run("hit " + red + " " + blau).contains("cancelled"));
        run("quit " + red, "quit " + blau);
        startRound(red, blau);
        CraftPlayer p = player(blau);
        assertTrue(cancelled(new EntityDamageEvent(p, DamageCause.FALL, 5)));
        assertTrue(cancelled(new EntityDamageEvent(p, DamageCause.BLOCK_EXPLOSION, 5)));
        assertTrue(cancelled(new EntityDamageEvent(p, DamageCause.ENTITY_EXPLOSION, 5)));
        // In the round a hit only pushes the player: velocity is printed and health stays at 20.
        assertTrue(run("hit " + red + " " + blau).contains("[velocity " + blau + "]"));
        assertEquals(20.0, p.getHealth());
        // After dying, the player respawns at the blau spawn and sidebar score 1 shows 1.
        run("move " + blau + " 0.5 30 0.5", "kill " + blau);
        assertEquals(-9.5, p.getLocation().getX());
        assertTrue(score(blau, 1).endsWith("1"));
        // Five seconds of protection after the respawn.
        assertTrue(run("hit " + red + " " + blau).contains("cancelled"));
        // Only moving red down to y 0, without any kill command, sends him back to the red spawn
        // and raises his score 1.
        run("move " + red + " 0.5 0 0.5");
        assertEquals(10.5, player(red).getLocation().getX());
        assertTrue(score(red, 1).endsWith("1"));
    }

    @Test
    void explosionsOnlyThrowPlacedBlocks() {
        String red = fresh("R"), blau = fresh("B");
        startRound(red, blau);
        // Away from the middle, where the dropped item would be picked up.
        run("setblock 5 70 10 STONE", "move " + red + " 5.5 70 0.5 0 0");
        // 10 points buy the item in shop slot 0, which the shop test shows is a snowball in slot
        // 2.
        run("say " + red + " /setpunkte " + red + " 10", "hold " + red + " 4", "use " + red, "click " + red + " 0");
        // The thrown snowball explodes, yet the console-set stone at 5 70 10 stays, since only
        // placed blocks are thrown.
        String thrown = run("hold " + red + " 2", "use " + red);
        assertTrue(thrown.contains("[explosion]"));
        assertEquals(Material.STONE, world().getBlockAt(5, 70, 10).getType());
        // Knocked into placed glass within 1.5 seconds of a hit.
        run("place " + blau + " 5 70 -1 STAINED_GLASS:11", "move " + blau + " 5.5 70 0.2 0 0", "hit " + red + " " + blau);
        String knocked = run("move " + blau + " 5.5 70 0.2 0 0");
        assertTrue(knocked.contains("[explosion]"));
        assertTrue(knocked.contains("[falling block]"));
        // The placed glass becomes a falling block, leaving air behind.
        assertEquals(Material.AIR, world().getBlockAt(5, 70, -1).getType());
    }

    @Test
    void aKillCountsKeepsTheKitAndMovesALife() throws Exception {
        String red = fresh("R"), blau = fresh("B");
        startRound(red, blau);
        collectGlass(blau, 3);
        // Red kills blau; the kit stays but the 3 collected glass are lost.
        run("kill " + blau + " " + red);
        assertEquals(Material.BOW, player(blau).getInventory().getItem(0).getType());
        assertEquals(0, glass(blau));
        assertEquals(1, call(cache(), "getDeathsByPlayer", uuid(blau)));
        assertEquals(1, call(cache(), "getKillsByPlayer", uuid(red)));
        // Red's sidebar scores 2 and 0 both end with 1, his kills and points.
        assertTrue(score(red, 2).endsWith("1"));
        assertTrue(score(red, 0).endsWith("1"));
        // One kill moves one life: 8 and 8 become 9 for red and 7 for blau.
        assertEquals(9, get(game(), "rotesleben"));
        assertEquals(7, get(game(), "blauesleben"));
        assertEquals(-9.5, player(blau).getLocation().getX());
        assertFalse(player(blau).isDead());
        // The respawn protection also applies after a kill.
        assertTrue(run("hit " + red + " " + blau).contains("cancelled"));
    }

    @Test
    void aTeamWithoutLivesLosesAndTheWinnersAreRewarded() throws Exception {
        String red = fresh("R"), red2 = fresh("S"), blau = fresh("B");
        setUpMap(red);
        // Both red players choose slot 0 in the team menu, which leaves the blau team to blau.
        run("join " + red2, "join " + blau, "use " + red, "click " + red + " 0", "use " + red2, "click " + red2 + " 0");
        run("say " + red + " /start", "tick 210");
        set(game(), "blauesleben", 1);
        // With blau down to one life, this death leaves blau with none and ends the round.
        run("kill " + blau);
        assertEquals(150, call(cache(), "getCoinsByPlayer", uuid(red)));
        assertEquals(1, call(cache(), "getWinsByPlayer", uuid(red2)));
        // The winners' coins are also checked in CoinAPI: 20 for the admin red and 15 for red2,
        // while blau gets none.
        assertEquals(20, CoinAPI.plugin.utils.getCoins(uuid(red)));
        assertEquals(15, CoinAPI.plugin.utils.getCoins(uuid(red2)));
        assertEquals(0, CoinAPI.plugin.utils.getCoins(uuid(blau)));
        assertTrue((Boolean) get(pluginClass("me.devcode.BowBash.BowBash"), "end"));
    }

    @Test
    void aTeamThatQuitsLoses() throws Exception {
        String red = fresh("R"), blau = fresh("B");
        startRound(red, blau);
        // The last blau player leaving gives red the win and ends the game.
        run("quit " + blau);
        assertEquals(1, call(cache(), "getWinsByPlayer", uuid(red)));
        assertTrue((Boolean) get(pluginClass("me.devcode.BowBash.BowBash"), "end"));
    }

    @Test
    void theWorldStaysAsItIs() {
        String red = fresh("R"), blau = fresh("B"), late = fresh("L");
        startRound(red, blau);
        // Late joins after the round has begun; his pickup is cancelled below while red's pickup
        // is not.
        run("join " + late);
        CraftPlayer p = player(red);
        Block b = world().getBlockAt(0, 70, 0);
        Location l = p.getLocation();
        // A dropped arrow at red's position, used for the drop, spawn and pickup events.
        CraftEntity.CraftItem item = new CraftEntity.CraftItem(l, new ItemStack(Material.ARROW));
        assertTrue(cancelled(new WeatherChangeEvent(world(), true)));
        assertTrue(cancelled(new FoodLevelChangeEvent(p, 10)));
        assertTrue(cancelled(new PlayerDropItemEvent(p, item)));
        assertTrue(cancelled(new BlockFormEvent(b)));
        assertTrue(cancelled(new BlockBurnEvent(b)));
        assertTrue(cancelled(new BlockGrowEvent(b)));
        assertTrue(cancelled(new StructureGrowEvent(l)));
        assertTrue(cancelled(new BlockFadeEvent(b)));
        assertTrue(cancelled(new LeavesDecayEvent(b)));
        assertTrue(cancelled(new BlockSpreadEvent(b, b)));
        assertTrue(cancelled(new PlayerAchievementAwardedEvent(p)));
        // Snowball spawns are cancelled while item spawns are let through.
        assertTrue(cancelled(new EntitySpawnEvent(new CraftEntity.CraftSnowball(l))));
        assertFalse(cancelled(new EntitySpawnEvent(item)));
        assertTrue(cancelled(new PlayerPickupItemEvent(player(late), item, 0)));
        assertFalse(cancelled(new PlayerPickupItemEvent(p, item, 0)));
    }
}
