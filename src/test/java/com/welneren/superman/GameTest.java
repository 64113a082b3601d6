package com.welneren.superman;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;

import standin.Host;
import standin.Launcher;

/**
 * Base of the tests that play the mod through the launcher: the mod is booted once per JVM (its
 * registries are static), and every test starts with a fresh server, level and player.
 */
abstract class GameTest {
    @BeforeEach
    void freshGame() {
        Launcher.restart();
    }

    /** Runs the launcher's lines and returns what they printed, one string per line. */
    static String run(String... lines) {
        int from = Host.printed.size();
        for (String line : lines) {
            Launcher.run(line);
        }
        return String.join("\n", new ArrayList<>(Host.printed.subList(from, Host.printed.size())));
    }

    static List<String> printed() {
        return Host.printed;
    }
}
