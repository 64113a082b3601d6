// Stand-in of Brigadier for the superman mod: the error of a bad or failing command.
package com.mojang.brigadier.exceptions;

/**
 * A command line that does not parse, an argument out of range, or a command that cannot run for its
 * source; the message is what the player is shown.
 */
public class CommandSyntaxException extends Exception {
    /** Host: an error with this message (Brigadier builds it from an exception type). */
    public CommandSyntaxException(String message) {
        // No stack trace: the message is all a player sees, as in Brigadier.
        super(message, null, false, false);
    }
}
