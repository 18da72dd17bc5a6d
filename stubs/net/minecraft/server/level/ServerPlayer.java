// Stand-in for Minecraft's ServerPlayer: the server console prints what it is sent.
package net.minecraft.server.level;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    public ServerPlayer(EntityType<?> type, Level level) {
        super(type, level);
    }

    public void sendSystemMessage(Component message) {
        System.out.println("[Player] " + message.getString());
    }
}
