/* Stand-in for Bukkit: only what the Pich server mod reaches by reflection. */
package org.bukkit.event.player;

import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class AsyncPlayerChatEvent extends Event {

    private final String message;

    public AsyncPlayerChatEvent(boolean async, Player who, String message, Set<Player> players) {
        this.message = message;
    }

    /** Bukkit's default: the player, then the message. */
    public String getFormat() {
        return "<%1$s> %2$s";
    }

    public String getMessage() {
        return message;
    }
}
