/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.client;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;

import java.io.File;
import java.io.IOException;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;

/**
 * The game client without a window: the open screen, the connection to a server, key bindings and
 * ticks. Input comes in through keyTyped and mouseClicked.
 */
public class Minecraft {

    private static Minecraft instance;

    public volatile GuiScreen field_71462_r;
    public WorldClient field_71441_e;
    public EntityClientPlayerMP field_71439_g;
    public final GameSettings field_71474_y = new GameSettings();
    public final File field_71412_D;
    public int field_71443_c = 854;
    public int field_71440_d = 480;
    public final FontRenderer field_71466_p = new FontRenderer();
    private final TextureManager textureManager = new TextureManager();
    private NetHandlerPlayClient netHandler;

    public Minecraft(File mcDataDir) {
        this.field_71412_D = mcDataDir;
        instance = this;
    }

    public static Minecraft func_71410_x() {
        return instance;
    }

    /** displayGuiScreen: null closes the open screen. */
    public synchronized void func_147108_a(GuiScreen screen) {
        if (field_71462_r != null) field_71462_r.func_146281_b();
        field_71462_r = screen;
        if (screen != null) {
            ScaledResolution resolution = new ScaledResolution(this, field_71443_c, field_71440_d);
            screen.func_146280_a(this, resolution.func_78326_a(), resolution.func_78328_b());
        }
    }

    public NetHandlerPlayClient func_147114_u() {
        return netHandler;
    }

    public TextureManager func_110434_K() {
        return textureManager;
    }

    /** Joins a server as the named player; leaving it posts ClientDisconnectionFromServerEvent. */
    public void connect(String host, int port, String name) throws IOException {
        netHandler = new NetHandlerPlayClient(host, port, name);
        field_71439_g = new EntityClientPlayerMP(name);
        field_71441_e = new WorldClient();
        netHandler.setOnDisconnect(new Runnable() {
            @Override
            public void run() {
                field_71441_e = null;
                FMLCommonHandler.instance().bus().post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
            }
        });
        netHandler.start();
    }

    /** A key typed: to the open screen, else it presses the bindings with its code. */
    public void keyTyped(char typedChar, int keyCode) {
        GuiScreen screen = field_71462_r;
        if (screen != null) {
            screen.typeKey(typedChar, keyCode);
            return;
        }
        for (KeyBinding binding : field_71474_y.keyBindings) {
            if (binding.func_151463_i() == keyCode) binding.setKeyState(true);
        }
        FMLCommonHandler.instance().bus().post(new InputEvent.KeyInputEvent());
        for (KeyBinding binding : field_71474_y.keyBindings) {
            if (binding.func_151463_i() == keyCode) binding.setKeyState(false);
        }
    }

    /** A click in GUI units, to the open screen. */
    public void mouseClicked(int x, int y, int button) {
        GuiScreen screen = field_71462_r;
        if (screen != null) screen.clickMouse(x, y, button);
    }

    /** One of the 20 ticks a second. */
    public void runTick() {
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        GuiScreen screen = field_71462_r;
        if (screen != null) screen.func_73876_c();
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
