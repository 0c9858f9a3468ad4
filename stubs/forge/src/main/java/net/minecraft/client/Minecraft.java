/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.client;

import cpw.mods.fml.common.FMLCommonHandler;
import cpw.mods.fml.common.gameevent.InputEvent;
import cpw.mods.fml.common.gameevent.TickEvent;
import cpw.mods.fml.common.network.FMLNetworkEvent;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

import net.minecraft.client.entity.EntityClientPlayerMP;
import net.minecraft.client.gui.FontRenderer;
import net.minecraft.client.gui.GuiScreen;
import net.minecraft.client.gui.ScaledResolution;
import net.minecraft.client.multiplayer.WorldClient;
import net.minecraft.client.network.NetHandlerPlayClient;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.settings.GameSettings;
import net.minecraft.client.settings.KeyBinding;
import net.minecraftforge.client.event.RenderGameOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

import org.lwjgl.BufferUtils;
import org.lwjgl.input.Keyboard;
import org.lwjgl.input.Mouse;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;

/**
 * The game client: the open screen, the connection to a server, key bindings and ticks. Without
 * a window (run) input comes in through keyTyped and mouseClicked.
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
        // Null only closes here; the game posts GuiOpenEvent on the Forge bus first and, with no
        // world loaded, opens the main menu in place of null.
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
        // A binding is held only while the KeyInputEvent below is posted; in the game it stays
        // held until its key is released.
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

    /**
     * The window, 854x480 at GUI scale 2: input each frame, 20 ticks a second, the in-game layer and
     * the open screen drawn each frame; F2 saves a screenshot. Closing it leaves the server.
     */
    public void run() throws Exception {
        Display.setDisplayMode(new DisplayMode(field_71443_c, field_71440_d));
        Display.setTitle("Minecraft 1.7.10 (stand-in)");
        Display.create();
        long nextTick = System.nanoTime();
        while (!Display.isCloseRequested()) {
            ScaledResolution resolution = new ScaledResolution(this, field_71443_c, field_71440_d);
            int scale = resolution.func_78325_e();
            boolean screenshot = false;
            while (Keyboard.next()) {
                if (!Keyboard.getEventKeyState()) continue;
                GuiScreen.ctrlDown = Keyboard.isKeyDown(Keyboard.KEY_LCONTROL) || Keyboard.isKeyDown(Keyboard.KEY_RCONTROL);
                screenshot |= Keyboard.getEventKey() == Keyboard.KEY_F2;
                keyTyped(Keyboard.getEventCharacter(), Keyboard.getEventKey());
            }
            while (Mouse.next()) {
                if (Mouse.getEventButtonState()) mouseClicked(Mouse.getEventX() / scale, (field_71440_d - Mouse.getEventY() - 1) / scale, Mouse.getEventButton());
            }
            for (; System.nanoTime() - nextTick >= 0; nextTick += 50_000_000L) runTick();
            render(resolution, 1 - (nextTick - System.nanoTime()) / 50_000_000f);
            if (screenshot) screenshot();
            Display.update();
            Display.sync(60);
        }
        Display.destroy();
        if (netHandler != null) netHandler.disconnect();
    }

    private void render(ScaledResolution resolution, float partialTicks) {
        GL11.glViewport(0, 0, field_71443_c, field_71440_d);
        GL11.glClearColor(0.47f, 0.65f, 1f, 1f);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0, resolution.func_78326_a(), resolution.func_78328_b(), 0, 1000, 3000);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glTranslatef(0, 0, -2000);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDepthFunc(GL11.GL_LEQUAL);
        GL11.glColor4f(1, 1, 1, 1);
        if (field_71441_e != null) {
            // Only Post with ElementType.ALL is posted; Forge's in-game GUI also posts Pre events
            // and events for single elements such as the hotbar.
            MinecraftForge.EVENT_BUS.post(new RenderGameOverlayEvent.Post(partialTicks, resolution, RenderGameOverlayEvent.ElementType.ALL));
        }
        GuiScreen screen = field_71462_r;
        int scale = resolution.func_78325_e();
        if (screen != null) screen.func_73863_a(Mouse.getX() / scale, (field_71440_d - Mouse.getY() - 1) / scale, partialTicks);
    }

    /** What the window shows, to screenshots/<date-time>.png. */
    private void screenshot() throws IOException {
        ByteBuffer pixels = BufferUtils.createByteBuffer(field_71443_c * field_71440_d * 4);
        GL11.glReadPixels(0, 0, field_71443_c, field_71440_d, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, pixels);
        BufferedImage image = new BufferedImage(field_71443_c, field_71440_d, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < field_71440_d; y++) {
            for (int x = 0; x < field_71443_c; x++) {
                int i = ((field_71440_d - 1 - y) * field_71443_c + x) * 4;
                image.setRGB(x, y, (pixels.get(i) & 255) << 16 | (pixels.get(i + 1) & 255) << 8 | pixels.get(i + 2) & 255);
            }
        }
        // A screenshot from the same second overwrites the last one here; the game adds a numbered
        // suffix to the name instead.
        File file = new File(field_71412_D, "screenshots/" + new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss").format(new Date()) + ".png");
        file.getParentFile().mkdirs();
        ImageIO.write(image, "png", file);
        // The game reports the saved file in chat rather than on standard output.
        System.out.println("Saved screenshot as " + file.getName());
    }

    /** One of the 20 ticks a second. */
    public void runTick() {
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        GuiScreen screen = field_71462_r;
        if (screen != null) screen.func_73876_c();
        FMLCommonHandler.instance().bus().post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
