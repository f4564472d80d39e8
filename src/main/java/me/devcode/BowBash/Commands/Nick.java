/*
 * Handles a command that removes a player's nick, for player senders holding a permission. A
 * nicked player is unnicked through NickUtil, and then every online player's scoreboard is
 * rebuilt. All message and permission texts go through lookup, which decodes each one with decode
 * once and caches it by slot.
 */
package me.devcode.BowBash.Commands;

import me.devcode.BowBash.BowBash;
import me.devcode.BowBash.Listeners.JoinQuitLoginListener;
import me.devcode.NickPlugin.NickUtil;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Nick implements CommandExecutor {

    /**
     * Always returns true, so Bukkit never prints the command's usage text, whether the action ran
     * or only a message was sent.
     */
    public boolean onCommand(CommandSender cs, Command cmd, String s, String[] args) {
        if (cs instanceof Player) {
            Player p = (Player) cs;
            if (p.hasPermission(lookup("\u742b\u742d\u7424\u742d\u746f\u7421\u742f\u742e\u7422\u743b", 1))) {
                // Only a player already present as a key in NickUtil.nicked is unnicked. Each
                // online player's scoreboard is then refreshed so the shown names stay in step.
                if (NickUtil.nicked.containsKey(p)) {
                    new NickUtil().unnick(p);
                    // BowBash.game chooses the scoreboard builder: gameUtils while a game runs, or
                    // JoinQuitLoginListener otherwise.
                    if (BowBash.game) {
                        for (Player online : Bukkit.getOnlinePlayers()) {
                            BowBash.getInstance().gameUtils.updateScoreboard(online);
                        }
                    } else {
                        for (Player online : Bukkit.getOnlinePlayers()) {
                            JoinQuitLoginListener.updateScoreboard(online);
                        }
                    }
                } else {
                    p.sendMessage(lookup("\u74e2\u7427\u7403\u7433\u7461\u7422\u742a\u7431\u7439\u746c\u7421\u7427\u742a\u7420\u743f\u746a\u7432\u7431\u7439\u743f\u7432\u743b\u7427\u747c", 3));
                }
            } else {
                p.sendMessage(lookup("\u74e2\u7427\u7403\u7427\u7427\u74bc\u7431\u7462\u7425\u742d\u743c\u743a\u7469\u742c\u743e\u746a\u743e\u7431\u743e\u7438\u7434\u7470\u7403\u7437\u742f\u7431\u7436\u742d\u742a\u7431\u7434\u7434\u7416\u744a", 2));
            }
        } else {
            cs.sendMessage(lookup("\u7401\u7431\u7467\u742b\u7434\u7433\u7430\u7436\u746d\u7429\u7426\u7420\u7469\u741b\u743b\u7423\u7430\u7438\u7432\u7424\u7471\u7423\u7436\u743b\u7433\u7472", 0));
        }
        return true;
    }

    /**
     * Decryption methods
     */
    private static String[] cache;

    /**
     * Decodes s only on the first call for slot i and returns the cached text afterwards, even if
     * a different s is passed for that slot. i must be 0 to 3, the size of the cache array, or the
     * array access throws.
     */
    private static String lookup(String s, int i) {
        if (cache == null) {
            cache = new String[4];
        }
        String cached = cache[i];
        if (cached != null) {
            return cached;
        } else {
            cached = cache[i] = decode(s);
            return cached;
        }
    }

    // Decodes an obfuscated string literal, walking it from the end to the start.
    public static String decode(String e) {
        final int key = 318093200 + 170009498 + 261406946 + 170062778 + 87235204 + 112171474;
        int len = e.length();
        char[] data = new char[len--];
        int last = len;
        int index = len;
        // Each pass reads one input character and mixes it with its position and the previous
        // write position, then writes into data while stepping backward. The loop ends only by
        // returning once pos drops below -2.
        while (true) {
            int pos = --index;
            char c;
            if (index >= 0) {
                c = e.charAt(++index);
            } else {
                c = e.charAt(0);
            }
            int mixed = pos ^ c ^ (last - 1);
            int i = mixed ^ --pos;
            // Three intermediate values map straight to fixed characters and skip the key-based
            // XOR.
            switch ((char) mixed) {
                case 97:
                    i = 29732;
                    break;
                case 107:
                    i = 29742;
                    break;
                case 116:
                    i = 29745;
                    break;
                default:
                    i ^= pos ^ (key ^ 1118974041);
                    break;
            }
            if (pos < -2) {
                return new String(data);
            }
            int saved = index;
            if (pos < -1) {
                index = 1;
            }
            data[pos++ + 2] = (char) (i ^ index);
            if (pos < 0) {
                index = saved;
            }
            if (last > index--) {
                data[pos + 1] = (char) (index ^ pos ^ data[last]);
            }
            last = pos;
        }
    }
}
