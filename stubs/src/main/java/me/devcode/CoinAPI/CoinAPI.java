// Stand-in for the CoinAPI plug-in: CoinAPI.plugin.utils keeps each player's coins (by UUID string) in memory and prints each change.
package me.devcode.CoinAPI;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.craftbukkit.v1_8_R3.CraftServer;

public class CoinAPI {
    // A new server puts a fresh instance here.
    public static CoinAPI plugin = new CoinAPI();

    public final Utils utils = new Utils();

    public static class Utils {
        private final Map<String, Integer> coins = new HashMap<>();

        public synchronized void addCoins(String uuid, int amount) {
            int now = getCoins(uuid) + amount;
            coins.put(uuid, now);
            String line = "[coins] " + uuid + " +" + amount + " = " + now;
            if (Bukkit.getServer() instanceof CraftServer) {
                ((CraftServer) Bukkit.getServer()).print(line);
            } else {
                System.out.println(line);
            }
        }

        public synchronized int getCoins(String uuid) {
            return coins.getOrDefault(uuid, 0);
        }
    }
}
