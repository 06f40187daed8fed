// Stand-in for Brigadier's CommandSyntaxException: not the real thing; a checked error with the message shown to the source.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message, null, false, false); }
}
