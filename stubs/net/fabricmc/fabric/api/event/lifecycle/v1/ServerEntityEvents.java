// Stand-in for Fabric API's ServerEntityEvents: ENTITY_LOAD fires whenever an entity is added to a level.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;

public final class ServerEntityEvents {
    public static final Event<BiConsumer<Entity, ServerLevel>> ENTITY_LOAD = new Event<>();
}
