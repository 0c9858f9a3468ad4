/*
 * Entry point of a client-only mod, and the place where its handlers are wired together. On
 * client-side initialization it stores itself as the instance and sets up networking. It registers
 * itself, the overlay renderer, the picture manager and the screenshot listener on the FML and
 * Forge event buses, then registers the key binding. On any other side it logs an error and asks
 * FML to exit with code -1. After registration it posts a DumpCacheEvent on client disconnect and
 * opens the send screen on key input. The nested Logger routes all mod messages through one log4j
 * logger.
 */
package ru.ralnerix.pich;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;
import cpw.mods.fml.relauncher.Side;

import java.io.IOException;

import net.minecraftforge.common.MinecraftForge;

import org.apache.logging.log4j.LogManager;

import ru.ralnerix.pich.client.KeyBindingsHandler;
import ru.ralnerix.pich.client.gui.PichGui;
import ru.ralnerix.pich.client.gui.send.SendGui;
import ru.ralnerix.pich.client.overlay.InGameOverlays;
import ru.ralnerix.pich.misc.DumpCacheEvent;
import ru.ralnerix.pich.misc.PicturesManager;
import ru.ralnerix.pich.misc.ScreenshotListener;
import ru.ralnerix.pich.network.NetworkHandler;

@Mod(modid = PichClient.MODID, version = PichClient.VERSION, name = PichClient.NAME)
public final class PichClient {
    public static final String MODID = "pich";
    public static final String VERSION = "1.0-SNAPSHOT";
    public static final String NAME = "Pich";

    public static final PicturesManager MANAGER = new PicturesManager();
    /**
     * Set only by init on the client side, so getInstance returns null before initialization or on
     * a server.
     */
    private static PichClient instance;

    public PichClient() {}

    public static PichClient getInstance() {
        return instance;
    }

    @Mod.EventHandler
    public void init(FMLInitializationEvent e) throws IOException {
        if (e.getSide() == Side.CLIENT) {
            instance = this;
            NetworkHandler.init();
            FMLCommonHandler.instance().bus().register(this);
            MinecraftForge.EVENT_BUS.register(this);
            MinecraftForge.EVENT_BUS.register(new InGameOverlays());
            FMLCommonHandler.instance().bus().register(InGameOverlays.getInstance());
            FMLCommonHandler.instance().bus().register(MANAGER);
            FMLCommonHandler.instance().bus().register(ScreenshotListener.getInstance());
            MinecraftForge.EVENT_BUS.register(ScreenshotListener.getInstance());
            KeyBindingsHandler.load();
        } else {
            // The message, in Russian, says the client mod must not be installed on a server; the
            // process is then ended instead of loading further.
            Logger.error("Нельзя ставить клиентский мод на сервер");
            FMLCommonHandler.instance().exitJava(-1, false);
        }
    }

    @SubscribeEvent
    public void onExit(FMLNetworkEvent.ClientDisconnectionFromServerEvent e) {
        // Posted on the FML bus, where the handlers registered in init can receive it each time
        // the client leaves a server.
        FMLCommonHandler.instance().bus().post(new DumpCacheEvent());
    }

    @SubscribeEvent
    public void onInput(InputEvent event) {
        // Checked on every input event, so the send screen opens whenever the send key binding
        // reports its state at that moment.
        if (KeyBindingsHandler.OPEN_SEND_GUI.func_151470_d()) {
            PichGui.openPichGui(new SendGui());
        }
    }


    public static class Logger {
        public static org.apache.logging.log4j.Logger log = LogManager.getLogger("Pich Client");

        public static void info(String s) {
            log.info(s);
        }

        public static void warn(String s) {
            log.warn(s);
        }

        public static void error(String s) {
            log.error(s);
        }

        public static void error(String s, Throwable throwable) {
            log.error(s, throwable);
        }
    }

    public static void main(String[] args) {}
}
