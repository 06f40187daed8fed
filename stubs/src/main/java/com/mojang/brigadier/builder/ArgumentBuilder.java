// Stand-in for Brigadier's ArgumentBuilder: not the real thing; collects children, command and requirement, then builds a node.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument) {
        // Stores the builder, which is built only in build(), so later changes to it still count;
        // Brigadier builds the child here, at once.
        arguments.add(argument);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public Command<S> getCommand() { return command; }

    public Predicate<S> getRequirement() { return requirement; }

    public abstract CommandNode<S> build();

    /** Builds the children into the given node. */
    protected <N extends CommandNode<S>> N addChildren(N node) {
        for (ArgumentBuilder<S, ?> child : arguments) node.addChild(child.build());
        return node;
    }
}
