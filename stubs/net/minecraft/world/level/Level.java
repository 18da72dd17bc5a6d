// Stand-in for Minecraft's Level. The stand-in server has server levels only.
package net.minecraft.world.level;

public abstract class Level {
    public boolean isClientSide() {
        return false;
    }
}
