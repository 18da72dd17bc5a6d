// Stand-in for Minecraft's EntityType: creates entities of one type.
package net.minecraft.world.entity;

import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    private final BiFunction<EntityType<T>, Level, T> factory;

    public EntityType(BiFunction<EntityType<T>, Level, T> factory) {
        this.factory = factory;
    }

    /** Only creates the entity. */
    public T create(Level level, EntitySpawnReason reason) {
        return factory.apply(this, level);
    }

    /** Creates the entity at the position and adds it to the level. */
    public T spawn(ServerLevel level, BlockPos pos, EntitySpawnReason reason) {
        T entity = create(level, reason);
        entity.position = pos;
        level.addFreshEntity(entity);
        return entity;
    }
}
