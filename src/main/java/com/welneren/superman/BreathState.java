/*
 * Immutable pair of breath flags. with returns a copy in which only the flag named by mode is
 * replaced.
 */
package com.welneren.superman;

public record BreathState(boolean superBreathActive, boolean freezeBreathActive) {
    public static final BreathState NONE = new BreathState(false, false);

    public BreathState with(BreathMode mode, boolean active) {
        if (mode == BreathMode.SUPER_BREATH) {
            return new BreathState(active, this.freezeBreathActive);
        }

        if (mode == BreathMode.FREEZE_BREATH) {
            return new BreathState(this.superBreathActive, active);
        }

        // Reached only when mode is null. The state is then returned unchanged.
        return this;
    }

    public boolean anyActive() {
        return superBreathActive || freezeBreathActive;
    }
}
