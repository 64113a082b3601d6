package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The /superman commands, run as the player through the dispatcher the mod registers into. */
class CommandJobsTest extends GameTest {
    @Test
    void levelShowsANewPlayersLevelAndProgress() {
        assertTrue(run("/superman level").contains("Level 0 - Emerging Kryptonian (0.0 / 5.0 minutes at full solar)"));
    }
}
