// Stand-in for Minecraft's dedicated server with Fabric: loads the mod, then runs console lines.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

public class MinecraftServer {
    private final ServerLevel overworld = new ServerLevel(this);
    private final ServerPlayer player = overworld.players().get(0);
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final CommandSourceStack console = new CommandSourceStack(this, 4,
            message -> System.out.println(message.getString()));
    private final CommandSourceStack playerSource = new CommandSourceStack(this, 0, player::sendSystemMessage);

    public MinecraftServer() throws Exception {
        FabricLoader.getInstance().loadMods();
        // Passes null for the build context and command selection, which the real server supplies.
        CommandRegistrationCallback.EVENT.listeners().forEach(listener -> listener.register(dispatcher, null, null));
        ServerLifecycleEvents.SERVER_STARTED.listeners().forEach(listener -> listener.accept(this));
    }

    public static void main(String[] args) throws Exception {
        MinecraftServer server = new MinecraftServer();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && server.handle(line)) {
            // Each line is handled in the loop condition.
        }
    }

    public ServerLevel overworld() {
        return overworld;
    }

    /** Runs one console line; false once it is "stop". */
    public boolean handle(String line) {
        String[] words = line.split(" ");
        CommandSourceStack source = line.startsWith("/") ? playerSource : console;
        try {
            switch (words[0]) {
                case "stop" -> {
                    return false;
                }
                case "break" -> {
                    BlockPos pos = new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
                    // Passes null for the block state and block entity, whereas the real event
                    // receives the broken block's state.
                    PlayerBlockBreakEvents.AFTER.listeners().forEach(
                            listener -> listener.afterBlockBreak(overworld, player, pos, null, null));
                }
                case "tick" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                        overworld.tick();
                        ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.accept(this));
                    }
                }
                case "gamemode" -> player.setCreative(words[1].equals("creative"));
                case "suggest" -> dispatcher.getCompletionSuggestions(line.substring("suggest ".length()), console)
                        .forEach(System.out::println);
                default -> dispatcher.execute(source == console ? line : line.substring(1), source);
            }
        } catch (Exception e) {
            source.sendFailure(Component.literal(String.valueOf(e.getMessage())));
        }
        return true;
    }
}
