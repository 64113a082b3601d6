// Stand-in of Brigadier for the superman mod: the parser of one argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Turns one space-separated word of a command line into an argument value, or refuses it.
 *
 * @param <T> the type of the value
 */
public interface ArgumentType<T> {
    /** Parses one word (the stand-in's dispatcher splits lines on spaces). */
    T parse(String word) throws CommandSyntaxException;
}
