package me.devcode.BowBash;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

class CountdownHandler$3
extends BukkitRunnable {
    int timer = 11;
    final CountdownHandler handler;
    private final List<String> alluuids;
    private static String[] decryptCache;

    CountdownHandler$3(CountdownHandler countdownHandler, List<String> list) {
        this.handler = countdownHandler;
        this.alluuids = list;
    }

    public void run() {
        --this.timer;
        if (this.timer == 10 || this.timer <= 5 && this.timer > 0) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                p.sendMessage(BowBash.getInstance().prefix + dx("", 0) + this.timer + dx("", 1));
            }
        }
        if (this.timer == 0) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                if (p == null) continue;
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream dataOut = new DataOutputStream(byteOut);
                try {
                    dataOut.writeUTF(dx("", 2));
                    dataOut.writeUTF(dx("", 3));
                    p.sendPluginMessage(BowBash.getInstance(), dx("", 4), byteOut.toByteArray());
                }
                catch (IOException e) {
                    continue;
                }
            }
            for (String alluuid : this.alluuids) {
                BowBash.getInstance().mysqlUtils.updateStatsForPlayer(alluuid);
            }
        }
        if (this.timer == -2) {
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), dx("", 5));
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
            decryptCache = new String[6];
        }
        decryptCache[i] = CountdownHandler$2.dx29836172(s);
        return decryptCache[i];
    }
}
