/*
 * Client-side snapshot of the local player's power status: update replaces it as a whole and reset
 * zeroes it. SupermanClientRuntime and SupermanFeedbackState read it to decide HUD visibility, bar
 * fills, colours and whether FOV feedback applies. Values are stored exactly as given, and
 * clamping is left to readers.
 */
package com.welneren.superman.client;

public final class SupermanHudState {
    private static boolean permanentKryptonian;
    private static boolean activePowers;
    private static boolean suppressed;
    private static boolean flightAvailable;
    private static boolean visionAvailable;
    private static boolean breathAvailable;
    private static boolean solarFlareAvailable;
    private static float solarRatio;
    private static float suitReserve;
    private static float suitCapacity;
    private static int powerLevel;
    private static float levelProgress;

    private SupermanHudState() {
    }

    /**
     * All twelve fields are overwritten on each call, so no value from an earlier update survives.
     * Nothing is validated here: a solarRatio above 1 is stored unchanged, and the HUD clamps its
     * own fill widths.
     */
    public static void update(boolean permanentKryptonian, boolean activePowers, boolean suppressed,
                              boolean flightAvailable, boolean visionAvailable, boolean breathAvailable,
                              boolean solarFlareAvailable, float solarRatio,
                              float suitReserve, float suitCapacity, int powerLevel, float levelProgress) {
        SupermanHudState.permanentKryptonian = permanentKryptonian;
        SupermanHudState.activePowers = activePowers;
        SupermanHudState.suppressed = suppressed;
        SupermanHudState.flightAvailable = flightAvailable;
        SupermanHudState.visionAvailable = visionAvailable;
        SupermanHudState.breathAvailable = breathAvailable;
        SupermanHudState.solarFlareAvailable = solarFlareAvailable;
        SupermanHudState.solarRatio = solarRatio;
        SupermanHudState.suitReserve = suitReserve;
        SupermanHudState.suitCapacity = suitCapacity;
        SupermanHudState.powerLevel = powerLevel;
        SupermanHudState.levelProgress = levelProgress;
    }

    /**
     * These values match the static defaults, so state after reset is the same as before any
     * update.
     */
    public static void reset() {
        permanentKryptonian = false;
        activePowers = false;
        suppressed = false;
        flightAvailable = false;
        visionAvailable = false;
        breathAvailable = false;
        solarFlareAvailable = false;
        solarRatio = 0.0F;
        suitReserve = 0.0F;
        suitCapacity = 0.0F;
        powerLevel = 0;
        levelProgress = 0.0F;
    }

    /**
     * The HUD shows when any of these three flags is set, so a suppressed player without active
     * powers still sees the bars.
     */
    public static boolean shouldRender() {
        return permanentKryptonian || activePowers || suppressed;
    }

    public static boolean isSuppressed() {
        return suppressed;
    }

    /**
     * This flag also gates the FOV bonus and the feedback tick, not only HUD colours.
     */
    public static boolean hasActivePowers() {
        return activePowers;
    }

    public static boolean canUseFlight() {
        return flightAvailable;
    }

    public static boolean canUseVision() {
        return visionAvailable;
    }

    public static boolean canUseBreath() {
        return breathAvailable;
    }

    public static boolean canUseSolarFlare() {
        return solarFlareAvailable;
    }

    public static float solarRatio() {
        return solarRatio;
    }

    public static float suitReserve() {
        return suitReserve;
    }

    public static float suitCapacity() {
        return suitCapacity;
    }

    public static int powerLevel() {
        return powerLevel;
    }

    public static float levelProgress() {
        return levelProgress;
    }
}
