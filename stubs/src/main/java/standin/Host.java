// Stand-in host for the superman mod: the shared state of the one-process game (not Minecraft's code).
package standin;

import java.util.ArrayList;
import java.util.List;

/**
 * What the launcher holds for the stand-in classes: the player the client plays and the lines the
 * game has shown. Stand-in classes print through {@link #print} so that tests can read
 * the same lines that a user sees.
 */
public final class Host {
    /** The server player the client plays; the loopback network delivers client-bound packets for it. */
    public static net.minecraft.server.level.ServerPlayer player;
    /** Every line shown so far, in order. */
    public static final List<String> printed = new ArrayList<>();

    private Host() {
    }

    /** Shows a line the way the game would, and keeps it for the tests. */
    public static void print(String line) {
        printed.add(line);
        System.out.println(line);
    }
}
