/*
 * Turns a BufferedImage into RGBA bytes and uploads them as a new GL texture with linear
 * filtering. It needs a current GL context, leaves the new texture bound, and keeps no record of
 * the id, so freeing it is up to the caller.
 */
package ru.ralnerix.pich.helper;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

public final class TextureHelper {

    /**
     * Uploads the picture as a new GL texture, RGBA, and returns its id.
     */
    public static int loadTexture(BufferedImage image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // Four bytes a pixel: a 40 by 30 picture takes 4800 bytes.
        ByteBuffer buffer = BufferUtils.createByteBuffer(width * height * 4);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = image.getRGB(x, y);
                // getRGB packs ARGB; the shifts reorder it to R, G, B, A bytes, so 0x80FF2010 is
                // put as FF, 20, 10, 80.
                buffer.put((byte) (argb >> 16)).put((byte) (argb >> 8)).put((byte) argb).put((byte) (argb >> 24));
            }
        }
        // Puts the position back to 0 and the limit at the bytes written, so GL reads the buffer
        // from its start.
        buffer.flip();
        int id = GL11.glGenTextures();
        GL11.glBindTexture(GL11.GL_TEXTURE_2D, id);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_LINEAR);
        GL11.glTexParameteri(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_LINEAR);
        GL11.glTexImage2D(GL11.GL_TEXTURE_2D, 0, GL11.GL_RGBA, width, height, 0, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buffer);
        return id;
    }
}
