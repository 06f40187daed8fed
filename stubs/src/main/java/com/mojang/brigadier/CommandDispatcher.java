// Stand-in for Brigadier's CommandDispatcher: not the real thing; registers command trees, parses a line against them and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    public static final char ARGUMENT_SEPARATOR = ' ';
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    /** Parses and runs the line (no leading slash); returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getReader().canRead()) {
            // A single failed branch where parsing stopped explains itself; otherwise a generic error.
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().get(0);
            if (parse.getReader().getCursor() == 0) throw new CommandSyntaxException("Unknown or incomplete command");
            throw new CommandSyntaxException("Incorrect argument for command");
        }
        CommandContext<S> context = parse.getContext();
        if (context.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return context.getCommand().run(context);
    }

    public ParseResults<S> parse(String input, S source) {
        return parseNodes(root, new StringReader(input), new LinkedHashMap<>(), source);
    }

    // Depth first: for each usable child (matching literal first, then arguments) read its part, then
    // its children after one space. The first branch that reads everything and ends on a command wins;
    // otherwise the branch that got furthest (failures backtrack to the next child).
    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, Map<String, Object> args, S source) {
        int start = reader.getCursor();
        List<CommandSyntaxException> errors = new ArrayList<>();
        ParseResults<S> best = null;
        if (reader.canRead()) {
            for (CommandNode<S> child : node.relevantChildren(reader)) {
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                Map<String, Object> childArgs = new LinkedHashMap<>(args);
                try {
                    child.parse(reader, childArgs);
                    if (reader.canRead() && reader.peek() != ARGUMENT_SEPARATOR) throw new CommandSyntaxException("Incorrect argument for command");
                } catch (CommandSyntaxException e) {
                    errors.add(e);
                    continue;
                }
                if (reader.canRead()) reader.skip();
                ParseResults<S> found = parseNodes(child, reader, childArgs, source);
                if (found.isRunnable()) return found;
                if (best == null || found.getReader().getCursor() > best.getReader().getCursor()) best = found;
            }
        }
        reader.setCursor(start);
        if (best != null) return best;
        return new ParseResults<>(new CommandContext<>(source, args, node.getCommand()), node, new StringReader(reader), errors);
    }

    /**
     * Tab completion for the typed line: the line up to its last, partly typed word is parsed again to
     * find the node that word starts under; its usable literal children that start with the word are
     * offered, then what each argument child's suggestion provider gives for a builder starting there
     * (a provider that throws offers nothing).
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        int start = input.lastIndexOf(ARGUMENT_SEPARATOR) + 1;
        S source = parse.getContext().getSource();
        ParseResults<S> before = parse(input.substring(0, start), source);
        if (before.getReader().canRead()) return Suggestions.empty();
        String typed = input.substring(start);
        List<String> texts = new ArrayList<>();
        for (CommandNode<S> child : before.getNode().getChildren()) {
            if (!child.canUse(source)) continue;
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.getLiteral().startsWith(typed)) texts.add(literal.getLiteral());
            } else if (child instanceof ArgumentCommandNode<S, ?> argument && argument.getCustomSuggestions() != null) {
                try {
                    texts.addAll(argument.getCustomSuggestions().getSuggestions(before.getContext(), new SuggestionsBuilder(input, start)).join().getList());
                } catch (CommandSyntaxException ignored) {
                    // nothing to offer from this argument
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(texts));
    }
}
