package ru.ralnerix.pich.network.hash;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * A picture in memory; its bytes are the picture as PNG, encoded once, so every call gives the
 * same bytes.
 */
public class PichPicture extends PichFile {

    private final BufferedImage picture;
    private byte[] bytes;

    public PichPicture(BufferedImage picture) throws Exception {
        super((File) null);
        this.picture = picture;
    }

    public int getWidth() {
        return picture.getWidth();
    }

    public int getHeight() {
        return picture.getHeight();
    }

    @Override
    public synchronized byte[] getBytes() throws IOException {
        if (bytes == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", out);
            bytes = out.toByteArray();
        }
        return bytes;
    }
}
