// Stand-in for Minecraft's BlockPos: a block's position, printed as "X Y Z".
package net.minecraft.core;

public record BlockPos(int x, int y, int z) {
    @Override
    public String toString() {
        return x + " " + y + " " + z;
    }
}
