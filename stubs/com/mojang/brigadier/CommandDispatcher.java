// Stand-in for Brigadier's CommandDispatcher: parses a line word by word down the command tree.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;

import java.util.List;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null);

    public LiteralCommandNode<S> register(CommandNode<S> command) {
        root.then(command);
        return (LiteralCommandNode<S>) command;
    }

    public int execute(String line, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        // Splits on single spaces only, so unlike Brigadier no quoted or greedy-string argument
        // can hold a space.
        for (String word : line.split(" ")) {
            node = node.child(word, context);
        }
        return node.run(context);
    }

    /** Completions for the last word of the line, which may be empty. */
    public List<String> getCompletionSuggestions(String line, S source) throws CommandSyntaxException {
        String[] words = line.split(" ", -1);
        CommandContext<S> context = new CommandContext<>(source);
        CommandNode<S> node = root;
        for (int i = 0; i < words.length - 1; i++) {
            node = node.child(words[i], context);
        }
        return node.suggest(words[words.length - 1], context);
    }
}
