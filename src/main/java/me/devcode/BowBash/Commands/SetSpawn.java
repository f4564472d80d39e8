/*
 * Writes one team's spawn into the plugin config. The argument picks one of two key arrays, six
 * values from the sender's location are stored under that array's keys, and then the file is
 * saved. The writes put world, x, y, z, yaw and pitch under indices 0 to 5, the layout the Javadoc
 * names for the readers, so reordering an array would move a value under the wrong key.
 */
package me.devcode.BowBash.Commands;

import me.devcode.BowBash.BowBash;
import me.devcode.BowBash.Utils.MySQLUtils;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetSpawn implements CommandExecutor {

    /**
     * World, x, y, z, yaw and pitch keys of each team spawn, the ones GameUtils.teleportRed and
     * teleportBlau read, and DeathListener.onRespawn too.
     */
    public static final String[] RED = { "\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5373\u536f\u5377\u532c\u5352\u536b\u5375\u536a\u537d",
            "\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5373\u536f\u5377\u532c\u535d",
            "\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5373\u536f\u5377\u532c\u535c",
            "\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5373\u536f\u5377\u532c\u535f",
            "\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5373\u536f\u5377\u532c\u535c\u5365\u5370",
            "\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5373\u536f\u5377\u532c\u5355\u536d\u5373\u5365\u5371" };
    /**
     * Holds the blau keys in the same index order as RED, so one set of writes below serves both
     * teams.
     */
    public static final String[] BLAU = { "\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5363\u536c\u5362\u5377\u532b\u5353\u5368\u5374\u5375\u537c",
            "\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5363\u536c\u5362\u5377\u532b\u535c",
            "\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5363\u536c\u5362\u5377\u532b\u535d",
            "\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5363\u536c\u5362\u5377\u532b\u535e",
            "\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5363\u536c\u5362\u5377\u532b\u535d\u5366\u5371",
            "\u534b\u5367\u537c\u5348\u536c\u537f\u5367\u5320\u5363\u536c\u5362\u5377\u532b\u5354\u536e\u5372\u537a\u5370" };

    /**
     * /setspawn red or /setspawn blau stores the sender's location as that team's spawn.
     */
    public boolean onCommand(CommandSender cs, Command cmd, String s, String[] args) {
        // Only players can set a spawn, because the location comes from the sender; other senders
        // get the message in the outer else branch.
        if (cs instanceof Player) {
            Player p = (Player) cs;
            if (p.hasPermission(Nick.decode("\u7427\u742b\u7430\u7424\u7420\u7433\u742b\u746c\u742c\u7428\u7422\u7427\u7427"))) {
                String[] keys;
                // The length test comes first, so an empty argument list never reaches args[0].
                // Matching ignores case, so RED or Blau are accepted, and the reply prints the
                // lowercased name.
                if (args.length == 1 && args[0].equalsIgnoreCase("red")) {
                    keys = RED;
                } else if (args.length == 1 && args[0].equalsIgnoreCase("blau")) {
                    keys = BLAU;
                } else {
                    // Any other word, such as gruen, an empty argument list or extra arguments
                    // gets the usage line, and nothing is stored.
                    p.sendMessage(BowBash.getInstance().prefix + "Benutze: /" + s + " <red|blau>");
                    return true;
                }
                // Each key is decoded with MySQLUtils.decipher at the moment it is written;
                // keys[0] to keys[5] receive the world name, x, y, z, yaw and pitch.
                BowBash.getInstance().getConfig().set(MySQLUtils.decipher(keys[0]), p.getWorld().getName());
                BowBash.getInstance().getConfig().set(MySQLUtils.decipher(keys[1]), p.getLocation().getX());
                BowBash.getInstance().getConfig().set(MySQLUtils.decipher(keys[2]), p.getLocation().getY());
                BowBash.getInstance().getConfig().set(MySQLUtils.decipher(keys[3]), p.getLocation().getZ());
                // Yaw and pitch are floats in Location and are widened to double here, so all five
                // numbers are stored as doubles.
                BowBash.getInstance().getConfig().set(MySQLUtils.decipher(keys[4]), (double) p.getLocation().getYaw());
                BowBash.getInstance().getConfig().set(MySQLUtils.decipher(keys[5]), (double) p.getLocation().getPitch());
                // saveConfig writes the values to the file; without it they exist only in the
                // in-memory config.
                BowBash.getInstance().saveConfig();
                p.sendMessage(BowBash.getInstance().prefix + "Du hast den Spawn von Team " + args[0].toLowerCase() + " gesetzt.");
            } else {
                p.sendMessage(Nick.decode("\u74e2\u7470\u7403\u7427\u7427\u74bc\u7431\u7462\u7425\u742d\u743c\u743a\u7469\u742c\u743e\u746a\u743e\u7431\u743e\u7438\u7434\u7470\u7403\u7437\u742f\u7431\u7436\u742d\u742a\u7431\u7434\u7434\u7416\u744a"));
            }
        } else {
            cs.sendMessage(Nick.decode("\u74e2\u7470\u7403\u7433\u7461\u742d\u7436\u7431\u743e\u7438\u746f\u742b\u7420\u7426\u746b\u7419\u7425\u743d\u7432\u743a\u7434\u7422\u7473\u7421\u7438\u7435\u7431\u7470"));
        }
        return true;
    }
}
