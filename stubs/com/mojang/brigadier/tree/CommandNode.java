// Stand-in for Brigadier's command nodes and their builders: a literal (no type) or an argument.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class CommandNode<S> {
    private final String name;
    private final ArgumentType<?> type;
    private final List<CommandNode<S>> children = new ArrayList<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;
    private CommandNode<S> redirect;
    private SuggestionProvider<S> suggestions;

    public CommandNode(String name, ArgumentType<?> type) {
        this.name = name;
        this.type = type;
    }

    public CommandNode<S> requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return this;
    }

    public CommandNode<S> executes(Command<S> command) {
        this.command = command;
        return this;
    }

    public CommandNode<S> then(CommandNode<S> child) {
        children.add(child);
        return this;
    }

    public CommandNode<S> suggests(SuggestionProvider<S> suggestions) {
        this.suggestions = suggestions;
        return this;
    }

    public CommandNode<S> redirect(CommandNode<S> target) {
        this.redirect = target;
        return this;
    }

    /** The child that the word matches, its argument parsed into the context. */
    public CommandNode<S> child(String word, CommandContext<S> context) throws CommandSyntaxException {
        CommandSyntaxException error = new CommandSyntaxException("Unknown command: " + word);
        // Children are tried in the order added, and the first that accepts the word wins.
        // Brigadier tries a matching literal before any argument.
        for (CommandNode<S> child : nextChildren()) {
            if (!child.requirement.test(context.getSource())) {
                continue;
            }
            if (child.type == null) {
                if (child.name.equals(word)) {
                    return child;
                }
                continue;
            }
            try {
                context.putArgument(child.name, child.type.parse(word));
                return child;
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error;
    }

    /** A redirect carries on with the target's children. */
    private List<CommandNode<S>> nextChildren() {
        return (redirect == null ? this : redirect).children;
    }

    public int run(CommandContext<S> context) throws CommandSyntaxException {
        if (command == null) {
            throw new CommandSyntaxException("Incomplete command");
        }
        return command.run(context);
    }

    public List<String> suggest(String typed, CommandContext<S> context) {
        List<String> result = new ArrayList<>();
        for (CommandNode<S> child : nextChildren()) {
            // Only nodes given a provider offer completions, unlike Brigadier, where literals
            // suggest their own names.
            if (child.suggestions != null && child.requirement.test(context.getSource())) {
                result.addAll(child.suggestions.getSuggestions(context, new SuggestionsBuilder(typed)).join().list());
            }
        }
        return result;
    }
}
