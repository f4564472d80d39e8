/*
 * Runs the closing seconds after a round. Each run lowers its own timer from 11 and announces 10
 * and 5 to 1. At 0 it sends every online player a plugin message and saves the stats of each uuid
 * in the list it was built with. Two runs later it stops the server through the console. Message
 * texts come from the static cache in dx.
 */
package me.devcode.BowBash;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import me.devcode.BowBash.Listeners.JoinBroadcastTask;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class EndCountdown
extends BukkitRunnable {
    /**
     * Starts one above 10 because run decrements before testing, so the first run announces 10.
     */
    int timer = 11;
    /**
     * The list given to the constructor is kept as passed, and every entry is read once when the
     * timer reaches 0.
     */
    private final List<String> alluuids;
    /**
     * Shared by all instances and filled lazily. It has six slots although only indices 0 and 1
     * are used; an index of 6 or more would throw.
     */
    private static String[] decryptCache;

    EndCountdown(List<String> list) {
        this.alluuids = list;
    }

    public void run() {
        --this.timer;
        // Sends at 10, 5, 4, 3, 2 and 1, six messages in total, which is the count EndTest
        // expects.
        if (this.timer == 10 || this.timer <= 5 && this.timer > 0) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.sendMessage(BowBash.getInstance().prefix + dx("", 0) + this.timer + dx("", 1));
            }
        }
        if (this.timer == 0) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p == null) continue;
                // A new stream per player holds two UTF strings, and its bytes become the payload
                // of that player's plugin message.
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(byteOut);
                try {
                    dataOut.writeUTF(JoinBroadcastTask.decrypt("\u0832\u081f\u081d\u081c\u0810\u0817\u0803"));
                    dataOut.writeUTF(JoinBroadcastTask.decrypt("\u081d\u081f\u0811\u0810\u080c"));
                    p.sendPluginMessage(BowBash.getInstance(), BowBash.decrypt("\u6918\u692e\u6936\u693e\u693b\u693a\u691f\u6932\u6920\u6937"), byteOut.toByteArray());
                }
                catch (IOException e) {
                    // A write error skips only this player; the rest still receive the message.
                    continue;
                }
            }
            // Stats are saved once, at 0, for every uuid given to the constructor; nothing here
            // checks whether that player is still online.
            for (String alluuid : this.alluuids) {
                BowBash.getInstance().mysqlUtils.updateStatsForPlayer(alluuid);
            }
        }
        // The stop comes two runs after 0, after the messages and stat saves; EndTest expects it
        // within the next 40 ticks.
        if (this.timer == -2) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), "stop");
        }
    }

    // Decodes the string once and keeps it by index.
    private static String dx(String s, int i) {
        // A later call with the same index returns the cached value and ignores the s it is given.
        if (decryptCache != null) {
            String string = decryptCache[i];
            if (string != null) {
                return string;
            }
        } else {
            decryptCache = new String[6];
        }
        decryptCache[i] = IngameCountdown.decrypt(s);
        return decryptCache[i];
    }
}
