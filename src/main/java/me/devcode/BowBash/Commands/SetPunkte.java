/*
 * Handles the points command: after the player and permission checks it validates two arguments,
 * writes the parsed number into the static points map that DeathListener owns, and redraws the
 * target's sidebar through GameUtils. Every refusal answers the sender and still returns true, so
 * Bukkit does not print the command's usage line.
 */
package me.devcode.BowBash.Commands;

import me.devcode.BowBash.BowBash;
import me.devcode.BowBash.Listeners.DeathListener;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SetPunkte implements CommandExecutor {

    /**
     * /setpunkte <player> <points> sets an online player's shop points and refreshes their game
     * sidebar.
     */
    public boolean onCommand(CommandSender cs, Command cmd, String s, String[] args) {
        // Only players can use the command; any other sender, such as the console, gets the
        // message in the outer else branch.
        if (cs instanceof Player) {
            Player p = (Player) cs;
            if (p.hasPermission(Nick.decode("\u7427\u742b\u7430\u7424\u7420\u7433\u742b\u746c\u742c\u7428\u7422\u7427\u7427"))) {
                // Both the player name and the number are required. Any other argument count
                // prints the usage line with s, the label the sender typed.
                if (args.length != 2) {
                    p.sendMessage(BowBash.getInstance().prefix + "Benutze: /" + s + " <Spieler> <Punkte>");
                    return true;
                }
                // Only an online player resolves. A null result ends the command with a message
                // that names the typed argument.
                Player target = Bukkit.getPlayer(args[0]);
                if (target == null) {
                    p.sendMessage(BowBash.getInstance().prefix + args[0] + " ist nicht online.");
                    return true;
                }
                int points;
                // parseInt rejects decimals, words and values outside the int range such as
                // 3000000000. Negative values such as -5 are accepted and stored.
                try {
                    points = Integer.parseInt(args[1]);
                } catch (NumberFormatException e) {
                    p.sendMessage(BowBash.getInstance().prefix + args[1] + " ist keine ganze Zahl.");
                    return true;
                }
                // The map is keyed by the Player object, and put replaces any earlier score, so
                // setting 12 after 30 leaves 12, not 42.
                DeathListener.punkte.put(target, points);
                // The sidebar is redrawn right after the put so it shows the new value at once;
                // CommandsTest reads it back as a line ending in 12.
                BowBash.getInstance().gameUtils.updateScoreboard(target);
                p.sendMessage(BowBash.getInstance().prefix + target.getName() + " hat jetzt " + points + " Punkte.");
            } else {
                p.sendMessage(Nick.decode("\u74e2\u7470\u7403\u7427\u7427\u74bc\u7431\u7462\u7425\u742d\u743c\u743a\u7469\u742c\u743e\u746a\u743e\u7431\u743e\u7438\u7434\u7470\u7403\u7437\u742f\u7431\u7436\u742d\u742a\u7431\u7434\u7434\u7416\u744a"));
            }
        } else {
            cs.sendMessage(Nick.decode("\u74e2\u7470\u7403\u7433\u7461\u742d\u7436\u7431\u743e\u7438\u746f\u742b\u7420\u7426\u746b\u7419\u7425\u743d\u7432\u743a\u7434\u7422\u7473\u7421\u7438\u7435\u7431\u7470"));
        }
        return true;
    }
}
