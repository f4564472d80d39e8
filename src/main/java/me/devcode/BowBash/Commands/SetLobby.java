/*
 * Stores the calling player's current position as the lobby location in the plugin config, for
 * player senders holding a permission. It saves six keys: the world name, x, y, z, yaw and pitch.
 * It then writes the config to disk and confirms. Senders that are not players, or that lack the
 * permission, only get a message.
 */
package me.devcode.BowBash.Commands;

import me.devcode.BowBash.BowBash;

import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetLobby implements CommandExecutor {

    public boolean onCommand(CommandSender cs, Command cmd, String s, String[] args) {
        if (cs instanceof Player) {
            Player p = (Player) cs;
            if (p.hasPermission(lookup("\u7427\u742b\u7430\u7424\u7420\u7433\u742b\u746c\u742c\u7428\u7422\u7427\u7427", 1))) {
                // Yaw and pitch are floats on Location and are widened to double here before being
                // stored.
                World world = p.getWorld();
                double x = p.getLocation().getX();
                double y = p.getLocation().getY();
                double z = p.getLocation().getZ();
                double yaw = p.getLocation().getYaw();
                double pitch = p.getLocation().getPitch();
                // The world is saved by its name, so the stored value is a plain string and not a
                // world reference.
                BowBash.getInstance().getConfig().set(lookup("\u7407\u742b\u7430\u7404\u7420\u7433\u742b\u746c\u741a\u7423\u743d\u7422\u742d", 4), world.getName());
                BowBash.getInstance().getConfig().set(lookup("\u7407\u742b\u7430\u7404\u7420\u7433\u742b\u746c\u7415", 5), x);
                BowBash.getInstance().getConfig().set(lookup("\u7407\u742b\u7430\u7404\u7420\u7433\u742b\u746c\u7414", 6), y);
                BowBash.getInstance().getConfig().set(lookup("\u7407\u742b\u7430\u7404\u7420\u7433\u742b\u746c\u7417", 7), z);
                BowBash.getInstance().getConfig().set(lookup("\u7407\u742b\u7430\u7404\u7420\u7433\u742b\u746c\u7414\u742d\u7438", 8), yaw);
                BowBash.getInstance().getConfig().set(lookup("\u7407\u742b\u7430\u7404\u7420\u7433\u742b\u746c\u741d\u7425\u743b\u742d\u7421", 9), pitch);
                // Writes the config file. Without this call the set values would stay only in
                // memory.
                BowBash.getInstance().saveConfig();
                p.sendMessage(lookup("\u7401\u7431\u7467\u742e\u7420\u7433\u7437\u7462\u7429\u7425\u742a\u746e\u7405\u7427\u7429\u7428\u742c\u7474\u7430\u7433\u7422\u7435\u7427\u7428\u7429\u7472", 10));
                return true;
            } else {
                p.sendMessage(lookup("\u74e2\u7470\u7403\u7427\u7427\u74bc\u7431\u7462\u7425\u742d\u743c\u743a\u7469\u742c\u743e\u746a\u743e\u7431\u743e\u7438\u7434\u7470\u7403\u7437\u742f\u7431\u7436\u742d\u742a\u7431\u7434\u7434\u7416\u744a", 3));
            }
        } else {
            cs.sendMessage(lookup("\u74e2\u7470\u7403\u7433\u7461\u742d\u7436\u7431\u743e\u7438\u746f\u742b\u7420\u7426\u746b\u7419\u7425\u743d\u7432\u743a\u7434\u7422\u7473\u7421\u7438\u7435\u7431\u7470", 0));
        }
        // Returning true here also keeps Bukkit from printing usage text for non-player senders.
        return true;
    }

    /**
     * Decryption methods
     */
    private static String[] cache;

    /**
     * Uses the same per-slot caching as Nick.lookup, but with eleven slots, so indices 0 to 10 are
     * valid. Decoding is delegated to Nick.decode.
     */
    private static String lookup(String s, int i) {
        if (cache == null) {
            cache = new String[11];
        }
        String cached = cache[i];
        if (cached != null) {
            return cached;
        } else {
            cached = cache[i] = Nick.decode(s);
            return cached;
        }
    }
}
