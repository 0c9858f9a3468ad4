/*
 * Static helpers over the running server's players: broadcasting chat to every online player and
 * checking a player against the operator list.
 */
package ru.ralnerix.pich.helper;

import java.util.List;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.ChatComponentText;
import net.minecraft.util.IChatComponent;

import scala.actors.threadpool.Arrays;

public class ServerHelper {
    public static void sendToAll(IChatComponent chatComponent) {
        List<EntityPlayerMP> players = getOnlinePlayers();
        for (EntityPlayerMP player : players) {
            player.func_145747_a(chatComponent);
        }
    }

    public static void sendToAll(String text) {
        // Wraps plain text in a ChatComponentText so it goes through the component broadcast
        // above.
        sendToAll(new ChatComponentText(text));
    }

    public static boolean isOp(EntityPlayerMP player) {
        // contains compares the player's func_70005_c_ string exactly, case included.
        List<String> ops = Arrays.asList(MinecraftServer.func_71276_C().func_71203_ab().func_152603_m().func_152685_a());
        return ops.contains(player.func_70005_c_());
    }

    public static List<EntityPlayerMP> getOnlinePlayers() {
        return MinecraftServer.func_71276_C().func_71203_ab().field_72404_b;
    }
}
