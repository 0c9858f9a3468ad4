/* Stand-in for the Imgur API (upload, fetch and delete pictures), over HTTPS on this machine. */
package stubs.imgur;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * POST /3/upload.json (form field image: Base64 PNG; header Authorization: Client-ID ...) stores a
 * picture and answers data.link and data.deletehash; GET of the link answers the PNG; DELETE
 * /3/image/{deletehash} removes it, and an unknown hash is a 404.
 * Start: ImgurServer [folder] [port], by default "." and 443.
 */
public class ImgurServer {

    public static final String HOST = "api.imgur.com";
    public static final String PASSWORD = "changeit";

    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final Map<String, String> deleteHashes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpsServer server;

    /**
     * Makes in the folder, when missing, the stand-in's key (keystore.p12), a trust store holding
     * its certificate (truststore.p12) and a hosts file pointing api.imgur.com at this machine.
     */
    public static void prepare(File dir) throws Exception {
        dir.mkdirs();
        if (!new File(dir, "truststore.p12").exists()) {
            keytool(dir, "-genkeypair", "-alias", "imgur", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=" + HOST,
                    "-ext", "SAN=dns:" + HOST, "-validity", "3650", "-keystore", "keystore.p12", "-storetype", "PKCS12",
                    "-storepass", PASSWORD, "-keypass", PASSWORD);
            keytool(dir, "-exportcert", "-alias", "imgur", "-keystore", "keystore.p12", "-storepass", PASSWORD, "-file", "imgur.cer");
            keytool(dir, "-importcert", "-noprompt", "-alias", "imgur", "-file", "imgur.cer", "-keystore", "truststore.p12",
                    "-storetype", "PKCS12", "-storepass", PASSWORD);
        }
        Files.write(new File(dir, "hosts").toPath(), ("127.0.0.1 " + HOST + "\n127.0.0.1 localhost\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void keytool(File dir, String... args) throws Exception {
        String[] command = new String[args.length + 1];
        command[0] = new File(System.getProperty("java.home"), "bin/keytool").getPath();
        System.arraycopy(args, 0, command, 1, args.length);
        Process process = new ProcessBuilder(command).directory(dir).inheritIO().start();
        if (process.waitFor() != 0) throw new IOException("keytool failed: " + String.join(" ", args));
    }

    public ImgurServer(File dir, int port) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "keystore.p12"))) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", this::handle);
        server.start();
    }

    public int size() {
        return images.size();
    }

    public Set<String> getDeleteHashes() {
        return deleteHashes.keySet();
    }

    /** Removes the picture behind a delete hash; false for an unknown hash. */
    public boolean delete(String deleteHash) {
        String id = deleteHashes.remove(deleteHash);
        return id != null && images.remove(id) != null;
    }

    private String token(int length) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < length; i++) token.append("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789".charAt(random.nextInt(62)));
        return token.toString();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        // Any value that starts with "Client-ID " passes, and the ID itself is never checked,
        // while Imgur rejects a client ID it does not know; a "Bearer" access token, which Imgur
        // also takes, gets a 403 here.
        boolean authorized = authorization != null && authorization.startsWith("Client-ID ");
        try {
            if (method.equals("GET") && path.startsWith("/i/") && images.containsKey(path.substring(3))) {
                reply(exchange, 200, "image/png", images.get(path.substring(3)));
            } else if (!authorized && path.startsWith("/3/")) {
                json(exchange, 403, "{\"data\":{\"error\":\"Authentication required\"},\"success\":false,\"status\":403}");
            } else if (method.equals("POST") && path.equals("/3/upload.json")) {
                upload(exchange);
            } else if (method.equals("DELETE") && path.startsWith("/3/image/") && delete(path.substring(9))) {
                json(exchange, 200, "{\"data\":true,\"success\":true,\"status\":200}");
            } else {
                json(exchange, 404, "{\"data\":{\"error\":\"Not found\"},\"success\":false,\"status\":404}");
            }
        } finally {
            exchange.close();
        }
    }

    private void upload(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        byte[] image = null;
        // Only a URL-encoded form body is read, so a multipart upload, which Imgur accepts, finds
        // no image field and gets a 400.
        for (String field : body.split("&")) {
            String[] pair = field.split("=", 2);
            if (pair.length == 2 && URLDecoder.decode(pair[0], "UTF-8").equals("image")) {
                image = Base64.getMimeDecoder().decode(URLDecoder.decode(pair[1], "UTF-8"));
            }
        }
        // Only PNG data passes, tested by bytes 1 to 3 of the signature, while Imgur also takes
        // JPEG and GIF uploads.
        if (image == null || image.length < 8 || image[1] != 'P' || image[2] != 'N' || image[3] != 'G') {
            json(exchange, 400, "{\"data\":{\"error\":\"Invalid image\"},\"success\":false,\"status\":400}");
            return;
        }
        String id = token(7) + ".png";
        String deleteHash = token(15);
        images.put(id, image);
        deleteHashes.put(deleteHash, id);
        // The link points back at this server under /i/ on api.imgur.com, while Imgur gives links
        // on i.imgur.com; the answer also leaves out Imgur's other data fields, such as type,
        // width and height.
        json(exchange, 200, "{\"data\":{\"id\":\"" + id + "\",\"link\":\"https://" + HOST + "/i/" + id + "\",\"deletehash\":\""
                + deleteHash + "\"},\"success\":true,\"status\":200}");
    }

    private static void json(HttpExchange exchange, int status, String json) throws IOException {
        reply(exchange, status, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
    }

    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : ".").getAbsoluteFile();
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 443;
        prepare(dir);
        new ImgurServer(dir, port);
        System.out.println("Imgur stand-in at https://" + HOST + ":" + port + "/ on this machine. Start the server with:");
        System.out.println("  -Djdk.net.hosts.file=" + new File(dir, "hosts") + " -Djavax.net.ssl.trustStore=" + new File(dir, "truststore.p12")
                + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD);
    }
}
