/*
 * Handles player join, quit, login and resource-pack events for the minigame, branching on the
 * plugin's static game and end flags. In the lobby, a joining player is reset, given three named
 * items and teleported, and a scoreboard refresh and a join broadcast are scheduled. Logins to a
 * full lobby are refused unless the joiner has a permission that lets them displace someone.
 * During a game, joiners become hidden spectators tracked in spec, and a team member who quits
 * updates stats and can end the round when their team empties. All texts come from decode, which
 * caches each decrypted string by slot.
 */
package me.devcode.BowBash.Listeners;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.devcode.BowBash.BowBash;
import me.devcode.NickPlugin.NickUtil;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerResourcePackStatusEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class JoinQuitLoginListener implements Listener {

    /**
     * Players who joined while a game was running and were made spectators; onQuit returns early
     * for anyone in this list, before the stats update and team handling.
     */
    public static ArrayList<Player> spec = new ArrayList<>();
    static List<Player> inScore = new ArrayList<>();
    /**
     * Lazily created cache of 84 decrypted strings, indexed by the slot argument of decode.
     */
    private static String[] decoded;

    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // Suppresses the default join message; in the lobby a JoinBroadcastTask announces the
        // player instead, four ticks later.
        e.setJoinMessage(null);
        // Lobby phase: the player is reset to a clean survival state and given the lobby items.
        // The block ends with a return, so the game-phase code below never runs for a lobby join.
        if (!BowBash.game) {
            // The book gets a decoded title, author and display name, plus three pages, each a
            // single decoded string.
            ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
            BookMeta bookM = (BookMeta) book.getItemMeta();
            bookM.setTitle(decode("\u08d6\u0811\u0836\u0800\u081e\u0818\u0893\u0804\u080c\u0816\u081c\u0854", 6));
            bookM.setAuthor(decode("\u08d6\u0815\u0817\u0817\u0803\u0817\u0818\u0812\u081c", 7));
            bookM.setDisplayName(decode("\u08d6\u0815\u0836\u0800\u081e\u0818\u0893\u0804\u080c\u0816\u081c\u0854", 8));
            String[] lines = new String[3];
            lines[0] = decode("\u08d6\u0848\u0837\u0813\u0806\u0854\u082d\u081f\u081c\u0814\u085b\u080c\u0812\u0812\u085f\u083c\u080e\u0817\u0830\u0812\u0809\u0805\u0814\u080e\u0849\u0801\u0818\u081e\u084d\u0809\u081c\u0842\u0871\u0834\u0832\u0821\u0826\u0874\u0833\u0837\u082a\u0878\u083c\u083f\u083a\u0832\u083a\u082c\u0828\u0833\u0820\u082a\u0820\u0864\u0813\u0823\u0828\u0825\u086b\u087a\u086d\u0800\u082a\u082c\u0854\u085e\u0813\u085a\u0854\u0840\u0817\u081e\u084a\u0851\u085e\u0852\u0858\u081c\u086c\u085d\u084e\u0852\u0846\u0840\u084a\u0845\u0855\u0842\u0800\u0806\u0821\u088d\u0815\u086d\u0842\u080e\u0850\u087e\u0875\u0873\u087b\u0873\u0837\u087d\u08ef\u0876\u0875\u086e\u083d\u0875\u0877\u086c\u0821\u0854\u0866\u0863\u0868\u0877\u0827\u0867\u087c\u087b\u087c\u08ee\u0865\u0860\u086a\u0860\u08d1\u08d8\u08bd\u0897\u0881\u089c\u0892\u0884\u08aa\u088c\u089e\u0888\u0893\u08d5\u08df\u088b\u088f\u0884\u08c3\u0886\u0884\u0897\u08c7\u08a1\u088c\u089f\u0882\u0889\u0885\u0898\u08cf\u08c6\u089a\u08b9\u08a0\u08a6\u08b0\u08fd\u08f9\u08dc\u087e\u08e0\u0892\u08b7\u08fd\u088f\u08af\u08b7\u08a4\u08ac\u08e3\u08a0\u08a0\u08af\u08a8\u08ab\u08a4\u08bc\u08eb\u08a3\u08a5\u08be\u08ef\u08a0\u08c4\u08de\u0893\u08d7\u08dc\u08da\u08d2\u08d8\u0899\u08fa\u08d4\u08dd\u08d8\u08d2\u0893\u089e\u0892\u0880\u08f1\u08c7\u08d1\u08d0\u08d2\u08c8\u08ce\u08cd\u08c5\u0886\u088d\u08c9\u08c6\u08c0\u08f4\u08fe\u08b3\u08c1\u08fd\u08fb\u08e7\u08b6\u08ec\u08f6\u08ff\u08ba\u08f8\u08f5\u08f1\u08fb\u08ef\u08a0\u08d3\u08e4\u08e0\u08ed\u08eb\u08a8", 9);
            lines[1] = decode("\u08d6\u0848\u0826\u081f\u0855\u081d\u0819\u0856\u081d\u0811\u081e\u085a\u0830\u0815\u080b\u080a\u0804\u0840\u0819\u0817\u0845\u080f\u0808\u080b\u0804\u080d\u0805\u084a\u0800\u0890\u081c\u081d\u0825\u0870\u083a\u083a\u0827\u0874\u083a\u083f\u082d\u0878\u083f\u083f\u0830\u087c\u081d\u0831\u0826\u0825\u082d\u0862\u0824\u0831\u0821\u0866\u082d\u0821\u082e\u086a\u080f\u0820\u08b9\u082d\u085a\u0855\u0813\u0841\u0856\u085c\u085b\u0857\u085e\u085d\u0855\u0816\u081d\u084f\u0850\u0853\u0848\u0854\u0803\u0840\u0840\u084f\u0848\u084b\u0844\u085c\u080b\u0843\u0845\u085e\u080f\u085d\u087e\u0876\u087c\u0860\u0861\u0834\u0855\u087a\u08ef\u087b\u0870\u087f\u0833", 10);
            lines[2] = decode("\u08d6\u0848\u0832\u0807\u08aa\u0811\u0805\u0812\u081c\u0815\u085b\u0818\u0818\u0817\u0810\u0813\u080c\u0814\u0843\u080b\u080d\u0816\u0847\u0816\u081b\u0807\u084b\u0821\u0804\u0800\u0803\u084e\u0834\u0839\u083d\u0837\u083b\u0874\u0807\u0823\u0837\u0833\u082f\u0874\u087d\u0811\u0836\u082a\u0861\u0824\u082a\u0827\u0836\u0821\u0829\u0866\u0822\u08be\u0825\u0824\u0839\u086c\u0826\u0826\u0843\u0810\u0856\u0847\u0856\u085c\u0817\u085f\u0854\u0818\u0868\u0852\u0852\u084c\u081f\u0849\u0840\u0853\u0803\u0849\u0844\u0851\u0841\u0843\u0847\u0808\u0844\u084e\u0848\u085e\u080f\u0847\u0879\u0862\u0833\u0879\u08e3\u087a\u0879\u0862\u0839\u0871\u0875\u083a\u0879\u0879\u086d\u083e\u084c\u0869\u0877\u0876\u0860\u0824\u0863\u086f\u086c\u0828\u0859\u086b\u0863\u0868\u0860\u0863\u08d1\u0883\u0883\u0893\u0882\u089a\u0892\u0898\u089d\u089d\u0895\u08da\u08b8\u0884\u088b\u088c\u0880\u08cd\u08aa\u0896\u0880\u0889\u0894\u08c6\u0881\u0887\u0887\u088f\u0883\u08c2\u08e5\u0849\u08e0\u0886\u08ba\u08b7\u08b9\u08f4\u0884\u08a6\u08b8\u0807\u08fa", 11);
            bookM.setPages(lines);
            book.setItemMeta(bookM);
            ItemStack star = new ItemStack(Material.NETHER_STAR);
            ItemMeta starM = star.getItemMeta();
            starM.setDisplayName(decode("\u08d6\u0815\u0827\u0817\u0814\u0819\u0804", 12));
            star.setItemMeta(starM);
            ItemStack chest = new ItemStack(Material.CHEST);
            ItemMeta chestM = chest.getItemMeta();
            chestM.setDisplayName(decode("\u08d6\u0815\u0834\u0817\u0802\u081d\u0814\u081e\u080d", 13));
            chest.setItemMeta(chestM);
            BowBash.getInstance().gameUtils.addPlayer(e.getPlayer());
            p.setExp(0);
            p.setLevel(0);
            p.setGameMode(GameMode.SURVIVAL);
            p.setFlying(false);
            p.setAllowFlight(false);
            p.setFoodLevel(20);
            p.setHealth(20);
            // 0.2 is Bukkit's default walk speed, so any speed change left from earlier play is
            // undone.
            p.setWalkSpeed(0.2f);
            p.getInventory().clear();
            p.getInventory().setArmorContents(null);
            // Hotbar slots 0, 4 and 8 are the first, middle and last, so the star, book and chest
            // sit at the left edge, centre and right edge.
            p.getInventory().setItem(0, star);
            p.getInventory().setItem(4, book);
            p.getInventory().setItem(8, chest);
            // Every active potion effect is removed by type.
            for (PotionEffect effect : p.getActivePotionEffects())
                p.removePotionEffect(effect.getType());
            BowBash.getInstance().gameUtils.teleportPlayer(p);
            // After the teleport, createPlayer is called with the UUID string and mysqlUtils sets
            // map values for the player, both synchronously inside the event.
            BowBash.getInstance().methods.createPlayer(e.getPlayer().getUniqueId().toString());
            BowBash.getInstance().mysqlUtils.setMapValues(e.getPlayer());
            // Three ticks later every online player gets a freshly built board, so existing
            // players see the newcomer's team prefix and the newcomer sees everyone else's. The
            // delay runs it after this handler and the rest of the join have completed.
            Bukkit.getScheduler().runTaskLater(BowBash.getInstance(), new Runnable() {
                @Override
                public void run() {
                    for (Player all : Bukkit.getOnlinePlayers()) {
                        updateScoreboard(all);
                    }
                }
            }, 3L);

            // The broadcast runs one tick after the scoreboard refresh (tick 4 versus tick 3), so
            // it uses the display name that updateScoreboard has just set for the joining player.
            Bukkit.getScheduler().runTaskLater(BowBash.getInstance(), new JoinBroadcastTask(e), 4);
            // Every join while two or more players are online calls onLobby again; with four joins
            // in a row, the second, third and fourth each trigger it.
            if (Bukkit.getOnlinePlayers().size() >= 2) {
                BowBash.getInstance().countdownhandler.onLobby();
            }
            // From four online players the MOTD is set to a decoded text, and the contains check
            // leaves an MOTD that already holds it alone on later joins. Slots 14 and 15 decode
            // the same encoded string.
            if (Bukkit.getOnlinePlayers().size() >= 4) {
                // The cast relies on the server being the CraftBukkit v1_8_R3 implementation
                // imported above; its getServer reaches the underlying server object that holds
                // the MOTD.
                if (!((CraftServer) Bukkit.getServer()).getServer().getMotd().contains(decode("\u0807\u081f\u081f\u081e", 14))) {
                    ((CraftServer) Bukkit.getServer()).getServer().setMotd(decode("\u0807\u081f\u081f\u081e", 15));
                }
            }
            return;
        }
        // Game phase: a joiner becomes a spectator only when the config holds a value under the
        // decoded key, which is used as a world name; without it the player is kicked below.
        if (!(BowBash.getInstance().getConfig().getString(decode("\u083c\u0819\u0817\u085c\u0822\u081b\u0805\u081a\u081d", 0)) == null)) {
            World world = Bukkit.getWorld(BowBash.getInstance().getConfig().getString(decode("\u083c\u0819\u0817\u085c\u0822\u081b\u0805\u081a\u081d", 2)));
            // The coordinates come from sibling decoded keys; getDouble yields 0 for a missing key
            // unless the config supplies a default.
            double x = BowBash.getInstance().getConfig().getDouble(decode("\u083c\u0819\u0817\u085c\u082d", 3));
            double y = BowBash.getInstance().getConfig().getDouble(decode("\u083c\u0819\u0817\u085c\u082c", 4));
            double z = BowBash.getInstance().getConfig().getDouble(decode("\u083c\u0819\u0817\u085c\u082f", 5));
            Location loc = new Location(world, x, y, z);
            p.teleport(loc);
            // Hides the spectator from every other player online at this moment, skipping the
            // joiner itself.
            for (Player all : Bukkit.getOnlinePlayers()) {
                if (all != p)
                    all.hidePlayer(p);
            }
            // Recording the player in spec makes onQuit return before the stats update and team
            // removal for them.
            spec.add(e.getPlayer());
            p.setWalkSpeed(0.2f);
            p.getInventory().clear();
            p.getInventory().setArmorContents(null);
            p.setGameMode(GameMode.SPECTATOR);
            // Unlike the lobby path, this scoreboard comes from gameUtils and is applied at once,
            // only for this player.
            BowBash.getInstance().gameUtils.updateScoreboard(p);
            return;
        }
        // Reached only during a game when the config key is missing; the joiner is removed with
        // the prefix and a decoded message.
        p.kickPlayer(BowBash.getInstance().prefix + decode("\u08d6\u0813\u0837\u0817\u0807\u0854\u0824\u0806\u081c\u081b\u0856\u0829\u080d\u081d\u0808\u0810\u0841\u0809\u0810\u0816\u0845\u080a\u080e\u0805\u0801\u081c\u084b\u080d\u0808\u081f\u080a\u081a\u082b\u0824\u087d", 1));
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {
        // The quit message depends on whether the player is in the getBlau list. The two branches
        // differ only in the leading encoded text, and both use the account name rather than the
        // display name.
        if (!BowBash.getInstance().gameUtils.getBlau().contains(e.getPlayer())) {
            e.setQuitMessage(BowBash.getInstance().prefix + decode("\u08d6\u0847\u0837\u0817\u0807\u0854\u0824\u0806\u0810\u081d\u0817\u081f\u080f\u085c\u08d8\u081d", 18) + e.getPlayer().getName() + decode("\u0851\u08d7\u0844\u081a\u0814\u0800\u0857\u0812\u0818\u080b\u085b\u0829\u080d\u0815\u081a\u0812\u0841\u0816\u0806\u0810\u0809\u0805\u0814\u0815\u080c\u0806\u0845", 19));
        } else {
            e.setQuitMessage(BowBash.getInstance().prefix + decode("\u08d6\u0847\u0837\u0817\u0807\u0854\u0824\u0806\u0810\u081d\u0817\u081f\u080f\u085c\u08d8\u084f", 16) + e.getPlayer().getName() + decode("\u0851\u08d7\u0844\u081a\u0814\u0800\u0857\u0812\u0818\u080b\u085b\u0829\u080d\u0815\u081a\u0812\u0841\u0816\u0806\u0810\u0809\u0805\u0814\u0815\u080c\u0806\u0845", 17));
        }
        // In the lobby the message set above is kept and the player is only removed from
        // gameUtils.
        if (!BowBash.game) {
            BowBash.getInstance().gameUtils.removePlayer(e.getPlayer());
            return;
        }
        // During a game the message is cleared, so the text chosen above is only shown for lobby
        // quits.
        e.setQuitMessage(null);
        if (spec.contains(e.getPlayer()))
            return;
        // Stats for the quitting player are written before any team list changes.
        BowBash.getInstance().mysqlUtils.updateStatsForPlayer(e.getPlayer().getUniqueId().toString());
        // Scoreboards of all gameUtils players are refreshed at this point, before removeBlau or
        // removeRed runs.
        for (Player all : BowBash.getInstance().gameUtils.getPlayers()) {
            BowBash.getInstance().gameUtils.updateScoreboard(all);
        }
        // A quitting player is removed from their team list and the player list. If that leaves
        // the team with zero members, setWin is called; for example, the last getBlau member
        // leaving ends the round.
        if (BowBash.getInstance().gameUtils.getBlau().contains(e.getPlayer())) {
            BowBash.getInstance().gameUtils.removeBlau(e.getPlayer());
            BowBash.getInstance().gameUtils.removePlayer(e.getPlayer());
            if (BowBash.getInstance().gameUtils.getBlau().size() == 0)
                BowBash.getInstance().gameUtils.setWin();
        }
        if (BowBash.getInstance().gameUtils.getRed().contains(e.getPlayer())) {
            BowBash.getInstance().gameUtils.removeRed(e.getPlayer());
            BowBash.getInstance().gameUtils.removePlayer(e.getPlayer());
            if (BowBash.getInstance().gameUtils.getRed().size() == 0)
                BowBash.getInstance().gameUtils.setWin();
        }
    }

    /**
     * HIGHEST priority runs this after lower-priority listeners, with only MONITOR later, so the
     * result set here overrides theirs and can replace a KICK_FULL result the server set
     * beforehand.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onLogin(PlayerLoginEvent e) {
        // Once the end flag is set, every login is refused whatever the game state.
        if (BowBash.end) {
            e.disallow(PlayerLoginEvent.Result.KICK_OTHER, decode("\u08d6\u0844\u083a\u081f\u0818\u081b\u081a\u0813\u0817\u080c\u085b\u0811\u081c\u0812\u0811\u080d\u0815\u0840\u0807\u0817\u0845\u0808\u0802\u080f\u080d\u080d\u0819\u084a\u0803\u0805\u080c\u0806\u0825\u0870\u0839\u083d\u083c\u083a\u0832\u0838\u0877", 20));
            return;
        }
        // While a game runs, any login is allowed even when the server is full; onJoin then turns
        // the player into a spectator or kicks them.
        if (BowBash.game) {
            e.allow();
            return;
        }
        // A joiner may displace someone only if they hold the decoded permission and the lobby
        // counts as full, either reported by the server or with exactly four players online.
        // Example: four online plus the permission gives true; three online, no KICK_FULL and the
        // permission gives false.
        boolean mayKick = (e.getResult() == PlayerLoginEvent.Result.KICK_FULL
                && e.getPlayer().hasPermission(decode("\u0813\u081f\u0804\u0810\u0814\u0807\u081f\u0858\u0809\u080a\u081e\u0817\u0814\u0809\u0812", 21)))
                || (Bukkit.getOnlinePlayers().size() == 4
                && e.getPlayer().hasPermission(decode("\u0813\u081f\u0804\u0810\u0814\u0807\u081f\u0858\u0809\u080a\u081e\u0817\u0814\u0809\u0812", 22)));
        if (!mayKick) {
            // Without the permission, a full lobby refuses the login as KICK_FULL; when fewer than
            // four are online and the server is not full, the result is left as it was.
            if (e.getResult() == PlayerLoginEvent.Result.KICK_FULL || Bukkit.getOnlinePlayers().size() == 4) {
                e.disallow(PlayerLoginEvent.Result.KICK_FULL, BowBash.getInstance().prefix + decode("\u08d6\u0813\u0837\u0817\u0807\u0854\u0824\u0813\u080b\u080e\u081e\u0808\u085d\u0815\u080c\u080a\u0841\u0816\u080c\u080e\u0809\u084a", 26));
            }
            return;
        }
        // Make room for the joining player by kicking the first online player without the permission
        Player kick = null;
        // Online players are scanned in iteration order and the first one lacking the permission
        // is picked, so at most one player is kicked per login.
        for (Player p : Bukkit.getOnlinePlayers()) {
            if (!p.hasPermission(decode("\u0813\u081f\u0804\u0810\u0814\u0807\u081f\u0858\u0809\u080a\u081e\u0817\u0814\u0809\u0812", 23))) {
                kick = p;
                break;
            }
        }
        // When every online player holds the permission, nobody can be displaced and the login is
        // refused.
        if (kick == null) {
            e.disallow(PlayerLoginEvent.Result.KICK_OTHER, decode("\u08d6\u0813\u083f\u0817\u081c\u0810\u0812\u0804\u0859\u0813\u0814\u0814\u0813\u0808\u081a\u085e\u080a\u0805\u080a\u080c\u0800\u0816\u0847\u0801\u080c\u0803\u0802\u0809\u0806\u0818\u084f\u0819\u0834\u0822\u0837\u0837\u083b\u087a", 25));
            return;
        }
        // The login is marked allowed before the kick, so a KICK_FULL result from the server does
        // not stand; the kick then frees the slot the joiner takes.
        e.setResult(PlayerLoginEvent.Result.ALLOWED);
        kick.kickPlayer(BowBash.getInstance().prefix + decode("\u08d6\u0813\u0837\u0807\u0855\u0803\u0802\u0804\u081d\u081d\u0808\u080e\u085d\u081a\u0883\u080c\u0841\u0805\u080a\u080c\u0800\u080a\u0847\u0835\u0819\u0801\u080e\u0806\u0808\u081e\u084f\u0803\u0838\u0824\u0873\u083a\u08a3\u083c\u0832\u0824\u083c\u0835\u087b\u0808\u083c\u0832\u0838\u087e\u0826\u0825\u0828\u082b\u0826\u082f\u0833\u0868", 24));
    }

    /**
     * Builds a new scoreboard for viewer p, with every online player placed in a team by
     * permission. It also sets each online player's display name to the team prefix plus their
     * name, so one call changes display names for everyone.
     */
    public static void updateScoreboard(Player p) {
        Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
        // Permissions are checked in a fixed order and the first match wins through continue. A
        // player holding both the first and second permission ends up only in the first team, and
        // a player with no match falls through to the default team.
        for (Player all : Bukkit.getOnlinePlayers()) {
            // Players present as keys in NickUtil.nicked skip the permission checks and get the
            // same team name and prefix as the fall-through case.
            if(!NickUtil.nicked.containsKey(all)){
                if (all.hasPermission(decode("\u0803\u0811\u081d\u0815\u085b\u0815\u0813\u081b\u0810\u0816\u0808\u080e\u080f\u081d\u080b\u0811\u0813", 32))) {
                    Team t = null;
                    // The team is registered only if this board lacks it and is then fetched, so t
                    // is non-null either way; since the board is new on each call, the first
                    // member placed in a team creates it.
                    if (board.getTeam(decode("\u0841\u0840\u0842\u0813\u0811\u0819\u081e\u0818", 33)) == null) {
                        t = board.registerNewTeam(decode("\u0841\u0840\u0842\u0813\u0811\u0819\u081e\u0818", 34));
                    }
                    t = board.getTeam(decode("\u0841\u0840\u0842\u0813\u0811\u0819\u081e\u0818", 35));
                    t.addPlayer(all);
                    // The team prefix is the same decoded text that is put in front of the
                    // player's name to form the display name.
                    t.setPrefix(decode("\u08d6\u0844", 36));
                    all.setDisplayName(decode("\u08d6\u0844", 37) + all.getName());
                    continue;
                }
                if (all.hasPermission(decode("\u0803\u0811\u081d\u0815\u085b\u0819\u0818\u0812\u081c\u080a\u081a\u080e\u0812\u080e", 38))) {
                    Team t = null;
                    if (board.getTeam(decode("\u0841\u0840\u0847\u081f\u081a\u0810", 39)) == null) {
                        t = board.registerNewTeam(decode("\u0841\u0840\u0847\u081f\u081a\u0810", 40));
                    }
                    t = board.getTeam(decode("\u0841\u0840\u0847\u081f\u081a\u0810", 41));
                    t.addPlayer(all);
                    t.setPrefix(decode("\u08d6\u0813", 42));
                    all.setDisplayName(decode("\u08d6\u0813", 43) + all.getName());
                    continue;
                }
                if (all.hasPermission(decode("\u0803\u0811\u081d\u0815\u085b\u0810\u0812\u0800\u081c\u0814\u0814\u080a\u0818\u080e", 44))) {
                    Team t = null;
                    if (board.getTeam(decode("\u0841\u0840\u0841\u0816\u0810\u0802", 45)) == null) {
                        t = board.registerNewTeam(decode("\u0841\u0840\u0841\u0816\u0810\u0802", 46));
                    }
                    t = board.getTeam(decode("\u0841\u0840\u0841\u0816\u0810\u0802", 47));
                    t.addPlayer(all);
                    t.setPrefix(decode("\u08d6\u0812", 48));
                    all.setDisplayName(decode("\u08d6\u0812", 49) + all.getName());
                    continue;
                }
                if (all.hasPermission(decode("\u0803\u0811\u081d\u0815\u085b\u0807\u0805\u081b\u0816\u081c\u081e\u0808\u081c\u0808\u0810\u080c", 50))) {
                    Team t = null;
                    if (board.getTeam(decode("\u0841\u0840\u0840\u0801\u0807\u0819\u0818\u0812", 51)) == null) {
                        t = board.registerNewTeam(decode("\u0841\u0840\u0840\u0801\u0807\u0819\u0818\u0812", 52));
                    }
                    t = board.getTeam(decode("\u0841\u0840\u0840\u0801\u0807\u0819\u0818\u0812", 53));
                    t.addPlayer(all);
                    t.setPrefix(decode("\u08d6\u0813", 54));
                    all.setDisplayName(decode("\u08d6\u0813", 55) + all.getName());
                    continue;
                }
                if (all.hasPermission(decode("\u0803\u0811\u081d\u0815\u085b\u0816\u0802\u081f\u0815\u081c\u081e\u0808", 56))) {
                    Team t = null;
                    if (board.getTeam(decode("\u0841\u0840\u0846\u0810\u0800\u081d\u081b\u0812\u081c\u080a", 57)) == null) {
                        t = board.registerNewTeam(decode("\u0841\u0840\u0846\u0810\u0800\u081d\u081b\u0812\u081c\u080a", 58));
                    }
                    t = board.getTeam(decode("\u0841\u0840\u0846\u0810\u0800\u081d\u081b\u0812\u081c\u080a", 59));
                    t.addPlayer(all);
                    t.setPrefix(decode("\u08d6\u0842", 60));
                    all.setDisplayName(decode("\u08d6\u0842", 61) + all.getName());
                    continue;
                }
                if (all.hasPermission(decode("\u0803\u0811\u081d\u0815\u085b\u080d\u0818\u0803\u080d\u080d\u0819\u081f\u080f", 62))) {
                    Team t = null;
                    if (board.getTeam(decode("\u0841\u0840\u0845\u080b\u0801", 63)) == null) {
                        t = board.registerNewTeam(decode("\u0841\u0840\u0845\u080b\u0801", 64));
                    }
                    t = board.getTeam(decode("\u0841\u0840\u0845\u080b\u0801", 65));
                    t.addPlayer(all);
                    t.setPrefix(decode("\u08d6\u0845", 66));
                    all.setDisplayName(decode("\u08d6\u0845", 67) + all.getName());
                    continue;
                }
                if (all.hasPermission(decode("\u0803\u0811\u081d\u0815\u085b\u0804\u0805\u0813\u0814\u0811\u080e\u0817", 68))) {
                    Team t = null;
                    if (board.getTeam(decode("\u0841\u0840\u0844\u0802\u0807\u0811\u081a\u081f\u080c\u0815", 69)) == null) {
                        t = board.registerNewTeam(decode("\u0841\u0840\u0844\u0802\u0807\u0811\u081a\u081f\u080c\u0815", 70));
                    }
                    t = board.getTeam(decode("\u0841\u0840\u0844\u0802\u0807\u0811\u081a\u081f\u080c\u0815", 71));
                    t.addPlayer(all);
                    t.setPrefix(decode("\u08d6\u0846", 72));
                    all.setDisplayName(decode("\u08d6\u0846", 73) + all.getName());
                    continue;
                }
                // Default team for players who matched none of the permissions above.
                Team t = null;
                if (board.getTeam(decode("\u0841\u0840\u084b\u0801\u0805\u081d\u0812\u081a\u081c\u080a", 74)) == null) {
                    t = board.registerNewTeam(decode("\u0841\u0840\u084b\u0801\u0805\u081d\u0812\u081a\u081c\u080a", 75));
                }
                t = board.getTeam(decode("\u0841\u0840\u084b\u0801\u0805\u081d\u0812\u081a\u081c\u080a", 76));
                t.addPlayer(all);
                t.setPrefix(decode("\u08d6\u0847", 77));
                all.setDisplayName(decode("\u08d6\u0847", 78) + all.getName());
            } else {
                Team t = null;
                if (board.getTeam(decode("\u0841\u0840\u084b\u0801\u0805\u081d\u0812\u081a\u081c\u080a", 27)) == null) {
                    t = board.registerNewTeam(decode("\u0841\u0840\u084b\u0801\u0805\u081d\u0812\u081a\u081c\u080a", 28));
                }
                t = board.getTeam(decode("\u0841\u0840\u084b\u0801\u0805\u081d\u0812\u081a\u081c\u080a", 29));
                t.addPlayer(all);
                t.setPrefix(decode("\u08d6\u0847", 30));
                all.setDisplayName(decode("\u08d6\u0847", 31) + all.getName());
            }
        }
        // Only p receives this board; everyone is refreshed by calling this once per online
        // player, as the delayed task in onJoin does.
        p.setScoreboard(board);
    }

    @EventHandler
    public void onRessourcepack(PlayerResourcePackStatusEvent e){
        // A loaded pack needs nothing. ACCEPTED is also skipped because it only means the download
        // has begun, so only the other statuses, such as DECLINED or FAILED_DOWNLOAD, lead to
        // action.
        if(e.getStatus() == PlayerResourcePackStatusEvent.Status.SUCCESSFULLY_LOADED){
            return;
        } else {
            if(!(e.getStatus() == PlayerResourcePackStatusEvent.Status.ACCEPTED)){
                // The payload holds two strings written with writeUTF, each a two-byte length
                // followed by modified UTF-8 bytes. A ByteArrayOutputStream does not throw on
                // write, so the catch only covers the declared exception.
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(b);
                try {
                    out.writeUTF(decode("\u0832\u081f\u081d\u081c\u0810\u0817\u0803", 79));
                    out.writeUTF(decode("\u081d\u081f\u0811\u0810\u080c", 80));
                } catch (IOException err){
                    err.printStackTrace();
                }
                // The outgoing channel is registered before sending because Bukkit rejects plugin
                // messages on channels the plugin has not registered.
                Bukkit.getServer().getMessenger().registerOutgoingPluginChannel(BowBash.getInstance(), decode("\u0833\u0805\u081d\u0815\u0810\u0811\u0834\u0819\u080b\u081c", 81));
                e.getPlayer().sendPluginMessage(BowBash.getInstance(), decode("\u0833\u0805\u081d\u0815\u0810\u0811\u0834\u0819\u080b\u081c", 82), b.toByteArray());
                // The player is then sent the prefix and a decoded message in chat.
                e.getPlayer().sendMessage(BowBash.getInstance().prefix + decode("\u08d6\u0813\u0837\u0807\u0855\u0819\u0802\u0805\u080a\u080c\u085b\u081e\u081c\u080f\u085f\u082a\u0804\u0818\u0817\u0817\u0817\u0801\u0837\u0807\u080a\u0803\u084b\u080b\u0806\u0816\u080a\u081e\u0825\u0839\u0836\u0820\u0830\u083a\u0879\u0876\u081f\u0837\u0837\u083d\u0838\u0832\u083b\u083b\u0832\u0860\u082e\u0837\u0836\u0837\u0833\u0866\u082d\u083d\u086b\u083e\u0838\u0822\u0875\u086e\u0859\u0844\u0847\u0842\u080f\u081b\u0818\u085f\u0817\u0851\u0856\u085d\u0848\u084e\u0811\u085d\u084e\u084d\u080c\u0878\u0870\u0850\u0842\u0845\u0864\u084f\u0805\u085a\u0843\u084b", 83));
            }
        }
    }

    // Decrypted strings are cached per slot
    private static String decode(String encoded, int slot) {
        // Each slot must be used for exactly one encoded string, because after the first call a
        // slot returns its cached value whatever text is passed. Slots run from 0 to 83, and a
        // larger index throws ArrayIndexOutOfBoundsException.
        if (decoded == null) {
            decoded = new String[84];
        }
        if (decoded[slot] == null) {
            decoded[slot] = JoinBroadcastTask.decrypt(encoded);
        }
        return decoded[slot];
    }
}
