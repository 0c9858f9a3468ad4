/*
 * Forge mod entry point for the server side of Pich. The static initializer builds one
 * PicturesManager, and the rest of the mod shares it through MANAGER. On a server-side init it
 * sets up networking and subscribes both this object and the manager to the FML bus. At server
 * start it hands three commands to the command manager, and each login then sends settings to the
 * joining player.
 */
package ru.ralnerix.pich;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.Mod;
import cpw.mods.fml.common.event.FMLInitializationEvent;
import cpw.mods.fml.common.event.FMLServerStartingEvent;
import cpw.mods.fml.common.eventhandler.SubscribeEvent;
import cpw.mods.fml.common.gameevent.PlayerEvent;
import cpw.mods.fml.relauncher.Side;

import java.io.IOException;

import net.minecraft.command.ServerCommandManager;
import net.minecraft.entity.player.EntityPlayerMP;

import org.apache.logging.log4j.LogManager;

import ru.ralnerix.pich.misc.PicturesManager;
import ru.ralnerix.pich.network.Commands;
import ru.ralnerix.pich.network.NetworkHandler;

@Mod(modid = PichServer.MODID, version = PichServer.VERSION, name = PichServer.NAME)
public class PichServer {

	public static final String MODID = "pich";
	public static final String VERSION = "1.0-SNAPSHOT";
	public static final String NAME = "Pich";
    public static final PicturesManager MANAGER;
    
    static {
        // Created when the class loads, so it exists before any event handler below reads MANAGER.
        MANAGER = new PicturesManager();
    }

    public PichServer() throws IOException {
    }

    @Mod.EventHandler
    public void serverLoad(FMLServerStartingEvent event) {
        ((ServerCommandManager) event.getServer().func_71187_D()).func_71560_a(Commands.OPEN_PICTURE);
        ((ServerCommandManager) event.getServer().func_71187_D()).func_71560_a(Commands.DELETE_PICTURE);
        ((ServerCommandManager) event.getServer().func_71187_D()).func_71560_a(Commands.INFO_PICTURE);
    }
    
    @Mod.EventHandler
    public void init(FMLInitializationEvent e) {
        // On any other side networking and bus registration are skipped, so onJoin never fires
        // there.
        if (e.getSide() == Side.SERVER) {
            NetworkHandler.init();
            FMLCommonHandler.instance().bus().register(this);
            FMLCommonHandler.instance().bus().register(MANAGER);
        }
    	
    }
    
    @SubscribeEvent
    public void onJoin(PlayerEvent.PlayerLoggedInEvent e) {
    	// The value sent is what the permission provider's maxDim returns for this particular
    	// player, so limits can differ per player.
    	NetworkHandler.sendSettings(MANAGER.getPermissionProvider().maxDim((EntityPlayerMP) e.player), (EntityPlayerMP) e.player);
    }
    
    /**
     * Static log4j wrapper; each method prepends NAME to the text before logging it.
     */
    public static class Logger {

        public static final String NAME = "";

        public static org.apache.logging.log4j.Logger log = LogManager.getLogger("Pich Server");

        public static void info (String s) {
            log.info(NAME + s);
        }

        public static void warn (String s) {
            log.warn(NAME + s);
        }

        public static void error (String s) {
            log.error(NAME + s);
        }
    }

}
