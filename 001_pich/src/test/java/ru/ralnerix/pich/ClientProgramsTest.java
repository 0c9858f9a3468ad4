/*
 * Runs two checks on the client program. One starts the game server in a child process with the
 * client mod loaded and expects it to log the expected message and exit with status 255. The other
 * feeds input to Lesson.main through swapped standard streams and compares what it prints.
 */
package ru.ralnerix.pich;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class ClientProgramsTest {

    @Test
    void theClientModOnAServerLogsItsErrorAndExits() throws Exception {
        // Prefers the class path Surefire publishes for tests and falls back to java.class.path
        // outside it, so the child JVM sees the same classes as this test.
        String classPath = System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"));
        Process process = new ProcessBuilder("java", "-Dfile.encoding=UTF-8", "-cp", classPath, "net.minecraft.server.MinecraftServer",
                "--mod", "ru.ralnerix.pich.PichClient", "--port", "0").redirectErrorStream(true).start();
        // waitFor with a timeout returns false while the process still runs, so a server that
        // never exits fails here instead of blocking the build; exitValue below is only valid once
        // this has passed.
        assertTrue(process.waitFor(30, TimeUnit.SECONDS));
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(255, process.exitValue());
        assertTrue(output.contains("Нельзя ставить клиентский мод на сервер"), output);
    }

    /**
     * Swaps System.in and System.out, runs Lesson.main, and restores both streams in finally even
     * if main throws; input.getBytes uses the platform default charset, and the result is trimmed
     * of the trailing newline.
     */
    static String lesson(String input) {
        InputStream in = System.in;
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        try {
            System.setIn(new ByteArrayInputStream(input.getBytes()));
            System.setOut(new PrintStream(printed, true));
            Lesson.main(new String[0]);
        } finally {
            System.setIn(in);
            System.setOut(out);
        }
        return printed.toString().trim();
    }

    @Test
    void lessonPrintsTheLastFourDigitsOfTheFermatNumber() {
        // With input 4 the expected digits are those of 2^(2^4) + 1 = 65537, whose last four are
        // 5537.
        assertEquals("5537", lesson("4"));
    }
}
