/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.client.main;

import cpw.mods.fml.common.Loader;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.relauncher.Side;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

import net.minecraft.client.Minecraft;

/**
 * The client start: loads the mod as FML does, joins the server as the player, opens the window.
 * Lines typed on the console go to the server as chat, or as a command when they start with "/".
 * Start: Main --username NAME --server HOST --port PORT --mod CLASS [--gameDir DIR]
 */
public class Main {

    public static void main(String[] args) throws Exception {
        String name = "Player";
        String host = "localhost";
        int port = 25565;
        String mod = null;
        File gameDir = new File(".");
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--username")) name = args[i + 1];
            if (args[i].equals("--server")) host = args[i + 1];
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            if (args[i].equals("--mod")) mod = args[i + 1];
            if (args[i].equals("--gameDir")) gameDir = new File(args[i + 1]);
        }
        final Minecraft mc = new Minecraft(gameDir);
        Loader.loadMod(mod, new FMLInitializationEvent(Side.CLIENT));
        mc.connect(host, port, name);
        Thread console = new Thread(() -> {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                for (String line; (line = in.readLine()) != null; ) {
                    if (!line.isBlank()) mc.func_147114_u().sendChat(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }, "Console");
        console.setDaemon(true);
        console.start();
        mc.run();
        System.exit(0);
    }
}
