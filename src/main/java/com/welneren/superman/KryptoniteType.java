/*
 * The eight Kryptonite varieties as plain constants with no attached data.
 */
package com.welneren.superman;

public enum KryptoniteType {
    GREEN,
    GOLD,
    RED,
    BLUE,
    SILVER,
    X,
    PINK,
    PLATINUM
}
