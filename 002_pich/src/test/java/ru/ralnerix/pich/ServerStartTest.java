/*
 * Runs the server as a separate java process in the "started" folder and checks config handling
 * across three starts. The first start writes the default config and readme. The second, using the
 * "hard drive" provider, must remove an old picture by the time the process exits. The third,
 * using an unknown provider type, must exit with an error. startServer blocks until a line
 * starting with "Done!" appears, then keeps appending output to the shared StringBuffer on a
 * background thread.
 */
package ru.ralnerix.pich;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;

/**
 * The server started as a process, the README way, in a folder of its own.
 */
class ServerStartTest {

    static final File DIR = new File("started");

    static Process startServer(StringBuffer output) throws Exception {
        // Uses the surefire test class path when it is set and falls back to the JVM's own class
        // path, so the child process loads the same classes as the tests.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        // "--port 0" and "--mod" are arguments to MinecraftServer's main. "--add-opens" opens
        // java.lang to reflective access in the child JVM.
        Process process = new ProcessBuilder("java", "-Dfile.encoding=UTF-8", "--add-opens", "java.base/java.lang=ALL-UNNAMED", "-cp", classPath, "net.minecraft.server.MinecraftServer",
                "--mod", "ru.ralnerix.pich.PichServer", "--port", "0").directory(DIR).redirectErrorStream(true).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        // Reads the log synchronously up to the "Done!" line. If the process exits first, readLine
        // returns null and the loop stops, so the error output of the third start is still
        // collected.
        for (String line; (line = reader.readLine()) != null && !line.startsWith("Done!"); ) output.append(line).append('\n');
        new Thread(() -> {
            try {
                // A stream that fails while being read surfaces from lines() as
                // UncheckedIOException, and catching it ends this thread quietly.
                reader.lines().forEach(line -> output.append(line).append('\n'));
            } catch (java.io.UncheckedIOException closed) {
            }
        }).start();
        return process;
    }

    static byte[] resource(String name) throws Exception {
        return ServerStartTest.class.getResourceAsStream("/" + name).readAllBytes();
    }

    static void setProvider(String type) throws Exception {
        File file = new File(DIR, "config/pich.json");
        JsonObject config = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        config.getAsJsonObject("provider").addProperty("type", type);
        // The folder "pics" matches pics/old.png, which the second start is expected to clear.
        config.getAsJsonObject("provider").addProperty("folder", "pics");
        Files.write(file.toPath(), config.toString().getBytes(StandardCharsets.UTF_8));
    }

    @Test
    void firstStartWritesConfigAndReadmeLaterStartsUseTheConfig() throws Exception {
        FileUtils.deleteDirectory(DIR);
        DIR.mkdirs();
        StringBuffer output = new StringBuffer();
        Process first = startServer(output);
        // The written config and readme must match the jar's resources byte for byte.
        assertArrayEquals(resource("pich.json"), Files.readAllBytes(new File(DIR, "config/pich.json").toPath()));
        assertArrayEquals(resource("pich-readme.txt"), Files.readAllBytes(new File(DIR, "pich-readme.txt").toPath()));
        assertTrue(output.toString().contains("Hooray! Pich server has been started!"), output.toString());
        // destroy asks the process to terminate, and the wait gives its exit-time work up to 20 s
        // to finish.
        first.destroy();
        first.waitFor(20, TimeUnit.SECONDS);

        // the file provider's dump runs when the JVM exits
        setProvider("hard drive");
        File old = new File(DIR, "pics/old.png");
        old.getParentFile().mkdirs();
        old.createNewFile();
        Process second = startServer(output);
        assertTrue(second.isAlive());
        second.destroy();
        second.waitFor(20, TimeUnit.SECONDS);
        assertFalse(old.exists(), output.toString());

        setProvider("tape");
        // The output is reset so that the message check only sees the third start.
        output.setLength(0);
        Process third = startServer(output);
        // With an unknown provider type, the process must stop on its own within 20 s and with a
        // nonzero exit code.
        assertTrue(third.waitFor(20, TimeUnit.SECONDS));
        assertNotEquals(0, third.exitValue());
        assertTrue(output.toString().contains("Please specify type of file provider"), output.toString());
    }
}
