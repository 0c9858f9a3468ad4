/*
 * Dispatches an incoming socket request to a handler: reply maps a numeric id to a Type, looks up
 * the class registered for it, creates a fresh instance per request, stores the caller's key on it
 * and runs doReply over the socket's streams. A type must be registered before a request with its
 * id arrives, or reply throws. Subclasses find the requesting player through getPlayer, which
 * resolves the stored key via the manager.
 */
package ru.ralnerix.pich.network.response;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.entity.player.EntityPlayerMP;

import ru.ralnerix.pich.PichServer;

public abstract class Response {

    public static final byte PROTOCOL_MAGIC = -104;
    /**
     * Largest block, in bytes, that subclasses send or receive before waiting for an
     * acknowledgement.
     */
    public static final int BUFFER_SIZE = 40000;


    private static final Map<Type, Class<? extends Response>> REGISTRY = new HashMap<>();

    protected int superSecretKey = -1;


    public static void reply(int id, Socket socket, int key) throws Exception {
        Type type = Type.getTypeById(id);
        if (type == null) throw new NullPointerException("No such type for id: " + id);
        Class<? extends Response> responseClass = REGISTRY.get(type);
        if (responseClass == null) throw new NullPointerException("No such response for type: " + type.name());
        PichServer.Logger.info("Start response for id: " + type.name());
        // getConstructor finds only a public no-argument constructor, so every registered class
        // needs one.
        Constructor<? extends Response> constructor = responseClass.getConstructor();
        Response response = constructor.newInstance();
        response.setSuperSecretKey(key);
        response.doReply(socket.getInputStream(), socket.getOutputStream());
        PichServer.Logger.info("Success response for id: " + type.name());
    }

    public static void register(Type type, Class<? extends Response> response) {
        REGISTRY.put(type, response);
    }

    protected abstract void doReply(InputStream in, OutputStream os) throws Exception;

    public void setSuperSecretKey(int key) {
        this.superSecretKey = key;
    }

    public EntityPlayerMP getPlayer() {return PichServer.MANAGER.getPlayer(superSecretKey);}

    public enum Type {
        UPLOAD_FILE(0), DOWNLOAD_FILE(1), UPLOAD_PICTURE(2), DOWNLOAD_PICTURE(3);

        final int id;

        Type(int id) {
            this.id = id;
        }

        public static Type getTypeById(int id) {
            if (id == 0) return UPLOAD_FILE;
            if (id == 1) return DOWNLOAD_FILE;
            if (id == 2) return UPLOAD_PICTURE;
            if (id == 3) return DOWNLOAD_PICTURE;
            // Ids outside 0 to 3 give null, which reply turns into a NullPointerException.
            return null;
        }
    }
}
