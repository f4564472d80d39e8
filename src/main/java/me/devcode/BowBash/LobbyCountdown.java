/*
 * Counts down the lobby using CountdownHandler's static timer, which the Start command can also
 * lower. Each run shows the value as every player's level and experience bar. It aborts and resets
 * when fewer than two players are online, and it announces chosen seconds. At 0 it assigns teams,
 * teleports and equips everyone, records a game for each player, then hands over through
 * handler.onIngame.
 */
package me.devcode.BowBash;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class LobbyCountdown
extends BukkitRunnable {
    final CountdownHandler handler;
    private static String[] decryptCache;

    LobbyCountdown(CountdownHandler countdownHandler) {
        this.handler = countdownHandler;
    }

    public void run() {
        // The shared timer is decremented first, so the reset value of 61 shows as 60 on the next
        // count.
        --CountdownHandler.timer;
        for (Player all : Bukkit.getOnlinePlayers()) {
            all.setLevel(CountdownHandler.timer);
            // The bar fill is timer divided by 60, so 30 gives 0.5 and 60 gives a full bar.
            all.setExp((float)CountdownHandler.timer / 60.0f);
        }
        // This check runs after the display update, so the level and bar just set are cleared
        // again here. The handler's flag and the timer are reset to false and 61, and LobbyTest
        // expects level 0 and timer 61 afterwards.
        if (Bukkit.getOnlinePlayers().size() < 2) {
            for (Player all : Bukkit.getOnlinePlayers()) {
                all.setExp(0.0f);
                all.setLevel(0);
                all.sendMessage(BowBash.getInstance().prefix + dx("", 0));
            }
            this.handler.hasStarted = false;
            CountdownHandler.timer = 61;
            this.cancel();
            return;
        }
        // Announces at 60, 30, 15, 10 and 5 down to 1, nine messages over a full count.
        if (CountdownHandler.timer == 60 || CountdownHandler.timer == 30 || CountdownHandler.timer == 15 || CountdownHandler.timer == 10 || CountdownHandler.timer <= 5 && CountdownHandler.timer > 0) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.sendMessage(BowBash.getInstance().prefix + dx("", 1) + CountdownHandler.timer + dx("", 2));
            }
        }
        if (CountdownHandler.timer == 0) {
            // Teams are assigned before the team lists are read for the teleports below.
            BowBash.getInstance().gameUtils.addRandomTeam();
            for (Player p : BowBash.getInstance().gameUtils.getBlau()) {
                BowBash.getInstance().gameUtils.teleportBlau(p);
            }
            for (Player p : BowBash.getInstance().gameUtils.getRed()) {
                BowBash.getInstance().gameUtils.teleportRed(p);
            }
            // Every online player's inventory is cleared and refilled, and addSpieleByPlayer
            // records one game for each of them.
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.getInventory().clear();
                BowBash.getInstance().gameUtils.addItemToPlayer(p);
                BowBash.getInstance().mysqlUtils.addSpieleByPlayer(p.getUniqueId().toString(), 1);
            }
            // Only the players in GameUtils' player list get the game sidebar.
            for (Player p : BowBash.getInstance().gameUtils.getPlayers()) {
                BowBash.getInstance().gameUtils.updateScoreboard(p);
            }
            BowBash.getInstance().gameUtils.setLeicht();
            BowBash.getInstance().gameUtils.setStand();
            // onIngame and cancel both happen in this run, so no later run sees the timer below 0.
            this.handler.onIngame();
            this.cancel();
        }
    }

    // Decodes the string once and keeps it by index.
    private static String dx(String s, int i) {
        if (decryptCache != null) {
            String string = decryptCache[i];
            if (string != null) {
                return string;
            }
        } else {
            // Three slots are created, for indices 0 to 2.
            decryptCache = new String[3];
        }
        decryptCache[i] = BowBash.decrypt(s);
        return decryptCache[i];
    }
}
