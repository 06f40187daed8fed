// Stand-in for Brigadier's ArgumentType: not the real thing; reads one argument value from the command line.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Reads the value at the cursor, leaving the cursor after it; throws (cursor anywhere) when invalid. */
    T parse(StringReader reader) throws CommandSyntaxException;
}
