// Stand-in for the NickPlugin plug-in's NickUtil: which players are nicked (player -> nick), nick and unnick.
package me.devcode.NickPlugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.entity.Player;

public class NickUtil {
    public static Map<Player, String> nicked = new ConcurrentHashMap<>();

    public void nick(Player player, String nick) {
        nicked.put(player, nick);
        player.setDisplayName(nick);
    }

    // Drops the nick and gives the player back their own name as display name.
    public void unnick(Player player) {
        nicked.remove(player);
        player.setDisplayName(player.getName());
    }
}
