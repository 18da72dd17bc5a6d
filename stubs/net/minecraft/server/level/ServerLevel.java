// Stand-in for Minecraft's ServerLevel: game time, a random source, its entities and its players.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerEntityEvents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final Random random = new Random();
    /** Held here as a level holds its entities, so that the mod's weak map keeps them while they live. */
    private final List<Entity> entities = new ArrayList<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private long gameTime;

    public ServerLevel(MinecraftServer server) {
        this.server = server;
        // One player is added at creation, whereas a real level starts with no players.
        players.add(new ServerPlayer(BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse("player")), this));
    }

    public MinecraftServer getServer() {
        return server;
    }

    /**
     * Returns java.util.Random, whereas the real level gives a RandomSource.
     */
    public Random getRandom() {
        return random;
    }

    public List<ServerPlayer> players() {
        return players;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void tick() {
        gameTime++;
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
        System.out.println("Added " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()) + " at " + entity.blockPosition());
        ServerEntityEvents.ENTITY_LOAD.listeners().forEach(listener -> listener.accept(entity, this));
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
        System.out.println("Removed " + BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()));
    }
}
