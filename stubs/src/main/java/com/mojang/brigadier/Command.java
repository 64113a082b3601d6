// Stand-in of Brigadier for the superman mod: the code a command node runs.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * Runs a command with its parsed arguments and returns the command's result.
 *
 * @param <S> the command source type
 */
@FunctionalInterface
public interface Command<S> {
    int run(CommandContext<S> context) throws CommandSyntaxException;
}
