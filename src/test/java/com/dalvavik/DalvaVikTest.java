/*
 * Exercises the mod's spawning through the shared Console server by typing lines such as break and
 * tick, then comparing the printed output exactly. Before each test, all chances are zeroed and
 * survival mode is set, so only mobs a test raises can spawn. A listener registered once records
 * every entity added to a level in order. That lets a test take the Wither it just spawned as the
 * last entry and check its expiry tag.
 */
package com.dalvavik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Spawning on block breaks, Wither expiry and mob discovery, through the stand-in server. */
class DalvaVikTest {
    /**
     * Shared by all tests and never cleared, so only its last entry is relied on.
     */
    private static final List<Entity> loaded = new ArrayList<>();

    @BeforeAll
    static void watchEntities() {
        // Touching Console boots the server first, so the mod registers its own listeners before
        // this one is added.
        Console.run();
        ServerEntityEvents.ENTITY_LOAD.register((entity, level) -> loaded.add(entity));
    }

    @BeforeEach
    void reset() {
        // reset alone would bring back default chances such as pig at 1.5%; setall 0 then zeroes
        // every mob.
        Console.run("bbm reset", "bbm setall 0", "gamemode survival");
    }

    @Test
    void serverStartAddsMissingMobsOnly() throws IOException {
        Console.write("{\"configVersion\": 2, \"mobChances\": {\"minecraft:cow\": 1}}");
        Console.run("bbm reload");
        // Fires the mod's SERVER_STARTED listeners by hand. They add missing mobs at 0.1 after the
        // kept cow entry, but not non-mob types or the dragon.
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.accept(Console.server));
        String file = Console.file();
        assertTrue(file.contains("\"minecraft:cow\": 1.0,\n    \"minecraft:pig\": 0.1"), file);
        assertFalse(file.matches("(?s).*(item|player|ender_dragon).*"), file);

        // A file that is not JSON must come through a server start unchanged.
        Console.write("left as it was");
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.accept(Console.server));
        assertEquals("left as it was", Console.file());
    }

    @Test
    void breakingABlockSpawnsAtMostOneMob() {
        Console.run("bbm chance zombie 100", "bbm chance pig 100");
        String spawned = Console.run("break 1 64 2");
        // With two mobs at 100%, one break still prints a single Added line, for either mob.
        assertTrue(spawned.equals("Added minecraft:zombie at 1 64 2\n")
                || spawned.equals("Added minecraft:pig at 1 64 2\n"), spawned);
        assertFalse(Console.run("bbm disable", "break 1 64 2", "bbm enable").contains("Added"));
        // The creative setting is only checked in creative mode, so gamemode is switched first.
        assertFalse(Console.run("gamemode creative", "bbm creative false", "break 1 64 2").contains("Added"));
        assertTrue(Console.run("bbm creative true", "break 1 64 2").contains("Added"));
        assertFalse(Console.run("bbm multiplier 0", "break 1 64 2").contains("Added"));
    }

    @Test
    void unknownIdsAndTheDragonAreSkipped() {
        // Putting these straight into the map skips the command's checks, showing that spawning
        // skips the dragon and unknown ids by itself.
        DalvaVik.config.mobChances.put("minecraft:ender_dragon", 100.0);
        DalvaVik.config.mobChances.put("minecraft:nope", 100.0);
        assertEquals("", Console.run("break 0 64 0"));
        DalvaVik.config.mobChances.put("minecraft:zombie", 100.0);
        assertEquals("Added minecraft:zombie at 0 64 0\n", Console.run("break 0 64 0"));
    }

    @Test
    void spawnedWitherIsAnnouncedTaggedAndKilledOnTime() {
        Console.run("bbm chance wither 100", "bbm witherlifetime 2");
        // Two seconds at 20 ticks per second puts expiry 40 ticks past the current game time,
        // taken before the break.
        long expiry = Console.server.overworld().getGameTime() + 40;
        assertEquals("Added minecraft:wither at 0 70 0\n"
                + "[Player] A Wither has burst out of the ground! It will perish in 2 seconds.\n", Console.run("break 0 70 0"));
        Entity wither = loaded.get(loaded.size() - 1);
        assertEquals(Set.of("dalvavik_expire_" + expiry), wither.entityTags());
        // After 39 ticks the Wither is still alive; the 40th tick removes it.
        assertEquals("", Console.run("tick 39"));
        assertEquals("Removed minecraft:wither\n", Console.run("tick 1"));
        assertTrue(wither.isRemoved());
        assertFalse(Console.run("bbm announcewither false", "break 0 70 0").contains("[Player]"));
    }

    @Test
    void taggedEntityThatLoadsIsTrackedUntilItIsRemoved() {
        ServerLevel level = Console.server.overworld();
        Entity reloaded = witherExpiringIn(5);
        Entity removed = witherExpiringIn(5);
        // Output is captured and discarded. The second Wither is killed at once, so after 5 ticks
        // only one Removed line may appear.
        Console.capture(() -> {
            level.addFreshEntity(reloaded);
            level.addFreshEntity(removed);
            removed.kill(level);
        });
        assertEquals("", Console.run("tick 4"));
        assertEquals("Removed minecraft:wither\n", Console.run("tick 1"));
        assertTrue(reloaded.isRemoved());
    }

    private static Entity witherExpiringIn(int ticks) {
        ServerLevel level = Console.server.overworld();
        Entity wither = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse("wither")).create(level, EntitySpawnReason.LOAD);
        wither.addTag("dalvavik_expire_" + (level.getGameTime() + ticks));
        return wither;
    }
}
