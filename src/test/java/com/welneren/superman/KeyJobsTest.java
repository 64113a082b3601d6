package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.welneren.superman.client.SupermanClient;

import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.world.entity.Entity;

import standin.Launcher;

/**
 * Base of the key-job tests: a Kryptonian player whose client has heard its powers, and the
 * selectors set by holding C or G and scrolling, as a player does. The selections persist between
 * games (the mod saves them), so a test scrolls until the one it needs shows.
 */
abstract class KeyJobsTest extends GameTest {
    /** Grants the player full powers (level 4, solar 80) at the given level; a few ticks bring the HUD state over. */
    static void kryptonian(int level) {
        run("/superman grant @s", "/superman level set " + level, "tick 5");
    }

    /** Summons an entity ("zombie 0 64 5") and returns it, found by the id the summon printed. */
    static Entity summon(String what) {
        String printed = run("/summon " + what);
        int id = Integer.parseInt(printed.substring(printed.indexOf("[summon] ") + 9).split(" ")[0]);
        return Launcher.level().m_6815_(id);
    }

    /** The number printed right after the text, in the lines given. */
    static double numberAfter(String lines, String text) {
        Matcher matcher = Pattern.compile(Pattern.quote(text) + "([0-9.]+)").matcher(lines);
        assertTrue(matcher.find(), lines);
        return Double.parseDouble(matcher.group(1));
    }

    /** Holds C and scrolls down until the beam selector shows the label. */
    static void selectBeam(String label) {
        select("twin_eyes", label, SupermanClient::selectedBeamAbilityName);
    }

    /** Holds G and scrolls down until the vision selector shows the label. */
    static void selectVision(String label) {
        select("xray_vision", label, SupermanClient::selectedVisionAbilityName);
    }

    private static void select(String key, String label, Supplier<String> selected) {
        run("press " + key);
        for (int i = 0; i < 4 && !selected.get().equals(label); i++) {
            run("scroll -1");
        }
        run("release " + key);
    }
}
