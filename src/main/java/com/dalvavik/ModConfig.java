package com.dalvavik;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public class ModConfig {

    /**
     * With HTML escaping disabled, the '=' signs in _readme are written as-is instead of as
     * unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final Path PATH = FabricLoader.getInstance().getConfigDir().resolve("dalvavik.json");

    /** Human-readable explanation written at the top of the JSON. */
    public String _readme =
            "mobChances = percent chance (0-100) per block broken that this mob spawns. "
            + "Only one mob can spawn per block. Set a mob to 0 to disable it. "
            + "globalMultiplier scales every chance (e.g. 2.0 = twice as many mobs). "
            + "Mobs added by new game versions or other mods are added automatically with newMobDefaultChance.";

    /** Current schema version of the config file. */
    public static final int CURRENT_VERSION = 2;

    /** Multiplier applied to the authored chances when generating the default table. */
    private static final double DEFAULT_SCALE = 2.5;

    /** Version of this config file — used to detect schema upgrades. */
    public int configVersion = 0;

    public boolean enabled = true;

    /** Scales all mob chances. */
    public double globalMultiplier = 1.0;

    public boolean creativeModeTriggers = true;

    public int witherLifetimeSeconds = 60;

    public boolean announceWither = true;

    /** Chance given to mobs added by new game versions or other mods. */
    public double newMobDefaultChance = 0.1;

    /** mob id -> percent chance of spawning one per broken block (scaled by globalMultiplier). */
    public Map<String, Double> mobChances = defaultChances();

    /** Set when the file could not be read, so it is left for repair and not written over. */
    transient boolean unreadable;

    public static ModConfig load() {
        ModConfig config = null;
        if (Files.exists(PATH)) {
            try (Reader reader = Files.newBufferedReader(PATH, StandardCharsets.UTF_8)) {
                config = GSON.fromJson(reader, ModConfig.class);
            } catch (Exception e) {
                // Catching Exception also covers malformed JSON, not just I/O errors, so a broken
                // file falls back to defaults.
                DalvaVik.LOGGER.error("Could not read {}, using defaults", PATH, e);
                config = new ModConfig();
                config.unreadable = true;
            }
        }
        if (config == null) config = new ModConfig();
        // A file without configVersion reads as 0, so it counts as outdated. An outdated file has
        // its whole mobChances table replaced, which discards any per-mob edits in it.
        if (config.mobChances == null || config.configVersion < CURRENT_VERSION) {
            // Older file (or no file): adopt the current default table verbatim.
            config.mobChances = defaultChances();
            config.configVersion = CURRENT_VERSION;
        }
        // This runs after the reset, so it also strips a dragon entry added by hand to a
        // current-version file.
        config.mobChances.remove("minecraft:ender_dragon"); // never available from the table anyway
        // The file is rewritten unless it could not be read, so it holds the upgraded version and
        // any newly added fields. A failed write is only logged, and the in-memory config is still
        // returned.
        if (!config.unreadable) config.save();
        return config;
    }

    public void save() {
        try {
            Files.createDirectories(PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(PATH, StandardCharsets.UTF_8)) {
                GSON.toJson(this, writer);
            }
        } catch (IOException e) {
            DalvaVik.LOGGER.error("Could not write {}", PATH, e);
        }
    }

    /**
     * A new map is built on every call, so callers can modify the result freely.
     */
    public static Map<String, Double> defaultChances() {
        Map<String, Double> m = new LinkedHashMap<>();
        // Common, harmless world/farm mobs — frequent but never a bad surprise.
        put(m, 0.6, "pig", "cow", "sheep", "chicken");
        put(m, 0.4, "rabbit");
        // Standard hostiles — the bread-and-butter spawn.
        put(m, 0.5, "zombie", "skeleton", "spider", "creeper");
        put(m, 0.3, "slime", "silverfish");
        // Passive & ambient mobs.
        put(m, 0.25, "wolf", "cat", "fox", "horse", "donkey", "goat", "bee", "frog",
                "turtle", "squid", "glow_squid", "cod", "salmon", "tropical_fish",
                "pufferfish", "bat", "parrot", "ocelot", "armadillo", "villager");
        // Rarer passives and mildly aggressive neutrals.
        put(m, 0.15, "llama", "mule", "panda", "polar_bear", "axolotl", "camel", "dolphin",
                "tadpole", "strider", "snow_golem", "nautilus");
        // Rare oddities.
        put(m, 0.1, "mooshroom", "sniffer", "allay", "iron_golem", "copper_golem",
                "wandering_trader", "trader_llama");
        put(m, 0.08, "happy_ghast", "skeleton_horse", "zombie_horse", "camel_husk");
        // Hostile variants and dangerous extras.
        put(m, 0.25, "husk", "stray", "drowned", "zombie_villager", "cave_spider");
        put(m, 0.2, "zombified_piglin");
        put(m, 0.15, "witch", "enderman", "endermite", "phantom", "pillager", "bogged",
                "parched", "piglin", "magma_cube");
        put(m, 0.1, "hoglin", "blaze");
        // Genuinely nasty — rare surprises.
        put(m, 0.08, "zoglin", "ghast", "wither_skeleton", "guardian", "shulker",
                "vindicator", "vex", "breeze", "creaking", "zombie_nautilus");
        put(m, 0.05, "piglin_brute", "ravager", "evoker");
        put(m, 0.03, "illusioner", "giant", "elder_guardian", "warden");
        // The ender dragon is left out of the table.
        put(m, 0.1, "wither");
        return m;
    }

    /**
     * Each id gets the authored chance times DEFAULT_SCALE, rounded to three decimals: 0.6 becomes
     * 1.5, 0.08 becomes 0.2 and 0.03 becomes 0.075. A later put for the same id overwrites the
     * value but keeps its original insertion position.
     */
    private static void put(Map<String, Double> m, double chance, String... ids) {
        // Scale the authored chance by DEFAULT_SCALE, rounded to three decimals.
        double scaled = Math.round(chance * DEFAULT_SCALE * 1000.0) / 1000.0;
        for (String id : ids) m.put("minecraft:" + id, scaled);
    }
}
