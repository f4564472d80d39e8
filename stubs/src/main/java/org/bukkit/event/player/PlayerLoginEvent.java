// Stand-in for Bukkit 1.8's PlayerLoginEvent: a player logging in; a result other than ALLOWED refuses the login. Stand-in constructor: player and result.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
    private Result result;
    private String message = "";

    public PlayerLoginEvent(Player player, Result result, String message) {
        super(player);
        this.result = result;
        this.message = message;
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public String getKickMessage() {
        return message;
    }

    public void allow() {
        result = Result.ALLOWED;
        message = "";
    }

    public void disallow(Result result, String message) {
        this.result = result;
        this.message = message;
    }

    public enum Result {
        ALLOWED,
        KICK_FULL,
        KICK_OTHER
    }
}
