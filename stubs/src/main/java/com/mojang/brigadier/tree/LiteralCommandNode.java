// Stand-in for Brigadier's LiteralCommandNode: not the real thing; a node matched by one exact word.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) {
        super(command, requirement);
        this.literal = literal;
    }

    @Override public String getName() { return literal; }

    public String getLiteral() { return literal; }

    /** The input at the cursor is this word, followed by a space or the end. */
    public boolean matches(StringReader reader) {
        String rest = reader.getRemaining();
        return rest.startsWith(literal) && (rest.length() == literal.length() || rest.charAt(literal.length()) == ' ');
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        if (!matches(reader)) throw new CommandSyntaxException("Expected '" + literal + "'");
        reader.setCursor(reader.getCursor() + literal.length());
    }

    @Override public String toString() { return "<literal " + literal + ">"; }
}
