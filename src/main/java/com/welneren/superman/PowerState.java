/*
 * Immutable pair of beam flags; with returns a copy with one flag changed and leaves the original
 * untouched.
 */
package com.welneren.superman;

public record PowerState(boolean twinEyesActive, boolean faceBeamActive) {
    public static final PowerState NONE = new PowerState(false, false);

    public PowerState with(BeamMode mode, boolean active) {
        if (mode == BeamMode.TWIN_EYES) return new PowerState(active, faceBeamActive);
        if (mode == BeamMode.FACE_BEAM) return new PowerState(twinEyesActive, active);
        // Modes other than the two handled above return this unchanged.
        return this;
    }

    public boolean anyActive() { return twinEyesActive || faceBeamActive; }
}
