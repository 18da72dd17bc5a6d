// Stand-in for Minecraft's ChatFormatting: the text colours that the mod uses.
package net.minecraft;

public enum ChatFormatting {
    GOLD, GRAY, DARK_GRAY, YELLOW, WHITE, GREEN, DARK_PURPLE
}
