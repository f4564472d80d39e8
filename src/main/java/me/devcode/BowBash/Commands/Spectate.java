/*
 * Records the spectator spawn. After the player and permission checks it writes the sender's world
 * name and x, y, z under four keys decoded by JoinBroadcastTask.decrypt, then saves the config.
 * Unlike the team spawns, no yaw or pitch is kept.
 */
package me.devcode.BowBash.Commands;

import me.devcode.BowBash.BowBash;
import me.devcode.BowBash.Listeners.JoinBroadcastTask;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class Spectate implements CommandExecutor {

    /**
     * Stores the sender's world name, x, y and z as the spectator spawn, under the keys that
     * JoinQuitLoginListener.onJoin reads for a player who joins during a round.
     */
    public boolean onCommand(CommandSender cs, Command cmd, String s, String[] args) {
        if (cs instanceof Player) {
            Player p = (Player) cs;
            if (p.hasPermission(Nick.decode("\u7427\u742b\u7430\u7424\u7420\u7433\u742b\u746c\u742c\u7428\u7422\u7427\u7427"))) {
                // The keys are decoded on every call. If these values were never stored, a player
                // joining during a round is kicked, which LobbyTest checks.
                BowBash.getInstance().getConfig().set(JoinBroadcastTask.decrypt("\u083c\u0819\u0817\u085c\u0822\u081b\u0805\u081a\u081d"), p.getWorld().getName());
                BowBash.getInstance().getConfig().set(JoinBroadcastTask.decrypt("\u083c\u0819\u0817\u085c\u082d"), p.getLocation().getX());
                BowBash.getInstance().getConfig().set(JoinBroadcastTask.decrypt("\u083c\u0819\u0817\u085c\u082c"), p.getLocation().getY());
                BowBash.getInstance().getConfig().set(JoinBroadcastTask.decrypt("\u083c\u0819\u0817\u085c\u082f"), p.getLocation().getZ());
                // The save makes the spawn survive a restart; without it only the in-memory config
                // would hold it.
                BowBash.getInstance().saveConfig();
                p.sendMessage(BowBash.getInstance().prefix + "Du hast den Zuschauer-Spawn gesetzt.");
            } else {
                p.sendMessage(Nick.decode("\u74e2\u7470\u7403\u7427\u7427\u74bc\u7431\u7462\u7425\u742d\u743c\u743a\u7469\u742c\u743e\u746a\u743e\u7431\u743e\u7438\u7434\u7470\u7403\u7437\u742f\u7431\u7436\u742d\u742a\u7431\u7434\u7434\u7416\u744a"));
            }
        } else {
            cs.sendMessage(Nick.decode("\u74e2\u7470\u7403\u7433\u7461\u742d\u7436\u7431\u743e\u7438\u746f\u742b\u7420\u7426\u746b\u7419\u7425\u743d\u7432\u743a\u7434\u7422\u7473\u7421\u7438\u7435\u7431\u7470"));
        }
        return true;
    }
}
