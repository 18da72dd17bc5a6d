// Stand-in for Minecraft's BuiltInRegistries: a few vanilla entity types.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();

    static {
        for (String mob : new String[] {"pig", "cow", "zombie", "skeleton", "creeper", "wither", "ender_dragon"}) {
            ENTITY_TYPE.register(mob, new EntityType<>(Mob::new));
        }
        ENTITY_TYPE.register("player", new EntityType<>(Player::new));
        // Real item entities are ItemEntity instances, not plain entities.
        ENTITY_TYPE.register("item", new EntityType<>(Entity::new));
    }
}
