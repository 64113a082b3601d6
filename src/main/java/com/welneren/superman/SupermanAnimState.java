/*
 * Names the movement and action animation states; NONE is the default SupermanAnimationManager
 * returns for players with no stored state.
 */
package com.welneren.superman;

public enum SupermanAnimState {
    NONE, SUPER_RUN, SUPER_JUMP, FALLING, FLIGHT_EXIT_FALL, TAKEOFF, HOVER, CRUISE, BURST, BRAKE, LANDING, LIFT, LIFT_HEAVY,
    CARRY, CARRY_HEAVY, CARRY_HOVER, CARRY_HOVER_HEAVY,
    CARRY_FLIGHT, CARRY_FLIGHT_HEAVY,
    TANDEM_FLIGHT_CARRIER, TANDEM_FLIGHT_HELD,
    THROW, PUNCH,
    TORNADO, DRILL_DOWN, DRILL_UP
}
