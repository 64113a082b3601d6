/*
 * Holds the client's current emergency marker list as an immutable snapshot: update stores a copy
 * of its input, clear empties it, and markers returns it for the HUD.
 */
package com.welneren.superman.client;

import com.welneren.superman.SupermanEmergencyMarker;

import java.util.List;

public final class SupermanEmergencyClientState {
    private static List<SupermanEmergencyMarker> markers = List.of();

    private SupermanEmergencyClientState() {
    }

    public static void update(List<SupermanEmergencyMarker> nextMarkers) {
        markers = List.copyOf(nextMarkers);
    }

    public static List<SupermanEmergencyMarker> markers() {
        return markers;
    }

    public static void clear() {
        markers = List.of();
    }
}
