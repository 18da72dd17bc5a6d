/*
 * Types /dalvavik and /bbm lines at the shared server's console and compares the exact replies,
 * reading config/dalvavik.json back to check what was saved. Each test starts from bbm reset,
 * which restores and saves the defaults. Bare console lines run with operator rights. Lines
 * starting with a slash are answered with a [Player] prefix and refused as unknown.
 */
package com.dalvavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** /dalvavik and /bbm typed at the stand-in server's console. */
class ModCommandsTest {
    @BeforeEach
    void reset() {
        Console.run("bbm reset");
    }

    @Test
    void serverLoadsTheModThroughItsManifest() {
        // BOOT holds what the server printed while the mod loaded, captured once when Console is
        // first used.
        assertTrue(Console.BOOT.matches("(?s).*Block Break Mobs loaded with \\d+ configurable mobs.*"), Console.BOOT);
    }

    @Test
    void onlyOperatorsMayRunTheCommands() {
        // The same commands succeed when typed without the slash.
        assertEquals("[Player] Unknown command: bbm\n", Console.run("/bbm info"));
        assertEquals("[Player] Unknown command: dalvavik\n", Console.run("/dalvavik"));
        assertTrue(Console.run("bbm info").contains("Status: ENABLED"));
    }

    @Test
    void infoAndHelp() {
        String info = Console.run("bbm info");
        // The default chances add up to 43.1%, and 100 / 43.1 gives about 2.32 blocks per mob.
        assertTrue(info.contains("Chance per block: 43.1% (about 1 mob every 2.32 blocks)\n"
                + "Global multiplier: 1x\nMobs enabled: 88 / 88\nWither lifetime: 60s\nCreative triggers: true\n"), info);
        // bbm and dalvavik with no subcommand both print the same info text.
        assertEquals(info, Console.run("bbm"));
        assertEquals(info, Console.run("dalvavik"));
        assertTrue(Console.run("bbm help").contains("/bbm reload - reload the config file from disk"));
    }

    @Test
    void enableAndDisable() throws IOException {
        assertEquals("Block Break Mobs disabled\n", Console.run("bbm disable"));
        assertTrue(Console.run("bbm info").contains("Status: DISABLED"));
        // Each setting change is written to the file straight away.
        assertTrue(Console.file().contains("\"enabled\": false"));
        assertEquals("Block Break Mobs enabled\n", Console.run("bbm enable"));
    }

    @Test
    void chanceIsShownSetAndRefused() throws IOException {
        assertEquals("minecraft:zombie has a 1.25% chance per block\n", Console.run("bbm chance zombie"));
        // Zero is accepted and reported as disabled.
        assertEquals("minecraft:zombie set to 0% (disabled)\n", Console.run("bbm chance zombie 0"));
        assertTrue(Console.file().contains("\"minecraft:zombie\": 0.0"));
        assertEquals("Unknown mob: minecraft:nope\n", Console.run("bbm chance minecraft:nope"));
        // The dragon is refused even with a valid chance.
        assertEquals("The Ender Dragon can't be spawned by this mod\n", Console.run("bbm chance ender_dragon 5"));
        // The double argument's upper bound of 100 gives this message.
        assertEquals("Double must not be more than 100.0, found 101.0\n", Console.run("bbm chance pig 101"));

        Console.write("{\"configVersion\": 2, \"mobChances\": {}}");
        Console.run("bbm reload");
        // pig is missing from the reloaded table, yet it can still be set; it is saved without the
        // disabled note.
        assertEquals("minecraft:pig set to 5%\n", Console.run("bbm chance pig 5"));
        assertTrue(Console.file().contains("\"minecraft:pig\": 5.0"));
    }

    @Test
    void settingsAreSavedAndResetRestoresThem() throws IOException {
        assertEquals("All 88 mobs set to 2%\n", Console.run("bbm setall 2"));
        // 88 mobs at 2% with a 0.5 multiplier give 88 × 2 × 0.5 = 88% per block.
        assertEquals("Global multiplier set to 0.5x (now 88% per block)\n", Console.run("bbm multiplier 0.5"));
        assertEquals("Global multiplier is 0.5x\n", Console.run("bbm multiplier"));
        assertEquals("New Withers will now live for 90 seconds\n", Console.run("bbm witherlifetime 90"));
        assertEquals("Withers from this mod live for 90 seconds\n", Console.run("bbm witherlifetime"));
        // The lifetime argument's upper bound is 3600 seconds.
        assertEquals("Integer must not be more than 3600, found 3601\n", Console.run("bbm witherlifetime 3601"));
        assertEquals("Creative mode block breaking no longer spawns mobs\n", Console.run("bbm creative false"));
        assertEquals("Wither chat warning off\n", Console.run("bbm announcewither false"));
        String file = Console.file();
        for (String saved : new String[] {"\"minecraft:pig\": 2.0", "\"globalMultiplier\": 0.5",
                "\"witherLifetimeSeconds\": 90", "\"creativeModeTriggers\": false", "\"announceWither\": false"}) {
            assertTrue(file.contains(saved), saved);
        }

        assertEquals("All Block Break Mobs settings reset to defaults\n", Console.run("bbm reset"));
        file = Console.file();
        // These are the defaults that reset writes back.
        for (String saved : new String[] {"\"minecraft:pig\": 1.5", "\"globalMultiplier\": 1.0",
                "\"witherLifetimeSeconds\": 60", "\"creativeModeTriggers\": true", "\"announceWither\": true"}) {
            assertTrue(file.contains(saved), saved);
        }
    }

    @Test
    void listPagesHighestFirst() {
        String first = Console.run("bbm list");
        // Pages are sorted by chance, highest first, so pig at 1.5% leads page 1.
        assertTrue(first.startsWith("--- Mob chances (page 1/9) ---\npig: 1.5%\n"), first);
        assertTrue(first.endsWith("Next page: /bbm list 2\n"), first);
        // Page 99 is past the end and is shown as the last page, without a next-page hint.
        String last = Console.run("bbm list 99");
        assertTrue(last.startsWith("--- Mob chances (page 9/9) ---\n"), last);
        assertFalse(last.contains("Next page"), last);
        assertEquals(Console.run("dalvavik list 2"), Console.run("bbm list 2"));
    }

    @Test
    void reloadTakesInTheEditedFile() throws IOException {
        // The file is edited directly, so the new value only shows after reload.
        Console.write(Console.file().replace("\"minecraft:cow\": 1.5", "\"minecraft:cow\": 9.0"));
        assertEquals("Reloaded config/dalvavik.json\n", Console.run("bbm reload"));
        assertEquals("minecraft:cow has a 9% chance per block\n", Console.run("bbm chance cow"));
    }

    @Test
    void mobIdsAreSuggestedFromTheConfig() {
        String zom = Console.run("suggest bbm chance zom");
        // Completions match the typed text against the full id, filtered and sorted, so zom gives
        // zombie ids and excludes pig.
        assertTrue(zom.startsWith("minecraft:zombie\n"), zom);
        assertFalse(zom.contains("minecraft:pig\n"), zom);
        assertEquals("minecraft:pig\nminecraft:piglin\nminecraft:piglin_brute\n",
                Console.run("suggest dalvavik chance minecraft:pig"));
    }
}
