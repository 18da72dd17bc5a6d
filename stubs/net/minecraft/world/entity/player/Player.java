// Stand-in for Minecraft's Player: survival or creative.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Player extends Entity {
    private boolean creative;

    public Player(EntityType<?> type, Level level) {
        super(type, level);
    }

    public boolean isCreative() {
        return creative;
    }

    /**
     * Minecraft's Player has no such setter; this flag starts false.
     */
    public void setCreative(boolean creative) {
        this.creative = creative;
    }
}
