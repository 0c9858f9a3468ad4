/* Stand-in for Bukkit: only what the Pich server mod reaches by reflection. */
package org.bukkit;

import org.bukkit.entity.Player;

public final class Bukkit {

    private static final Server SERVER = new Server();

    public static Server getServer() {
        return SERVER;
    }

    /** The online player with this name, or null. */
    public static Player getPlayer(String name) {
        for (Player player : SERVER.getOnlinePlayers()) {
            if (player.getName().equals(name)) return player;
        }
        return null;
    }
}
