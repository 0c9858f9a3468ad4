/*
 * Broadcasts a picture message through the Bukkit chat pipeline, reaching Bukkit only by
 * reflection. The constructor resolves the chat event class and the server, plugin manager and
 * online player methods once, and later calls reuse them. onPictureReceived builds a chat event
 * from the player's message with the picture text appended and fires it, so listeners can change
 * the format and the message. It then formats the result, splits it at the picture text and fills
 * PATTERN to make a clickable chat component that is sent to every player.
 */
package ru.ralnerix.pich.misc.eventdispatcher;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import com.google.gson.JsonPrimitive;

import net.minecraft.util.IChatComponent;

import ru.ralnerix.pich.PichServer;
import ru.ralnerix.pich.helper.ServerHelper;

public class BukkitEventDispatcher implements EventDispatcher {

    /**
     * JSON array of two chat parts. The first is the prefix as plain text. The second is the
     * picture text, bold and underlined; clicking it runs "/pich <id>" and hovering shows a fixed
     * dark green hint. Placeholders are filled by plain string replacement, so text values must
     * already be JSON-escaped.
     */
    public static final String PATTERN = "[\n" +
            "  \"{text}\",\n" +
            "  {\n" +
            "    \"text\": \"{picture}\",\n" +
            "    \"bold\": true,\n" +
            "    \"underlined\": true,\n" +
            "    \"clickEvent\": {\n" +
            "      \"action\": \"run_command\",\n" +
            "      \"value\": \"/pich {id}\"\n" +
            "    },\n" +
            "    \"hoverEvent\": {\n" +
            "      \"action\": \"show_text\",\n" +
            "      \"value\": {\n" +
            "        \"text\": \"\",\n" +
            "        \"extra\": [\n" +
            "          {\n" +
            "            \"text\": \"Нажмите чтобы просмотреть картинку\",\n" +
            "            \"color\": \"dark_green\"\n" +
            "          }\n" +
            "        ]\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "]";
    /**
     * Reflective handles, all resolved in the constructor and reused on every call.
     */
    private Class asyncChatEventClass;
    private Method getFormatMethod;
    private Method getMessageMethod;
    private Class bukkit;
    private Method getPlayerMethod;
    private Method getServerMethod;
    private Method getPluginManagerMethod;
    private Method getOnlinePlayersMethod;
    private Method callEventMethod;


    /**
     * Throws if any Bukkit class or method is absent, so an instance exists only with every handle
     * set.
     */
    public BukkitEventDispatcher() throws Exception {
        asyncChatEventClass = Class.forName("org.bukkit.event.player.AsyncPlayerChatEvent");
        getFormatMethod = asyncChatEventClass.getMethod("getFormat");
        getMessageMethod = asyncChatEventClass.getMethod("getMessage");


        bukkit = Class.forName("org.bukkit.Bukkit");
        getPlayerMethod = bukkit.getMethod("getPlayer", String.class);
        getServerMethod = bukkit.getMethod("getServer");

        getPluginManagerMethod = Class.forName("org.bukkit.Server").getMethod("getPluginManager");
        getOnlinePlayersMethod = Class.forName("org.bukkit.Server").getMethod("getOnlinePlayers");
        callEventMethod = Class.forName("org.bukkit.plugin.PluginManager").getMethod("callEvent", Class.forName("org.bukkit.event.Event"));
    }

    @Override
    public boolean onPictureReceived(String player, int pictureId, String message, String picture) {
        try {
            // The picture goes after a space, so it comes last in the message; the split below
            // relies on that.
            Object event = createEvent(getPlayer(player), String.format("%s %s", message, picture));
            callEvent(event);
            // Format and message are read back after the event fired, so listener changes count;
            // the format receives the player name first, then the message.
            String full = String.format(getFormatFromEvent(event), player, getMessageFromEvent(event));
            // Splits at the last occurrence of the picture text. With full "<Steve> hi [img]" and
            // picture "[img]", the prefix is "<Steve> hi " and the postfix is "[img]". If a
            // listener removed the picture text, lastIndexOf gives -1 and substring throws, which
            // ends in the catch below.
            String prefix = full.substring(0, full.lastIndexOf(picture));
            String postfix = full.substring(full.lastIndexOf(picture));
            String json = PATTERN.replace("{text}", jsonString(prefix)).replace("{picture}", jsonString(postfix)).replace("{id}", String.valueOf(pictureId));
            IChatComponent chatComponent = IChatComponent.Serializer.func_150699_a(json);
            PichServer.Logger.log.info(player + ": " + full);
            ServerHelper.sendToAll(chatComponent);
            return true;
        } catch (Exception e) {
            PichServer.Logger.log.error(e);
            return false;
        }


    }

    /**
     * Gson's JsonPrimitive prints the string quoted and escaped. Cutting off the outer quotes
     * leaves text that can sit inside PATTERN's quotes; for example, a"b becomes a\"b.
     */
    private static String jsonString(String value) {
        String quoted = new JsonPrimitive(value).toString();
        return quoted.substring(1, quoted.length() - 1);
    }

    private String getMessageFromEvent(Object event) throws InvocationTargetException, IllegalAccessException {
        return (String)getMessageMethod.invoke(event);
    }

    private String getFormatFromEvent(Object event) throws InvocationTargetException, IllegalAccessException {
        return (String)getFormatMethod.invoke(event);
    }

    /**
     * The constructor is looked up again on each call. The first argument is false, and the
     * recipients are a new HashSet filled with the players online at that moment.
     */
    private Object createEvent(Object player, String message) throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
        Constructor constructor = asyncChatEventClass.getConstructor(boolean.class, Class.forName("org.bukkit.entity.Player"), String.class, Set.class);
        return constructor.newInstance(false, player, message, new HashSet<>(getOnlinePlayers()));
    }

    private void callEvent(Object event) throws InvocationTargetException, IllegalAccessException {
        callEventMethod.invoke(getPluginManager(), event);
    }

    private Collection getOnlinePlayers() throws InvocationTargetException, IllegalAccessException {
        return (Collection)getOnlinePlayersMethod.invoke(getServer());
    }

    private Object getPlayer(String name) throws InvocationTargetException, IllegalAccessException {
        return getPlayerMethod.invoke(bukkit, name);
    }

    private Object getPluginManager() throws InvocationTargetException, IllegalAccessException {
        return getPluginManagerMethod.invoke(getServer());
    }

    private Object getServer() throws InvocationTargetException, IllegalAccessException {
        return getServerMethod.invoke(bukkit);
    }
}
