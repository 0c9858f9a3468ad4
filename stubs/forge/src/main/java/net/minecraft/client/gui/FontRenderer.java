/* Stand-in for Minecraft 1.7.10 / Forge: only what the Pich mods call. */
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.Tessellator;
import net.minecraft.client.renderer.texture.TextureManager;

import org.lwjgl.opengl.GL11;

/**
 * Text 9 GUI units high, 6 per character; "§" + 0-f sets the colour, other codes are dropped.
 * Drawing renders the line with AWT into a texture.
 */
public class FontRenderer {

    private static final int[] COLOURS = {0x000000, 0x0000AA, 0x00AA00, 0x00AAAA, 0xAA0000, 0xAA00AA, 0xFFAA00, 0xAAAAAA,
            0x555555, 0x5555FF, 0x55FF55, 0x55FFFF, 0xFF5555, 0xFF55FF, 0xFFFF55, 0xFFFFFF};

    public int field_78288_b = 9;

    private final Map<String, Integer> lines = new LinkedHashMap<>();

    public int func_78256_a(String text) {
        return 6 * strip(text).length();
    }

    public int func_78276_b(String text, int x, int y, int color) {
        return draw(text, x, y, color);
    }

    public int func_78261_a(String text, int x, int y, int color) {
        return draw(text, x, y, color);
    }

    private static String strip(String text) {
        return text.replaceAll("\u00a7.", "");
    }

    private int draw(String text, int x, int y, int color) {
        int width = Math.max(1, func_78256_a(text));
        String key = text + "\u0000" + color;
        Integer texture = lines.get(key);
        if (texture == null) {
            if (lines.size() > 256) {
                GL11.glDeleteTextures(lines.values().iterator().next());
                lines.remove(lines.keySet().iterator().next());
            }
            lines.put(key, texture = TextureManager.uploadTexture(render(text, width, color)));
        }
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, texture);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glColor4f(1, 1, 1, 1);
        Tessellator t = Tessellator.field_78398_a;
        t.func_78382_b();
        t.func_78374_a(x, y, 0, 0, 0);
        t.func_78374_a(x, y + field_78288_b, 0, 0, 1);
        t.func_78374_a(x + width, y + field_78288_b, 0, 1, 1);
        t.func_78374_a(x + width, y, 0, 1, 0);
        t.func_78381_a();
        return x + width;
    }

    private static BufferedImage render(String text, int width, int color) {
        int scale = 4;
        BufferedImage image = new BufferedImage(width * scale, 9 * scale, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 9 * scale));
        int position = 0;
        g.setColor(new Color(color));
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\u00a7' && i + 1 < text.length()) {
                int code = "0123456789abcdef".indexOf(Character.toLowerCase(text.charAt(++i)));
                if (code >= 0) g.setColor(new Color(COLOURS[code]));
                continue;
            }
            g.drawString(String.valueOf(c), position * 6 * scale, 7 * scale);
            position++;
        }
        g.dispose();
        return image;
    }
}
