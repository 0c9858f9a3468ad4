/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package cpw.mods.fml.common;

import cpw.mods.fml.common.eventhandler.EventBus;

public class FMLCommonHandler {

    private static final FMLCommonHandler INSTANCE = new FMLCommonHandler();
    private final EventBus bus = new EventBus();

    public static FMLCommonHandler instance() {
        return INSTANCE;
    }

    public EventBus bus() {
        return bus;
    }

    public void exitJava(int exitCode, boolean hardExit) {
        if (hardExit) Runtime.getRuntime().halt(exitCode);
        System.exit(exitCode);
    }
}
