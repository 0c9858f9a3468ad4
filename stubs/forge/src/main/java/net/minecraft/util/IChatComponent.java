/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

/**
 * A chat line: its own text, the command a click on it runs (or null), and the parts after it.
 */
public interface IChatComponent {

    /** The whole text, its parts included. */
    String func_150260_c();

    String getClickCommand();

    List<IChatComponent> func_150253_a();

    IChatComponent func_150257_a(IChatComponent sibling);

    class Serializer {

        /** Chat JSON (a string, an object with text, clickEvent and extra, or an array) to a component. */
        public static IChatComponent func_150699_a(String json) {
            return fromJson(JsonParser.parseString(json));
        }

        private static IChatComponent fromJson(JsonElement json) {
            if (json.isJsonPrimitive()) return new ChatComponentText(json.getAsString());
            if (json.isJsonArray()) {
                JsonArray array = json.getAsJsonArray();
                IChatComponent first = fromJson(array.get(0));
                for (int i = 1; i < array.size(); i++) first.func_150257_a(fromJson(array.get(i)));
                return first;
            }
            JsonObject object = json.getAsJsonObject();
            ChatComponentText component = new ChatComponentText(object.has("text") ? object.get("text").getAsString() : "");
            JsonObject click = object.getAsJsonObject("clickEvent");
            if (click != null && "run_command".equals(click.get("action").getAsString())) {
                component.setClickCommand(click.get("value").getAsString());
            }
            if (object.has("extra")) {
                for (JsonElement extra : object.getAsJsonArray("extra")) component.func_150257_a(fromJson(extra));
            }
            return component;
        }

        /** A component to chat JSON. */
        public static String func_150696_a(IChatComponent component) {
            return toJson(component).toString();
        }

        private static JsonObject toJson(IChatComponent component) {
            JsonObject object = new JsonObject();
            object.addProperty("text", ((ChatComponentText) component).func_150265_g());
            if (component.getClickCommand() != null) {
                JsonObject click = new JsonObject();
                click.addProperty("action", "run_command");
                click.addProperty("value", component.getClickCommand());
                object.add("clickEvent", click);
            }
            if (!component.func_150253_a().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (IChatComponent sibling : component.func_150253_a()) extra.add(toJson(sibling));
                object.add("extra", extra);
            }
            return object;
        }
    }
}
