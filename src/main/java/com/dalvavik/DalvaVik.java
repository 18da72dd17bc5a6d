/*
 * Spawns a randomly chosen mob at the spot of each block a player breaks on the server. Each mob
 * is weighted by its configured percent chance times a global multiplier. The shared static config
 * drives every choice; it is loaded at startup and replaced whole by commands. A Wither spawned
 * this way gets a tag holding the overworld game-time at which it expires. It sits in a weak map,
 * is tracked again from that tag whenever it loads, and is killed by the end-of-tick check once
 * that time passes. On server start, entity types that build a Mob and are not yet in the config
 * are added with a default chance.
 */
package com.dalvavik;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DalvaVik implements ModInitializer {
    public static final String MOD_ID = "dalvavik";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /** The Ender Dragon is never spawned by this mod. */
    private static final Identifier ENDER_DRAGON = Identifier.parse("minecraft:ender_dragon");
    /**
     * Skipped by discovery, so players never get a chance entry of their own.
     */
    private static final Identifier PLAYER = Identifier.parse("minecraft:player");
    /**
     * Compared with the spawned type's registry key to decide whether the expiry timer applies.
     */
    private static final Identifier WITHER = Identifier.parse("minecraft:wither");

    /** Tag prefix used to mark a mob so it can expire (even across server restarts). */
    private static final String EXPIRE_TAG_PREFIX = "dalvavik_expire_";

    /**
     * Read afresh on every event because reload and reset replace the whole object; a cached
     * reference would keep old settings.
     */
    public static ModConfig config;

    /** Living Withers this mod spawned, mapped to their expiry game-time. */
    private final Map<Entity, Long> timedWithers = new WeakHashMap<>();

    @Override
    public void onInitialize() {
        // Loaded before any callback is registered, since every handler reads it.
        config = ModConfig.load();

        // Discovery waits for server start because it needs the overworld to build test entities.
        ServerLifecycleEvents.SERVER_STARTED.register(DalvaVik::discoverNewMobs);
        CommandRegistrationCallback.EVENT.register(
                (dispatcher, registryAccess, environment) -> ModCommands.register(dispatcher));

        PlayerBlockBreakEvents.AFTER.register(
                (level, player, pos, state, blockEntity) -> onBlockBroken(level, player, pos));

        // Entities saved with an expiry tag come back through this event after a restart, which is
        // how their timer resumes.
        ServerEntityEvents.ENTITY_LOAD.register(
                (entity, level) -> trackIfTimedWither(entity));

        ServerTickEvents.END_SERVER_TICK.register(this::tickWithers);

        LOGGER.info("Block Break Mobs loaded with {} configurable mobs", config.mobChances.size());
    }

    private void onBlockBroken(Level level, Player player, BlockPos pos) {
        // Mobs are spawned only on the server-side level.
        if (!config.enabled || level.isClientSide() || !(level instanceof ServerLevel serverLevel)) {
            return;
        }
        if (!config.creativeModeTriggers && player.isCreative()) {
            return;
        }

        EntityType<?> type = pickMob(serverLevel);
        if (type == null) {
            return;
        }

        try {
            // Spawns at the broken block's own position; any exception is logged for that type
            // instead of escaping the block-break event.
            Entity spawned = type.spawn(serverLevel, pos, EntitySpawnReason.TRIGGERED);
            if (spawned != null && WITHER.equals(BuiltInRegistries.ENTITY_TYPE.getKey(type))) {
                onWitherSpawned(serverLevel, spawned);
            }
        } catch (Exception e) {
            LOGGER.warn("Failed to spawn {}", BuiltInRegistries.ENTITY_TYPE.getKey(type), e);
        }
    }

    /** Rolls against every mob's chance scaled by the global multiplier. */
    private EntityType<?> pickMob(ServerLevel level) {
        // A negative multiplier is clamped to zero, which zeroes every chance and makes pickMob
        // return null.
        double multiplier = Math.max(0.0, config.globalMultiplier);
        List<EntityType<?>> types = new ArrayList<>();
        List<Double> chances = new ArrayList<>();
        double total = 0.0;

        for (var entry : config.mobChances.entrySet()) {
            // Null chances count as zero; entries at or below zero and ids that do not resolve are
            // left out of both lists and the total.
            double chance = entry.getValue() == null ? 0.0 : entry.getValue() * multiplier;
            if (chance <= 0) {
                continue;
            }
            EntityType<?> type = lookup(entry.getKey());
            if (type == null) {
                continue;
            }
            types.add(type);
            chances.add(chance);
            total += chance;
        }

        if (total <= 0) {
            return null;
        }

        // Chances are percents, so the roll spans at least 100. With zombie 1 and skeleton 0.5, a
        // roll in [0,100) below 1 picks zombie, 1 to 1.5 picks skeleton, and otherwise nothing
        // (98.5%). Past a total of 100, say 150, the range grows to match and some mob is always
        // picked, in proportion to its chance.
        double roll = level.getRandom().nextDouble() * Math.max(100.0, total);
        for (int i = 0; i < types.size(); i++) {
            roll -= chances.get(i);
            if (roll < 0) {
                return types.get(i);
            }
        }
        // Reached when the roll lands beyond the summed chances, meaning no mob this time.
        return null;
    }

    private static EntityType<?> lookup(String id) {
        try {
            Identifier key = Identifier.parse(id);
            // The Ender Dragon and ids absent from the registry yield null; an unparseable id
            // reaches the catch.
            if (key.equals(ENDER_DRAGON) || !BuiltInRegistries.ENTITY_TYPE.containsKey(key)) {
                return null;
            }
            return BuiltInRegistries.ENTITY_TYPE.getValue(key);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds any newly registered mobs to the config.
     * Runs when the server starts and on a config reset.
     */
    public static void discoverNewMobs(MinecraftServer server) {
        ServerLevel overworld = server.overworld();
        int added = 0;
        for (Identifier id : BuiltInRegistries.ENTITY_TYPE.keySet()) {
            // Existing keys are left untouched, so chances set by users survive; only new ids are
            // added.
            if (id.equals(ENDER_DRAGON) || id.equals(PLAYER) || config.mobChances.containsKey(id.toString())) {
                continue;
            }
            try {
                // Building an instance is the test for whether the type is a Mob.
                Entity test = BuiltInRegistries.ENTITY_TYPE.getValue(id).create(overworld, EntitySpawnReason.LOAD);
                if (test instanceof Mob) {
                    config.mobChances.put(id.toString(), config.newMobDefaultChance);
                    added++;
                }
            } catch (Exception ignored) {
                // Skip entity types that fail to be created here.
            }
        }
        // The file is written only when something was added, and never over an unreadable one.
        if (added > 0) {
            LOGGER.info("Added {} newly discovered mobs to the Block Break Mobs config", added);
            if (!config.unreadable) config.save();
        }
    }

    private void onWitherSpawned(ServerLevel level, Entity wither) {
        // Measured on the overworld clock that tickWithers reads, at 20 ticks per second: 60
        // seconds from game time 5000 gives 6200.
        long expireAt = level.getServer().overworld().getGameTime()
                + config.witherLifetimeSeconds * 20L;
        // The tag is saved with the entity, so the expiry outlives a restart while the map does
        // not.
        wither.addTag(EXPIRE_TAG_PREFIX + expireAt);
        timedWithers.put(wither, expireAt);

        if (config.announceWither) {
            Component msg = Component.literal("A Wither has burst out of the ground! It will perish in "
                            + config.witherLifetimeSeconds + " seconds.")
                    .withStyle(ChatFormatting.DARK_PURPLE);
            for (ServerPlayer p : level.players()) {
                p.sendSystemMessage(msg);
            }
        }
    }

    /** Picks up a timed Wither after a restart so it can still expire. */
    private void trackIfTimedWither(Entity entity) {
        // Only the first tag with the prefix counts; an unparseable number leaves the entity
        // untracked. Any entity with such a tag is tracked, not only Withers.
        for (String tag : entity.entityTags()) {
            if (tag.startsWith(EXPIRE_TAG_PREFIX)) {
                try {
                    timedWithers.put(entity, Long.parseLong(tag.substring(EXPIRE_TAG_PREFIX.length())));
                } catch (NumberFormatException ignored) {
                }
                return;
            }
        }
    }

    private void tickWithers(MinecraftServer server) {
        if (timedWithers.isEmpty()) {
            return;
        }
        long now = server.overworld().getGameTime();
        // Explicit iterator so entries can be removed mid-loop without a
        // ConcurrentModificationException.
        Iterator<Map.Entry<Entity, Long>> it = timedWithers.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Entity, Long> entry = it.next();
            Entity wither = entry.getKey();
            // Entities already gone from the world are dropped without being killed.
            if (wither.isRemoved()) {
                it.remove();
            } else if (now >= entry.getValue()) {
                // Removed from the map before the kill, so each expired entry is acted on once.
                it.remove();
                if (wither.level() instanceof ServerLevel level) {
                    wither.kill(level);
                }
            }
        }
    }
}
