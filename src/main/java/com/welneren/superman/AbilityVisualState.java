/*
 * Immutable snapshot of three charge-tick counters; NONE holds all zeros, and anyActive is true
 * when any counter is positive.
 */
package com.welneren.superman;

public record AbilityVisualState(int clapChargeTicks, int focusedBeamChargeTicks, int solarFlareChargeTicks) {
    public static final AbilityVisualState NONE = new AbilityVisualState(0, 0, 0);

    public boolean anyActive() {
        return clapChargeTicks > 0 || focusedBeamChargeTicks > 0 || solarFlareChargeTicks > 0;
    }
}
