// Stand-in for Brigadier's ParseResults: not the real thing; how far a command line parsed, the context reached and the errors there.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.List;

public class ParseResults<S> {
    private final CommandContext<S> context;
    private final CommandNode<S> node;
    private final StringReader reader;
    private final List<CommandSyntaxException> exceptions;

    public ParseResults(CommandContext<S> context, CommandNode<S> node, StringReader reader, List<CommandSyntaxException> exceptions) {
        this.context = context;
        this.node = node;
        this.reader = reader;
        this.exceptions = List.copyOf(exceptions);
    }

    public CommandContext<S> getContext() { return context; }

    /** The last node parsing reached (host helper). */
    public CommandNode<S> getNode() { return node; }

    /** Cursor where parsing stopped; canRead() means input was left over. */
    public StringReader getReader() { return reader; }

    /** Errors of the branches that failed where parsing stopped. */
    public List<CommandSyntaxException> getExceptions() { return exceptions; }

    /** The whole input was read and ended on a node with a command (host helper). */
    public boolean isRunnable() { return !reader.canRead() && context.getCommand() != null; }
}
