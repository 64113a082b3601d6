// Stand-in of Brigadier for the superman mod: a parsed command line.
package com.mojang.brigadier.context;

import java.util.Map;

/**
 * The source that runs a command and the values of its arguments by name.
 *
 * @param <S> the command source type
 */
public class CommandContext<S> {
    private final S source;
    private final Map<String, Object> arguments;

    /** Host: built by the dispatcher from a parsed line. */
    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = Map.copyOf(arguments);
    }

    public S getSource() {
        return source;
    }

    /** The parsed value of the named argument, which must be of the given type. */
    public <V> V getArgument(String name, Class<V> type) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        if (!type.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName()
                    + ", not " + type);
        }
        return type.cast(value);
    }
}
