/*
 * Calls ModConfig.load directly on config/dalvavik.json in the working directory. Each test first
 * writes or deletes the file to set up one case: missing, current version 2, older or unversioned,
 * or not JSON. It then checks both the loaded values and what load leaves on disk.
 */
package com.dalvavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** ModConfig.load, as onInitialize calls it. */
class ModConfigTest {
    private ModConfig config;

    @Test
    void missingFileIsWrittenWithDefaults() throws IOException {
        Files.deleteIfExists(Console.FILE);
        config = ModConfig.load();
        assertEquals(ModConfig.defaultChances(), config.mobChances);
        String file = Console.file();
        assertTrue(file.contains("\"configVersion\": 2"), file);
        assertTrue(file.contains("\"minecraft:pig\": 1.5"), file);
        assertFalse(file.contains("ender_dragon"), file);
    }

    @Test
    void currentFileKeepsItsEditsButNotTheDragon() throws IOException {
        // pig is written as an integer and read back as 7.0; the dragon entry is dropped.
        Console.write("{\"configVersion\": 2, \"globalMultiplier\": 3,"
                + " \"mobChances\": {\"minecraft:pig\": 7, \"minecraft:ender_dragon\": 5}}");
        config = ModConfig.load();
        assertEquals(Map.of("minecraft:pig", 7.0), config.mobChances);
        assertEquals(3.0, config.globalMultiplier);
        String file = Console.file();
        // Load rewrites a valid file, adding the _readme entry and leaving out the dragon.
        assertTrue(file.contains("\"_readme\""), file);
        assertFalse(file.contains("ender_dragon"), file);
    }

    @Test
    void outdatedFileGetsTheDefaultTableAndKeepsItsSettings() throws IOException {
        // The empty string means no configVersion at all, handled like version 1. The table is
        // replaced by defaults, but witherLifetimeSeconds 5 is kept.
        for (String version : new String[] {"", "\"configVersion\": 1, "}) {
            Console.write("{" + version + "\"witherLifetimeSeconds\": 5, \"mobChances\": {\"minecraft:pig\": 7}}");
            config = ModConfig.load();
            assertEquals(ModConfig.defaultChances(), config.mobChances);
            assertEquals(5, config.witherLifetimeSeconds);
            assertTrue(Console.file().contains("\"configVersion\": 2"));
        }
    }

    @Test
    void malformedFileIsLoggedAndKeptWhileDefaultsAreUsed() throws IOException {
        Console.write("{ not json");
        // The error goes to the log, which capture collects. The broken file stays as it was, and
        // defaults are used in memory.
        String log = Console.capture(() -> config = ModConfig.load());
        assertTrue(log.contains("ERROR dalvavik - Could not read config/dalvavik.json, using defaults"), log);
        assertEquals(ModConfig.defaultChances(), config.mobChances);
        assertTrue(config.enabled);
        assertEquals("{ not json", Console.file());
    }
}
