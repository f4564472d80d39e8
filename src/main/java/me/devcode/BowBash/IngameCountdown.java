/*
 * Runs a round of 900 counted seconds. Each run lowers the timer, announces the remaining minutes
 * and the final seconds, and at fixed times drops one random item at the middle stored in the
 * config. At 0 it compares the two team counters in GameUtils, announces the result, pays each
 * winner, then cancels itself and hands over to CountdownHandler.onEnd. Message texts come from a
 * static cache of 17 slots filled by dx, and decrypt is also used by EndCountdown.
 */
package me.devcode.BowBash;

import java.util.Random;

import me.devcode.BowBash.Commands.SetMiddle;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class IngameCountdown
extends BukkitRunnable {
    /**
     * Set to 901 so the first run, after its decrement, sees 900: it announces the start and drops
     * the first item, which CommandsTest finds right after the round starts.
     */
    int timer = 901;
    final CountdownHandler handler;
    private static String[] decryptCache;

    IngameCountdown(CountdownHandler countdownHandler) {
        this.handler = countdownHandler;
    }

    public void run() {
        --this.timer;
        // Minute messages divide by 60: 900 shows 15, 600 shows 10, 300 shows 5, 180 shows 3 and
        // 60 shows 1.
        if (this.timer == 900 || this.timer == 600 || this.timer == 300 || this.timer == 180 || this.timer == 60) {
            for (Player all : Bukkit.getOnlinePlayers()) {
                all.sendMessage(BowBash.getInstance().prefix + dx("", 0) + this.timer / 60 + dx("", 1));
            }
        }
        if (this.timer == 900 || this.timer == 750 || this.timer == 600 || this.timer == 500 || this.timer == 400 || this.timer == 300 || this.timer == 220 || this.timer == 150 || this.timer == 60 || this.timer == 30 || this.timer == 15) {
            Random ran = new Random();
            // nextInt(3) returns 0, 1 or 2, and each value selects exactly one of the three item
            // branches below, so exactly one item drops at each drop time.
            int ranint = ran.nextInt(3);
            // The middle is read from the keys SetMiddle writes; when no world name is stored, the
            // run returns before any location is built.
            if (BowBash.getInstance().getConfig().getString(SetMiddle.WORLD) == null) {
                return;
            }
            World world = Bukkit.getWorld(BowBash.getInstance().getConfig().getString(SetMiddle.WORLD));
            double x = BowBash.getInstance().getConfig().getDouble(SetMiddle.X);
            double y = BowBash.getInstance().getConfig().getDouble(SetMiddle.Y);
            double z = BowBash.getInstance().getConfig().getDouble(SetMiddle.Z);
            // The location has no yaw or pitch. CommandsTest expects the items at x 0.5 and y 70
            // for its configured middle.
            Location loc = new Location(world, x, y, z);
            if (ranint == 0) {
                ItemStack lai = new ItemStack(Material.SNOW_BALL);
                ItemMeta laim = lai.getItemMeta();
                laim.setDisplayName(dx("", 7));
                lai.setItemMeta(laim);
                world.dropItem(loc, lai);
            }
            if (ranint == 1) {
                ItemStack enderpearl = new ItemStack(Material.ENDER_PEARL);
                ItemMeta enma = enderpearl.getItemMeta();
                enma.setDisplayName(dx("", 8));
                enderpearl.setItemMeta(enma);
                world.dropItem(loc, enderpearl);
            }
            if (ranint == 2) {
                ItemStack activator = new ItemStack(Material.BLAZE_ROD);
                ItemMeta activam = activator.getItemMeta();
                activam.setDisplayName(dx("", 9));
                activator.setItemMeta(activam);
                world.dropItem(loc, activator);
            }
        }
        // Second-by-second messages go out at 30, 15, 10 and 5 down to 1.
        if (this.timer == 30 || this.timer == 15 || this.timer == 10 || this.timer <= 5 && this.timer > 0) {
            for (Player all : Bukkit.getOnlinePlayers()) {
                all.sendMessage(BowBash.getInstance().prefix + dx("", 10) + this.timer + dx("", 11));
            }
        }
        if (this.timer == 0) {
            // The team with the larger counter wins. Every online player is set to survival, and
            // each winner gets 50 coins and one win through MySQLUtils.
            if (BowBash.getInstance().gameUtils.rotesleben > BowBash.getInstance().gameUtils.blauesleben) {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    p.sendMessage(BowBash.getInstance().prefix + dx("", 12));
                    p.setGameMode(GameMode.SURVIVAL);
                    p.showPlayer(p);
                }
                for (Player p : BowBash.getInstance().gameUtils.getRed()) {
                    p.sendMessage(dx("", 13));
                    BowBash.getInstance().mysqlUtils.addCoinsByPlayer(p.getUniqueId().toString(), 50);
                    BowBash.getInstance().mysqlUtils.addWinsByPlayer(p.getUniqueId().toString());
                }
            } else if (BowBash.getInstance().gameUtils.rotesleben < BowBash.getInstance().gameUtils.blauesleben) {
                for (Player p : Bukkit.getOnlinePlayers()) {
                    p.sendMessage(BowBash.getInstance().prefix + dx("", 14));
                    p.setGameMode(GameMode.SURVIVAL);
                    p.showPlayer(p);
                }
                for (Player p : BowBash.getInstance().gameUtils.getBlau()) {
                    p.sendMessage(dx("", 15));
                    BowBash.getInstance().mysqlUtils.addCoinsByPlayer(p.getUniqueId().toString(), 50);
                    BowBash.getInstance().mysqlUtils.addWinsByPlayer(p.getUniqueId().toString());
                }
            } else if (BowBash.getInstance().gameUtils.rotesleben == BowBash.getInstance().gameUtils.blauesleben) {
                // On a tie every player gets the third message, and no coins or wins are added.
                for (Player p : Bukkit.getOnlinePlayers()) {
                    p.sendMessage(BowBash.getInstance().prefix + dx("", 16));
                    p.setGameMode(GameMode.SURVIVAL);
                    p.showPlayer(p);
                }
            }
            // The task is cancelled before onEnd is called, so this countdown stops at 0 and never
            // runs below it.
            this.cancel();
            this.handler.onEnd();
        }
    }

    // Decodes the string once and keeps it by index.
    private static String dx(String s, int i) {
        // The highest index used is 16, which matches the 17 slots created below.
        if (decryptCache != null) {
            String string = decryptCache[i];
            if (string != null) {
                return string;
            }
        } else {
            decryptCache = new String[17];
        }
        decryptCache[i] = decrypt(s);
        return decryptCache[i];
    }

    /**
     * Example for a three-character string: index 2 uses 2947, index 1 uses 12387 and index 0 uses
     * 2947 again, so which key a position gets depends on whether the length is odd or even.
     * Because xor undoes itself and the mask depends only on index and length, applying the same
     * steps to the output gives back the input.
     */
    public static String decrypt(String s) {
        char[] cA = new char[s.length()];
        int index = s.length() - 1;
        // characters are xored with their position and two alternating keys, from the end backwards
        while (index >= 0) {
            cA[index] = (char)(s.charAt(index) ^ (index ^ 2947));
            if (--index < 0) {
                break;
            }
            cA[index] = (char)(s.charAt(index) ^ (index ^ 12387));
            if (--index < 0) {
                break;
            }
        }
        return new String(cA);
    }
}
