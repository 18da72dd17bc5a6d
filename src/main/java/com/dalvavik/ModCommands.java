/*
 * Builds the /dalvavik command tree, limited to game-master permission, plus a /bbm alias that
 * redirects into it, for viewing and changing the shared DalvaVik.config in-game. Each setter
 * writes into the live config object and saves at once, so the next block break uses the new
 * value; reset and reload instead swap in a new config object. Replies go through small helpers
 * that send coloured chat lines and return 1 as the Brigadier success count. mobId returns null
 * after sending a failure, and its callers then return 0. Per-block chance totals shown to players
 * are the sum of every entry times the clamped multiplier, capped at 100 percent.
 */
package com.dalvavik;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.IdentifierArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.Identifier;

/**
 * /bbm and /dalvavik commands so players can tweak every mob's chance in-game.
 * Chances are percentages per broken block (e.g. 0.01 = 0.01%).
 */
public final class ModCommands {

    /**
     * Entries shown per page of the list command.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Holds only static members and is never instantiated.
     */
    private ModCommands() {
    }

    /**
     * Evaluated on each completion request, so suggestions follow the current config keys,
     * including ones added by setChance. Keys that fail to parse are skipped instead of breaking
     * the whole list.
     */
    private static final SuggestionProvider<CommandSourceStack> MOB_SUGGESTIONS = (ctx, builder) -> {
        List<Identifier> ids = new ArrayList<>();
        for (String key : DalvaVik.config.mobChances.keySet()) {
            try {
                ids.add(Identifier.parse(key));
            } catch (Exception ignored) {
            }
        }
        return SharedSuggestionProvider.suggestResource(ids, builder);
    };

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The built root node is kept so /bbm can redirect to it. Brigadier checks argument bounds
        // before any handler runs: percent 0 to 100, multiplier 0 to 1000, lifetime 1 to 3600
        // seconds, page at least 1.
        LiteralCommandNode<CommandSourceStack> root = dispatcher.register(Commands.literal("dalvavik")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(ModCommands::info)
                .then(Commands.literal("info").executes(ModCommands::info))
                .then(Commands.literal("help").executes(ModCommands::help))
                .then(Commands.literal("enable").executes(ctx -> setEnabled(ctx, true)))
                .then(Commands.literal("disable").executes(ctx -> setEnabled(ctx, false)))
                .then(Commands.literal("chance")
                        .then(Commands.argument("mob", IdentifierArgument.id())
                                .suggests(MOB_SUGGESTIONS)
                                .executes(ModCommands::getChance)
                                .then(Commands.argument("percent", DoubleArgumentType.doubleArg(0, 100))
                                        .executes(ModCommands::setChance))))
                .then(Commands.literal("setall")
                        .then(Commands.argument("percent", DoubleArgumentType.doubleArg(0, 100))
                                .executes(ModCommands::setAll)))
                .then(Commands.literal("multiplier")
                        .executes(ctx -> reply(ctx, "Global multiplier is "
                                + fmt(DalvaVik.config.globalMultiplier) + "x"))
                        .then(Commands.argument("value", DoubleArgumentType.doubleArg(0, 1000))
                                .executes(ModCommands::setMultiplier)))
                .then(Commands.literal("witherlifetime")
                        .executes(ctx -> reply(ctx, "Withers from this mod live for "
                                + DalvaVik.config.witherLifetimeSeconds + " seconds"))
                        .then(Commands.argument("seconds", IntegerArgumentType.integer(1, 3600))
                                .executes(ModCommands::setWitherLifetime)))
                .then(Commands.literal("creative")
                        .then(Commands.argument("value", BoolArgumentType.bool())
                                .executes(ctx -> {
                                    // Saved right after being set, so the choice survives a
                                    // restart; the reply reads the stored value back.
                                    DalvaVik.config.creativeModeTriggers = BoolArgumentType.getBool(ctx, "value");
                                    DalvaVik.config.save();
                                    return reply(ctx, "Creative mode block breaking "
                                            + (DalvaVik.config.creativeModeTriggers
                                            ? "now spawns mobs" : "no longer spawns mobs"));
                                })))
                .then(Commands.literal("announcewither")
                        .then(Commands.argument("value", BoolArgumentType.bool())
                                .executes(ctx -> {
                                    // Read when a Wither spawns, so the change applies from the
                                    // next spawned Wither.
                                    DalvaVik.config.announceWither = BoolArgumentType.getBool(ctx, "value");
                                    DalvaVik.config.save();
                                    return reply(ctx, "Wither chat warning "
                                            + (DalvaVik.config.announceWither ? "on" : "off"));
                                })))
                .then(Commands.literal("list")
                        .executes(ctx -> list(ctx, 1))
                        .then(Commands.argument("page", IntegerArgumentType.integer(1))
                                .executes(ctx -> list(ctx, IntegerArgumentType.getInteger(ctx, "page")))))
                .then(Commands.literal("reset").executes(ModCommands::reset))
                .then(Commands.literal("reload").executes(ModCommands::reload)));

        // The redirect hands every subcommand to the /dalvavik tree. The executes covers a
        // bare /bbm with no arguments.
        dispatcher.register(Commands.literal("bbm")
                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                .executes(ModCommands::info)
                .redirect(root));
    }

    private static int info(CommandContext<CommandSourceStack> ctx) {
        ModConfig c = DalvaVik.config;
        // Scaled by the multiplier, unlike the active count below, which counts raw entries above
        // zero.
        double total = totalChance();
        int active = 0;
        for (Double v : c.mobChances.values()) {
            if (v != null && v > 0) {
                active++;
            }
        }
        ctx.getSource().sendSuccess(() -> Component.literal("--- Block Break Mobs ---")
                .withStyle(ChatFormatting.GOLD), false);
        line(ctx, "Status", c.enabled ? "ENABLED" : "DISABLED");
        // Capped at 100 because pickMob always spawns something once the total reaches it. The
        // blocks-per-mob figure is 100 divided by that: a total of 0.5 reads "about 1 mob every
        // 200 blocks". The hint is left out at zero, avoiding a division by zero.
        line(ctx, "Chance per block",
                fmt(Math.min(100, total)) + "%"
                        + (total > 0 ? " (about 1 mob every " + fmt(100.0 / Math.min(100, total)) + " blocks)" : ""));
        line(ctx, "Global multiplier", fmt(c.globalMultiplier) + "x");
        line(ctx, "Mobs enabled", active + " / " + c.mobChances.size());
        line(ctx, "Wither lifetime", c.witherLifetimeSeconds + "s");
        line(ctx, "Creative triggers", String.valueOf(c.creativeModeTriggers));
        ctx.getSource().sendSuccess(() -> Component.literal("Type /bbm help for commands")
                .withStyle(ChatFormatting.GRAY), false);
        return 1;
    }

    /**
     * Fixed text that has to be kept matching the tree in register by hand.
     */
    private static int help(CommandContext<CommandSourceStack> ctx) {
        String[] lines = {
                "/bbm info - show current settings",
                "/bbm enable | disable - turn the mod on or off",
                "/bbm chance <mob> - show a mob's chance",
                "/bbm chance <mob> <percent> - set a mob's chance (0 disables it)",
                "/bbm setall <percent> - set every mob to the same chance",
                "/bbm multiplier <value> - scale all chances (2 = double)",
                "/bbm witherlifetime <seconds> - how long Withers live",
                "/bbm creative <true|false> - whether Creative mode spawns mobs",
                "/bbm announcewither <true|false> - Wither chat warning",
                "/bbm list [page] - list mobs by chance",
                "/bbm reset - restore all default settings",
                "/bbm reload - reload the config file from disk"
        };
        ctx.getSource().sendSuccess(() -> Component.literal("--- Block Break Mobs commands ---")
                .withStyle(ChatFormatting.GOLD), false);
        // One chat message per line, so each gets its own row and colour.
        for (String l : lines) {
            ctx.getSource().sendSuccess(() -> Component.literal(l).withStyle(ChatFormatting.YELLOW), false);
        }
        return 1;
    }

    private static int setEnabled(CommandContext<CommandSourceStack> ctx, boolean value) {
        DalvaVik.config.enabled = value;
        DalvaVik.config.save();
        return reply(ctx, "Block Break Mobs " + (value ? "enabled" : "disabled"));
    }

    private static int getChance(CommandContext<CommandSourceStack> ctx) {
        String id = mobId(ctx);
        if (id == null) {
            return 0;
        }
        // An id that passes mobId but has no config entry reports 0 percent.
        Double v = DalvaVik.config.mobChances.get(id);
        return reply(ctx, id + " has a " + fmt(v == null ? 0 : v) + "% chance per block");
    }

    private static int setChance(CommandContext<CommandSourceStack> ctx) {
        String id = mobId(ctx);
        if (id == null) {
            return 0;
        }
        double percent = DoubleArgumentType.getDouble(ctx, "percent");
        // Adds a new entry when the id was only in the registry, so the config can hold types that
        // discovery did not add.
        DalvaVik.config.mobChances.put(id, percent);
        DalvaVik.config.save();
        return reply(ctx, id + " set to " + fmt(percent) + "%"
                + (percent == 0 ? " (disabled)" : ""));
    }

    private static int setAll(CommandContext<CommandSourceStack> ctx) {
        double percent = DoubleArgumentType.getDouble(ctx, "percent");
        // Overwrites every existing entry, including zeros; ids not yet in the config are
        // unaffected.
        for (var e : DalvaVik.config.mobChances.entrySet()) {
            e.setValue(percent);
        }
        DalvaVik.config.save();
        return reply(ctx, "All " + DalvaVik.config.mobChances.size()
                + " mobs set to " + fmt(percent) + "%");
    }

    private static int setMultiplier(CommandContext<CommandSourceStack> ctx) {
        // Stored chances stay unchanged; the multiplier is applied at roll time and in
        // totalChance.
        DalvaVik.config.globalMultiplier = DoubleArgumentType.getDouble(ctx, "value");
        DalvaVik.config.save();
        // Recomputed with the new multiplier: chances summing to 2 with multiplier 3 show 6% per
        // block.
        return reply(ctx, "Global multiplier set to "
                + fmt(DalvaVik.config.globalMultiplier) + "x (now "
                + fmt(Math.min(100, totalChance())) + "% per block)");
    }

    private static int setWitherLifetime(CommandContext<CommandSourceStack> ctx) {
        // Withers already alive keep the expiry stamped in their tag; only later spawns use the
        // new lifetime.
        DalvaVik.config.witherLifetimeSeconds = IntegerArgumentType.getInteger(ctx, "seconds");
        DalvaVik.config.save();
        return reply(ctx, "New Withers will now live for "
                + DalvaVik.config.witherLifetimeSeconds + " seconds");
    }

    private static int list(CommandContext<CommandSourceStack> ctx, int page) {
        // Sorting this copy leaves the config map's own order alone.
        List<Map.Entry<String, Double>> entries = new ArrayList<>(DalvaVik.config.mobChances.entrySet());
        // Descending by chance, null as zero, so active mobs come first.
        entries.sort((a, b) -> Double.compare(nz(b.getValue()), nz(a.getValue())));
        // Ceiling division: 23 entries give (23 + 9) / 10 = 3 pages; an empty map still reports
        // one page.
        int pages = Math.max(1, (entries.size() + PAGE_SIZE - 1) / PAGE_SIZE);
        // A page past the end shows the last page instead of an empty one.
        int p = Math.min(page, pages);
        ctx.getSource().sendSuccess(() -> Component.literal("--- Mob chances (page " + p + "/" + pages + ") ---")
                .withStyle(ChatFormatting.GOLD), false);
        // Page 3 of 23 entries covers indices 20 to 22; the min stops the last page at the end of
        // the list.
        for (int i = (p - 1) * PAGE_SIZE; i < Math.min(entries.size(), p * PAGE_SIZE); i++) {
            var e = entries.get(i);
            String name = e.getKey().startsWith("minecraft:")
                    ? e.getKey().substring("minecraft:".length()) : e.getKey();
            // Copied into a local for the message lambda; zero chances are drawn in dark grey.
            double v = nz(e.getValue());
            ctx.getSource().sendSuccess(() -> Component.literal(name + ": ").withStyle(ChatFormatting.YELLOW)
                    .append(Component.literal(fmt(v) + "%")
                            .withStyle(v > 0 ? ChatFormatting.WHITE : ChatFormatting.DARK_GRAY)), false);
        }
        if (p < pages) {
            ctx.getSource().sendSuccess(() -> Component.literal("Next page: /bbm list " + (p + 1))
                    .withStyle(ChatFormatting.GRAY), false);
        }
        return 1;
    }

    private static int reset(CommandContext<CommandSourceStack> ctx) {
        // A new object rather than edits, so every field returns to its ModConfig default.
        ModConfig fresh = new ModConfig();
        fresh.configVersion = ModConfig.CURRENT_VERSION;
        // Assigned before discoverNewMobs, which reads and fills DalvaVik.config.
        DalvaVik.config = fresh;
        // Fills the new config's mob chances from the registry at the default new-mob chance.
        DalvaVik.discoverNewMobs(ctx.getSource().getServer());
        // Saved whether or not discovery added anything, so the reset always reaches disk.
        fresh.save();
        return reply(ctx, "All Block Break Mobs settings reset to defaults");
    }

    private static int reload(CommandContext<CommandSourceStack> ctx) {
        // Used as loaded; no discovery runs, so mobs missing from the file stay absent until the
        // next server start or reset.
        DalvaVik.config = ModConfig.load();
        return reply(ctx, "Reloaded config/dalvavik.json");
    }

    /** Parses the mob argument, failing with a message for unknown or blocked mobs. */
    private static String mobId(CommandContext<CommandSourceStack> ctx) {
        // Any registered entity type is accepted, as is a config key not in the registry; only the
        // dragon and ids known to neither are refused.
        Identifier id = IdentifierArgument.getId(ctx, "mob");
        String key = id.toString();
        if (key.equals("minecraft:ender_dragon")) {
            ctx.getSource().sendFailure(Component.literal("The Ender Dragon can't be spawned by this mod"));
            return null;
        }
        if (!DalvaVik.config.mobChances.containsKey(key)
                && !BuiltInRegistries.ENTITY_TYPE.containsKey(id)) {
            ctx.getSource().sendFailure(Component.literal("Unknown mob: " + key));
            return null;
        }
        return key;
    }

    /**
     * Counts every entry, null as zero, then applies the multiplier with negatives clamped to
     * zero, as pickMob scales each chance.
     */
    private static double totalChance() {
        double total = 0;
        for (Double v : DalvaVik.config.mobChances.values()) {
            total += nz(v);
        }
        return total * Math.max(0, DalvaVik.config.globalMultiplier);
    }

    private static double nz(Double v) {
        return v == null ? 0 : v;
    }

    private static int reply(CommandContext<CommandSourceStack> ctx, String text) {
        // The false flag keeps the message from being broadcast to other operators.
        ctx.getSource().sendSuccess(() -> Component.literal(text).withStyle(ChatFormatting.GREEN), false);
        return 1;
    }

    /**
     * Yellow label with a white value, used for each row of info.
     */
    private static void line(CommandContext<CommandSourceStack> ctx, String label, String value) {
        MutableComponent msg = Component.literal(label + ": ").withStyle(ChatFormatting.YELLOW)
                .append(Component.literal(value).withStyle(ChatFormatting.WHITE));
        ctx.getSource().sendSuccess(() -> msg, false);
    }

    /** Up to 3 decimals, trailing zeros trimmed ("0.01", "3", "12.5"). */
    private static String fmt(double v) {
        // Whole numbers print without a decimal point: 3.0 gives "3".
        if (v == Math.rint(v)) {
            return String.valueOf((long) v);
        }
        // Locale.ROOT keeps '.' as the decimal mark that the trimming regex expects. 12.5 becomes
        // "12.500" then "12.5", and 0.0004 becomes "0.000", then "0.", then "0".
        String s = String.format(Locale.ROOT, "%.3f", v);
        return s.replaceAll("0+$", "").replaceAll("\\.$", "");
    }
}
