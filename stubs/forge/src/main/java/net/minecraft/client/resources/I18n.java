/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.client.resources;

import cpw.mods.fml.common.Loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.IllegalFormatException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Reads assets/<domain>/lang/en_US.lang of every loaded mod from the class path.
 */
public class I18n {

    private static final Map<String, String> ENTRIES = new ConcurrentHashMap<>();
    private static int loadedDomains = 0;

    /** The entry formatted with the arguments; an unknown key comes back as it is. */
    public static String func_135052_a(String key, Object... args) {
        load();
        String value = ENTRIES.get(key);
        if (value == null) return key;
        try {
            return String.format(value, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + value;
        }
    }

    private static synchronized void load() {
        for (; loadedDomains < Loader.MOD_IDS.size(); loadedDomains++) {
            InputStream in = I18n.class.getClassLoader().getResourceAsStream("assets/" + Loader.MOD_IDS.get(loadedDomains) + "/lang/en_US.lang");
            if (in == null) continue;
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    int split = line.indexOf('=');
                    if (split > 0 && !line.startsWith("#")) ENTRIES.put(line.substring(0, split), line.substring(split + 1));
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
