/*
 * Ten marker categories, with no fields or behaviour of their own.
 */
package com.welneren.superman;

public enum HearingMarkerType {
    CIVILIAN,
    TRAPPED,
    FIRE,
    RAID,
    HOSTILES,
    MINING,
    FALLING,
    SLEEPING,
    DESTRUCTION,
    SPRINTING
}
