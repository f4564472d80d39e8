/*
 * Handles deaths and respawns in a two-team game. On death it keeps the inventory with no drops,
 * reports the death and any kill to mysqlUtils and gameUtils, adjusts the two team counters,
 * refreshes scoreboards, stores a spawn-protection deadline and forces an immediate respawn. On
 * respawn it moves the player to their team's spawn, read from the plugin config. Two static maps
 * hold the protection deadlines and per-killer points. Message texts come from an id-keyed cache
 * that decryptString fills on first use.
 */
package me.devcode.BowBash.Listeners;

import java.util.HashMap;

import me.devcode.BowBash.BowBash;
import me.devcode.BowBash.Commands.SetSpawn;
import me.devcode.BowBash.Utils.MySQLUtils;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class DeathListener implements Listener
{
    /**
     * Maps a player to an epoch-millisecond deadline, set to death time plus 5000; each death
     * overwrites the entry, and this class never removes one.
     */
    public static HashMap<Player, Long> spawnSchutz;
    /**
     * Kill count per killer, raised in onDeath; read it through getPunkte, which returns 0 for
     * missing keys.
     */
    public static HashMap<Player, Integer> punkte;

    /**
     * Both maps are built at class load, so the static accessors work before any listener instance
     * exists.
     */
    static
    {
        DeathListener.spawnSchutz = new HashMap<Player, Long>();
        DeathListener.punkte = new HashMap<Player, Integer>();
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        // Keeping the inventory while clearing drops and XP means the player respawns with their
        // gear and nothing is left on the ground.
        e.setKeepInventory(true);
        e.getDrops().clear();
        e.setDroppedExp(0);
        final Player player = e.getEntity();
        BowBash.getInstance().mysqlUtils.addDeathsByPlayer(player.getUniqueId().toString());
        BowBash.getInstance().gameUtils.addDeaths(player);
        // Drops the victim's entry from CancelListeners.lastDamage so no damage record for them
        // survives the death.
        if (CancelListeners.lastDamage.containsKey(player))
        {
            CancelListeners.lastDamage.remove(player);
        }
        // Anyone not in the blue list gets the other team's message; both default messages are
        // replaced below when a killer exists.
        if (BowBash.getInstance().gameUtils.getBlau().contains(player)) {
            e.setDeathMessage(BowBash.getInstance().prefix + decrypt("", 0) + player.getName() + decrypt("", 1));
        }
        else {
            e.setDeathMessage(BowBash.getInstance().prefix + decrypt("", 2) + player.getName() + decrypt("", 3));
        }
        // A killer's team counter is passed 1, then the victim's is passed -1 further down; a blue
        // player killing a red one calls setBlauesLeben(1) and then setRotesLeben(-1).
        if (player.getKiller() != null) {
            final Player killer = player.getKiller();
            if (BowBash.getInstance().gameUtils.getBlau().contains(killer)) {
                BowBash.getInstance().gameUtils.setBlauesLeben(1);
            }
            else {
                BowBash.getInstance().gameUtils.setRotesLeben(1);
            }
            if (BowBash.getInstance().gameUtils.getBlau().contains(player)) {
                e.setDeathMessage(BowBash.getInstance().prefix + decrypt("", 4) + player.getName() + decrypt("", 5) + killer.getName() + decrypt("", 6));
                player.sendMessage(BowBash.getInstance().prefix + decrypt("", 7) + killer.getName() + decrypt("", 8));
                killer.sendMessage(BowBash.getInstance().prefix + decrypt("", 9) + player.getName() + decrypt("", 10));
            }
            else {
                e.setDeathMessage(BowBash.getInstance().prefix + decrypt("", 11) + player.getName() + decrypt("", 12) + killer.getName() + decrypt("", 13));
                player.sendMessage(BowBash.getInstance().prefix + decrypt("", 14) + killer.getName() + decrypt("", 15));
                killer.sendMessage(BowBash.getInstance().prefix + decrypt("", 16) + player.getName() + decrypt("", 17));
            }
            BowBash.getInstance().gameUtils.addKills(killer);
            BowBash.getInstance().mysqlUtils.addKillsByPlayer(killer.getUniqueId().toString());
            // Going through getPunkte lets a first kill store 0 + 1 = 1 instead of failing on a
            // missing key.
            DeathListener.punkte.put(killer, getPunkte(killer) + 1);
        }
        // This runs with or without a killer, so every death passes -1 to the victim's team
        // counter.
        if (BowBash.getInstance().gameUtils.getBlau().contains(e.getEntity())) {
            BowBash.getInstance().gameUtils.setBlauesLeben(-1);
        }
        else {
            BowBash.getInstance().gameUtils.setRotesLeben(-1);
        }
        // Scoreboards are refreshed only after both counters change, so they show the new values;
        // spectators are refreshed separately below.
        for (final Player all : BowBash.getInstance().gameUtils.getPlayers()) {
            BowBash.getInstance().gameUtils.updateScoreboard(all);
        }
        // The deadline is stored before the forced respawn, so it is already set when the player
        // comes back.
        DeathListener.spawnSchutz.put(player, System.currentTimeMillis() + 5000L);
        // Forcing the respawn here fires PlayerRespawnEvent, so onRespawn runs inside this call
        // and the effects below land on the respawned player.
        player.spigot().respawn();
        // Players in gameUtils.leicht get Jump with amplifier 1, which is level II; the duration
        // is given in ticks.
        if (BowBash.getInstance().gameUtils.leicht.contains(e.getEntity())) {
            e.getEntity().addPotionEffect(new PotionEffect(PotionEffectType.JUMP, 9805274 - 627432 + 822157, 1));
        }
        for (final Player spec : JoinQuitLoginListener.spec) {
            BowBash.getInstance().gameUtils.updateScoreboard(spec);
        }
        // Because keepInventory retains every item, stained glass is removed here by hand;
        // remove(s) takes out every stack that matches s.
        for (int i = 0; i < player.getInventory().getSize(); ++i) {
            ItemStack s = null;
            if (player.getInventory().getItem(i) != null && player.getInventory().getItem(i).getType() == Material.STAINED_GLASS) {
                s = player.getInventory().getItem(i);
                player.getInventory().remove(s);
            }
        }
    }

    /**
     * Returns 0 for players who have no kills recorded yet.
     */
    public static int getPunkte(final Player p) {
        if (DeathListener.punkte.containsKey(p)) {
            return DeathListener.punkte.get(p);
        }
        return 0;
    }

    /**
     * Config keys come from SetSpawn arrays through MySQLUtils.decipher: index 0 is the world
     * name, 1 to 3 are x, y and z, and 4 and 5 are yaw and pitch.
     */
    @EventHandler
    public void onRespawn(final PlayerRespawnEvent e) {
        if (BowBash.getInstance().gameUtils.getRed().contains(e.getPlayer())) {
            // With no world name stored, the method returns and leaves the server's default
            // respawn location unchanged.
            if (BowBash.getInstance().getConfig().getString(MySQLUtils.decipher(SetSpawn.RED[0])) == null) {
                return;
            }
            final World world = Bukkit.getWorld(BowBash.getInstance().getConfig().getString(MySQLUtils.decipher(SetSpawn.RED[0])));
            final double x = BowBash.getInstance().getConfig().getDouble(MySQLUtils.decipher(SetSpawn.RED[1]));
            final double y = BowBash.getInstance().getConfig().getDouble(MySQLUtils.decipher(SetSpawn.RED[2]));
            final double z = BowBash.getInstance().getConfig().getDouble(MySQLUtils.decipher(SetSpawn.RED[3]));
            final double yaw = BowBash.getInstance().getConfig().getDouble(MySQLUtils.decipher(SetSpawn.RED[4]));
            final double pitch = BowBash.getInstance().getConfig().getDouble(MySQLUtils.decipher(SetSpawn.RED[5]));
            // Yaw and pitch are read as doubles and narrowed to float, because Location takes them
            // as floats.
            e.setRespawnLocation(new Location(world, x, y, z, (float)yaw, (float)pitch));
        }
        // This check is separate from the red one, so a player listed in both teams ends up at the
        // blue spawn.
        if (BowBash.getInstance().gameUtils.getBlau().contains(e.getPlayer())) {
            if (BowBash.getInstance().getConfig().getString(MySQLUtils.decipher(SetSpawn.BLAU[0])) == null) {
                return;
            }
            final World world = Bukkit.getWorld(BowBash.getInstance().getConfig().getString(MySQLUtils.decipher(SetSpawn.BLAU[0])));
            final double x = BowBash.getInstance().getConfig().getDouble(MySQLUtils.decipher(SetSpawn.BLAU[1]));
            final double y = BowBash.getInstance().getConfig().getDouble(MySQLUtils.decipher(SetSpawn.BLAU[2]));
            final double z = BowBash.getInstance().getConfig().getDouble(MySQLUtils.decipher(SetSpawn.BLAU[3]));
            final double yaw = BowBash.getInstance().getConfig().getDouble(MySQLUtils.decipher(SetSpawn.BLAU[4]));
            final double pitch = BowBash.getInstance().getConfig().getDouble(MySQLUtils.decipher(SetSpawn.BLAU[5]));
            e.setRespawnLocation(new Location(world, x, y, z, (float)yaw, (float)pitch));
        }
    }

    // Decoded strings, cached by their id
    private static String[] cachedStrings;

    /**
     * Decodes only on a cache miss. The cache is keyed by id alone, so each id must always be
     * paired with the same secret; the ids used here run from 0 to 17.
     */
    private static String decrypt(final String secret, final int id) {
        if (DeathListener.cachedStrings != null) {
            if (DeathListener.cachedStrings[id] != null) {
                return DeathListener.cachedStrings[id];
            }
        }
        else {
            // The array is allocated lazily on the first call, and its computed size must stay
            // above the largest id passed in.
            DeathListener.cachedStrings = new String[124 - 38 + 49 - 10 - 93];
        }
        return DeathListener.cachedStrings[id] = decryptString(secret);
    }

    // Decodes a string by XOR-ing each char with a position-dependent key,
    // alternating between two keys from the end of the string backwards
    public static String decryptString(final String secret1) {
        // Three key sums, sa, ss and sn, are built from constants. The second key is e7 = ((sa ^
        // ss) - z2) ^ z3 ^ sn. Each output char is the input char XOR its index XOR the key XOR y.
        // For a length of 3, indexes 2 and 0 use sa and index 1 uses e7. XOR undoes itself, so
        // running the output through again returns the input. An empty string gives an empty
        // string.
        final int a0 = 341 - 284 + 343 + 136;
        final int b0 = 557 - 328 + 354;
        final int c0 = 103 - 37 + 64 - 56 + 42;
        final int d0 = 30 - 178 + 293 - 296 + 461;
        final int e0 = 209 - 203 + 133 - 99 + 228;
        final int f0 = 65 - 111 + 26 - 12 + 109;
        final int g0 = 269 - 166 + 139 + 205;
        final int h0 = 216 - 34 + 86 + 148;
        final int i0 = 15 - 127 + 136 + 187;
        final int sa = a0 + b0 + c0 + d0 + e0 + f0 + g0 + h0 + i0;
        final int a2 = 1002 - 2106 + 1204 + 5765;
        final int b3 = 216 - 311 + 1350;
        final int c4 = 6453 - 1241 + 1027 - 658 + 1648;
        final int d5 = 254 - 910 + 1100 + 1345;
        final int e6 = 1739 - 1397 + 5140;
        final int f7 = 2266 - 1106 + 1483 + 292;
        final int ss = a2 + b3 + c4 + d5 + e6 + f7;
        final int g = 1321 - 2199 + 2245 - 2077 + 3095;
        final int na = 214 - 47 + 112;
        final int c5 = 3021 - 566 + 1290;
        final int b4 = 123 - 146 + 555;
        final int a3 = 1230 - 3335 + 8869;
        final int aa = 1527 - 929 + 1382;
        final int h = 828 - 2231 + 3172 + 2058;
        final int i = 1241 - 233 + 605 + 4;
        final int ia = 1358 - 2193 + 3112 - 2492 + 3641;
        final int sn = g + na + c5 + b4 + a3 + aa + h + i + ia;
        final int z2 = 16426 - 13362 + 14121 - 4162 + 8608;
        final int y = 1173 - 2064 + 25446;
        final int aaa = (sa ^ ss) - z2;
        final int z3 = 878 - 402 + 838;
        final int sub0 = aaa ^ z3;
        final int e7 = sub0 ^ sn;
        int i2 = secret1.length();
        final char[] charos = new char[i2];
        --i2;
        while (i2 >= 0) {
            charos[i2] = (char)(secret1.charAt(i2) ^ (i2 ^ sa ^ y));
            --i2;
            if (i2 < 0) {
                break;
            }
            charos[i2] = (char)(secret1.charAt(i2) ^ (i2 ^ e7 ^ y));
            --i2;
            if (i2 < 0) {
                break;
            }
        }
        return new String(charos);
    }
}
