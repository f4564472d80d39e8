/*
 * Broadcasts a join announcement to the whole server, built from the plugin prefix, a decoded
 * text, the joining player's display name and a second decoded text. Texts are decoded lazily
 * through a two-slot cache, and the static decrypt routine also serves the join and quit
 * listener's own cache.
 */
package me.devcode.BowBash.Listeners;

import me.devcode.BowBash.BowBash;

import org.bukkit.Bukkit;
import org.bukkit.event.player.PlayerJoinEvent;

public class JoinBroadcastTask implements Runnable {
    private static final int KEY = 0x871;
    private static String[] decoded;
    private final PlayerJoinEvent event;

    JoinBroadcastTask(PlayerJoinEvent event) {
        this.event = event;
    }
    @Override
    public void run() {
        // The display name is read when the task runs, not when the event fired, so it reflects
        // any name set in between, such as by updateScoreboard.
        Bukkit.broadcastMessage(BowBash.getInstance().prefix + decode("\u08d6\u0847\u0837\u0817\u0807\u0854\u0824\u0806\u0810\u081d\u0817\u081f\u080f\u085c\u08d8\u081b", 0) + event.getPlayer().getDisplayName() + decode("\u0851\u08d7\u0844\u081a\u0814\u0800\u0857\u0812\u0818\u080b\u085b\u0829\u080d\u0815\u081a\u0812\u0841\u0802\u0806\u0816\u0817\u0801\u0813\u0803\u0807\u0846", 1));
    }

    // Decrypted strings are cached per slot
    private static String decode(String encoded, int slot) {
        if (decoded == null) {
            decoded = new String[2];
        }
        if (decoded[slot] == null) {
            decoded[slot] = decrypt(encoded);
        }
        return decoded[slot];
    }

    // Each character is XORed with a fixed key and its own index
    public static String decrypt(String encoded) {
        char[] chars = new char[encoded.length()];
        for (int i = chars.length - 1; i >= 0; i--) {
            chars[i] = (char) (encoded.charAt(i) ^ KEY ^ i);
        }
        return new String(chars);
    }
}
