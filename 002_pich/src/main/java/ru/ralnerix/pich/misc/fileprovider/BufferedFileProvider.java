/*
 * Keeps pictures in memory in a map keyed by the id cast to byte. Ids come from a counter
 * incremented before use, so the first id is 1. dump only logs and leaves every stored picture in
 * the map.
 */
package ru.ralnerix.pich.misc.fileprovider;

import java.util.HashMap;
import java.util.Map;

import ru.ralnerix.pich.PichServer;

public class BufferedFileProvider implements FileProvider {

    private byte id = 0;
    private Map<Byte, byte[]> files= new HashMap<>();

    @Override
    public boolean hasFile(int id) {
        return this.files.containsKey((byte)id);
    }

    @Override
    public byte[] getFile(int id) {
        if (hasFile(id)) return this.files.get((byte)id);
        return null;
    }

    @Override
    public void deleteFile(int id) {
        this.files.remove((byte)id);
    }

    @Override
    public int putFile(byte[] bytes) {
        this.files.put(++id, bytes);
        return id;
    }

    @Override
    public void dump() {
        PichServer.Logger.info("Hello, I'm country Buffered file provider, and my boss force me to delete all my images");
        PichServer.Logger.info("Ok! I thing GC will do it.");
    }
}
