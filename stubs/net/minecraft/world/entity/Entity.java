// Stand-in for Minecraft's Entity: its type, level, position and tags.
package net.minecraft.world.entity;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final Set<String> tags = new LinkedHashSet<>();
    BlockPos position = new BlockPos(0, 0, 0);
    private boolean removed;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public BlockPos blockPosition() {
        return position;
    }

    /**
     * Sets no limit on the number of tags, unlike the real entity, which refuses any past 1024.
     */
    public boolean addTag(String tag) {
        return tags.add(tag);
    }

    public Set<String> entityTags() {
        return tags;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void kill(ServerLevel level) {
        removed = true;
        level.removeEntity(this);
    }
}
