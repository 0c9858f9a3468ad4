/* Stand-in for Bukkit: only what the Pich server mod reaches by reflection. */
package org.bukkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

/** Its players are the game server's online players. */
public class Server {

    private final PluginManager pluginManager = new PluginManager();

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Collection<Player> getOnlinePlayers() {
        List<Player> players = new ArrayList<>();
        for (EntityPlayerMP player : MinecraftServer.func_71276_C().func_71203_ab().field_72404_b) {
            players.add(new Player(player.func_70005_c_()));
        }
        return players;
    }
}
