/*
 * Runs the game phases. onLobby starts the lobby countdown, while onIngame and onEnd set the MOTD
 * and one saved server property to decoded text plus the world, set the static game or end flag,
 * and start their own countdowns. Every countdown repeats each 20 ticks, starting now. dx keeps
 * decoded texts in a shared static array.
 */
package me.devcode.BowBash;

import java.util.ArrayList;
import java.util.List;

import me.devcode.BowBash.Listeners.JoinQuitLoginListener;

import net.minecraft.server.v1_8_R3.MinecraftServer;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class CountdownHandler {
    /**
     * Makes onLobby start the lobby countdown at most once per handler, because nothing here
     * resets it.
     */
    boolean hasStarted = false;
    public static int timer = 61;
    private static String[] decryptCache;

    public void onLobby() {
        if (!this.hasStarted) {
            this.hasStarted = true;
            new LobbyCountdown(this).runTaskTimer(BowBash.getInstance(), 0L, 20L);
        }
    }

    public void onIngame() {
        MinecraftServer.getServer().setMotd(dx("", 0) + BowBash.getInstance().world);
        MinecraftServer.getServer().getPropertyManager().setProperty(BowBash.decrypt("\u6937\u6934\u692c\u693d"), dx("", 2) + BowBash.getInstance().world);
        // setProperty changes only the in-memory value, and this call writes it to the properties
        // file.
        MinecraftServer.getServer().getPropertyManager().savePropertiesFile();
        BowBash.game = true;
        new IngameCountdown(this).runTaskTimer(BowBash.getInstance(), 0L, 20L);
    }

    public void onEnd() {
        MinecraftServer.getServer().setMotd(dx("", 3) + BowBash.getInstance().world);
        MinecraftServer.getServer().getPropertyManager().setProperty(BowBash.decrypt("\u6937\u6934\u692c\u693d"), dx("", 5) + BowBash.getInstance().world);
        MinecraftServer.getServer().getPropertyManager().savePropertiesFile();
        BowBash.end = true;
        // The player UUIDs are copied as strings before EndCountdown starts, so it gets the player
        // list as it was at this moment.
        List<String> alluuids = new ArrayList<>();
        for (Player p : BowBash.getInstance().gameUtils.getPlayers()) {
            alluuids.add(p.getUniqueId().toString());
        }
        for (Player all : Bukkit.getOnlinePlayers()) {
            JoinQuitLoginListener.updateScoreboard(all);
        }
        new EndCountdown(alluuids).runTaskTimer(BowBash.getInstance(), 0L, 20L);
    }

    // Decodes the string once and keeps it by index.
    private static String dx(String s, int i) {
        // Slots are keyed only by index, so the first text decoded for an index comes back later
        // whatever s is. An index of 6 or more throws.
        if (decryptCache != null) {
            String string = decryptCache[i];
            if (string != null) {
                return string;
            }
        } else {
            decryptCache = new String[6];
        }
        decryptCache[i] = decrypt(s);
        return decryptCache[i];
    }

    public static String decrypt(String s) {
        char[] cs = new char[s.length()];
        int index = s.length() - 1;
        // each character is xored with its position and a fixed key, from the end backwards
        while (index >= 0) {
            // For 'A' (65) at index 0, 65 ^ 0 ^ 21858 gives 21795. XOR undoes itself, so
            // decrypt(decrypt(s)) equals s.
            cs[index] = (char) (s.charAt(index) ^ index ^ 21858);
            --index;
        }
        return new String(cs);
    }

}
