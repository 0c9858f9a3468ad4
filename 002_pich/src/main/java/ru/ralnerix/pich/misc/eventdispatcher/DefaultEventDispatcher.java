/*
 * Builds a chat message from a configurable JSON pattern: {player}, {text} and {picture} are
 * replaced with JSON-escaped values and {id} with the number. The message is parsed and sent to
 * all players, and the method returns true whenever it finishes, so every picture is kept.
 */
package ru.ralnerix.pich.misc.eventdispatcher;

import com.google.gson.JsonPrimitive;

import net.minecraft.util.IChatComponent;

import ru.ralnerix.pich.helper.ServerHelper;

public class DefaultEventDispatcher implements EventDispatcher {

    public String pattern;

    public DefaultEventDispatcher(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public boolean onPictureReceived(String player, int pictureId, String message, String picture) {
        String generatedMessage = pattern
                .replace("{player}", jsonString(player))
                .replace("{text}", jsonString(message))
                .replace("{picture}", jsonString(picture))
                .replace("{id}", String.valueOf(pictureId));
        ServerHelper.sendToAll(IChatComponent.Serializer.func_150699_a(generatedMessage));
        return true;
    }

    /**
     * Strips the quotes from Gson's escaped form so the value fits between the pattern's own
     * quotes.
     */
    private static String jsonString(String value) {
        String quoted = new JsonPrimitive(value).toString();
        return quoted.substring(1, quoted.length() - 1);
    }
}
