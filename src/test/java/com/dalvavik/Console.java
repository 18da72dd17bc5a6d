package com.dalvavik;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.function.Executable;

/** Boots the stand-in server once per test JVM and types lines at its console, as its main does. */
final class Console {
    static final Path FILE = Path.of("config", "dalvavik.json");
    static MinecraftServer server;
    /** What the server printed and logged while it loaded the mod. */
    static final String BOOT = run();

    private Console() {
    }

    static String run(String... lines) {
        return capture(() -> {
            if (server == null) {
                server = new MinecraftServer();
            }
            for (String line : lines) {
                server.handle(line);
            }
        });
    }

    /** What the action prints and logs. */
    static synchronized String capture(Executable action) {
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        PrintStream capture = new PrintStream(buffer, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        try {
            action.execute();
        } catch (Throwable e) {
            throw new AssertionError(e);
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    static void write(String json) throws IOException {
        Files.createDirectories(FILE.getParent());
        Files.writeString(FILE, json);
    }

    static String file() throws IOException {
        return Files.readString(FILE);
    }
}
