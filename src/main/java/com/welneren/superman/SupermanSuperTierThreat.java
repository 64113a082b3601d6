/*
 * Marker type; KryptoEntity takes full damage from sources implementing it.
 */
package com.welneren.superman;

public interface SupermanSuperTierThreat {
}
