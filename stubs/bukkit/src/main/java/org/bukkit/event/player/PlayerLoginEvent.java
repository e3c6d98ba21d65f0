// Stand-in for the Bukkit API, written from how the renriren plugins call it; not the real server.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
    public enum Result {
        ALLOWED, KICK_OTHER
    }

    private Result result = Result.ALLOWED;
    private String kickMessage = "";

    public PlayerLoginEvent(Player player) {
        super(player);
    }

    /**
     * Only two of Bukkit's results exist here.
     */
    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    public String getKickMessage() {
        return kickMessage;
    }

    public void setKickMessage(String message) {
        kickMessage = message;
    }
}
