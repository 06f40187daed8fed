// Stand-in for Brigadier's CommandNode: not the real thing; a node of the command tree with its children, command and requirement.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private final Predicate<S> requirement;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    /** Reads this node's part of the input at the cursor and records any argument value. */
    public abstract void parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;

    public Command<S> getCommand() { return command; }

    public Predicate<S> getRequirement() { return requirement; }

    /** False hides this node and everything below it from the source. */
    public boolean canUse(S source) { return requirement.test(source); }

    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    public CommandNode<S> getChild(String name) { return children.get(name); }

    /** Adds the child; a child of the same name is merged into the existing one. */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing == null) {
            children.put(node.getName(), node);
            return;
        }
        if (node.command != null) existing.command = node.command;
        for (CommandNode<S> grandChild : node.getChildren()) existing.addChild(grandChild);
    }

    /** Children worth trying at the cursor: the literal that matches the next word, then every argument. */
    public List<CommandNode<S>> relevantChildren(StringReader reader) {
        List<CommandNode<S>> result = new ArrayList<>();
        for (CommandNode<S> c : children.values()) {
            if (c instanceof LiteralCommandNode<S> l && l.matches(reader)) result.add(c);
        }
        for (CommandNode<S> c : children.values()) {
            if (c instanceof ArgumentCommandNode<S, ?>) result.add(c);
        }
        return result;
    }
}
