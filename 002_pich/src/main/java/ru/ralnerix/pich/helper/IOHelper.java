/*
 * Static image loaders: the File overload converts to a URL, the URL overload opens its stream,
 * and every path ends in ImageIO.read.
 */
package ru.ralnerix.pich.helper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

public final class IOHelper {
    public static BufferedImage loadImage (File file) throws IOException {
        return loadImage(file.toURI().toURL());
    }

    public static BufferedImage loadImage (URL file) throws IOException {
        return loadImage(file.openStream());
    }

    public static BufferedImage loadImage (byte[] bytes) throws IOException {
        // ImageIO.read returns null rather than throwing when no installed reader recognizes the
        // bytes, so callers need a null check.
        return ImageIO.read(new ByteArrayInputStream(bytes));
    }
    
    public static BufferedImage loadImage(InputStream input) throws IOException {
    	return ImageIO.read(input);
    }
}
