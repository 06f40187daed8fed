// Stand-in for Brigadier's SuggestionsBuilder: not the real thing; collects completions for the text typed from start on.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) { this.input = input; this.start = start; }

    public String getInput() { return input; }

    public String getRemaining() { return input.substring(start); }

    /** Adds a completion (once). */
    public SuggestionsBuilder suggest(String text) {
        if (!result.contains(text)) result.add(text);
        return this;
    }

    public Suggestions build() { return new Suggestions(result); }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
