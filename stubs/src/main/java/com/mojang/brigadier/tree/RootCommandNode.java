// Stand-in for Brigadier's RootCommandNode: not the real thing; the nameless root holding the registered commands.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import java.util.Map;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, s -> true); }

    @Override public String getName() { return ""; }

    @Override public void parse(StringReader reader, Map<String, Object> arguments) {}
}
