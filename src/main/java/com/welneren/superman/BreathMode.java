/*
 * Two breath mode constants. BreathState.with uses them to choose which flag changes.
 */
package com.welneren.superman;

public enum BreathMode {
    SUPER_BREATH,
    FREEZE_BREATH;

}
