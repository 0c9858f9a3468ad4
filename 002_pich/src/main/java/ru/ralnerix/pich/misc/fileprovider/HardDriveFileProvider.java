/*
 * Stores pictures as PNG files in one folder and keeps an in-memory map from id (cast to byte) to
 * file. The constructor picks the folder. putFile re-encodes the bytes into a new file named after
 * the id, and getFile reads the file back whole. dump empties the folder but keeps the map, so
 * hasFile then reports false for those ids because their files are gone.
 */
package ru.ralnerix.pich.misc.fileprovider;

import com.google.common.base.Strings;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import ru.ralnerix.pich.PichServer;
import ru.ralnerix.pich.helper.IOHelper;

public class HardDriveFileProvider implements FileProvider {

    private File folder;
    private Map<Byte, File> files = new HashMap<>();
    private int id;

    /**
     * A null or empty name, a missing path or a path that is not a directory all fall back to
     * "pich" under the working directory, which is created if absent.
     */
    public HardDriveFileProvider(String folder){
        PichServer.Logger.log.info("Initializing of hard drive files fileprovider has been started");
        if (Strings.isNullOrEmpty(folder)) {
            this.folder = new File("pich");
            if (!this.folder.exists()) {
                this.folder.mkdir();
            }
        } else {
            File dir = new File(folder);
            if (!dir.exists()) {
                PichServer.Logger.log.warn("Folder %s is not exists. I will use default folder.", dir.getAbsoluteFile().toString());
                dir = new File("pich");
                if (!dir.exists()) dir.mkdir();
            } else if (!dir.isDirectory()) {
                PichServer.Logger.log.warn("Folder %s is not folder. I will use default folder.", dir.getAbsoluteFile().toString());

                dir = new File("pich");
                if (!dir.exists()) dir.mkdir();
            }

            this.folder = dir;
        }
        PichServer.Logger.log.info("Completed");
    }

    @Override
    public synchronized boolean hasFile(int id) {
        // An id counts only when it is mapped and its file still exists, so a file removed outside
        // this class reads as absent.
        if (this.files.containsKey((byte)id)) {
            File f = this.files.get((byte)id);
            return f.exists();
        }
        return false;
    }

    @Override
    public synchronized byte[] getFile(int id) {
        // Returns null for an unknown id and also when reading fails.
        if (hasFile(id)) {
            File f = this.files.get((byte)id);
            return loadFile(f);
        }
        return null;
    }

    @Override
    public void deleteFile(int id) {
        // The file is removed from disk and then the map entry is dropped; an unknown id does
        // nothing.
        if (hasFile(id)) {
            File file = this.files.get((byte)id);
            file.delete();
            this.files.remove((byte)id);
        }
    }

    @Override
    public synchronized int putFile(byte[] bytes) {
        // Pre-increment, so the first id is 1.
        int newId = ++this.id;
        // Any leftover file of the same name is replaced; for example, id 3 gives "Pich id-3.png".
        File file = createNewFile(newId);
        // The bytes are stored re-encoded as PNG, not as given. On an IOException nothing is
        // registered and the exception goes to the caller.
        writeToFile(file, bytes);
        this.files.put((byte)newId, file);
        return newId;
    }

    @Override
    public synchronized void dump() {
        PichServer.Logger.log.info("Hello, I'm seriously hard drive files provider, and I'm deleting all my files.");
        // listFiles returns null when the folder cannot be listed, and then nothing is deleted.
        File[] files = this.folder.listFiles();
        if (files != null) {
            PichServer.Logger.log.info(String.format("I have to delete %d files", files.length));
            // Every entry in the folder is deleted, including files this provider did not write.
            for (File file : files) {
                file.delete();
            }
        }
        PichServer.Logger.log.info("Completed");
    }

    private void writeToFile(File file, byte[] bytes) {
        try {
            BufferedImage image = IOHelper.loadImage(bytes);
            ImageIO.write(image, "png", file);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private File createNewFile(int id) {
        try {
            File file = new File(this.folder, String.format("Pich id-%d.png", id));
            if (file.exists()) file.delete();
            file.createNewFile();
            return file;

        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Copies the file into a growing ByteBuf in chunks sized by available() until it reports 0; an
     * IOException is printed and gives null.
     */
    private byte[] loadFile(File file) {
        try (FileInputStream reader = new FileInputStream(file)) {
            ByteBuf buf =  Unpooled.buffer();
            ByteBufOutputStream out = new ByteBufOutputStream(buf);

            while (reader.available() > 0) {
                byte[] chunk = new byte[reader.available()];
                reader.read(chunk);
                out.write(chunk);
                out.flush();
            }

            out.close();
            // Only the bytes written, not the buffer's spare capacity.
            return ByteBufUtil.getBytes(buf);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }


}
