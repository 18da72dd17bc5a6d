// Stand-in for Minecraft's IdentifierArgument: an id such as minecraft:zombie.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.resources.Identifier;

public class IdentifierArgument implements ArgumentType<Identifier> {
    public static IdentifierArgument id() {
        return new IdentifierArgument();
    }

    public static Identifier getId(CommandContext<?> context, String name) {
        return context.getArgument(name, Identifier.class);
    }

    /**
     * Takes one whole word and turns Identifier's exception into a syntax error, unlike Minecraft,
     * which reads a StringReader.
     */
    @Override
    public Identifier parse(String word) throws CommandSyntaxException {
        try {
            return Identifier.parse(word);
        } catch (IllegalArgumentException e) {
            throw new CommandSyntaxException(e.getMessage());
        }
    }
}
