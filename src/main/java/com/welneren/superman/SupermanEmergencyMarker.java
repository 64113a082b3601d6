/*
 * Immutable emergency marker holding its HearingMarkerType, x/y/z position and integer severity.
 */
package com.welneren.superman;

public record SupermanEmergencyMarker(
        HearingMarkerType type,
        double x,
        double y,
        double z,
        int severity
) {
}
