// Stand-in of Minecraft 1.20.1 for the superman mod: a kind of damage.
package net.minecraft.world.damagesource;

/**
 * A damage kind. The stand-in names damage kinds by their registry keys ({@link DamageTypes}), so
 * this class only types those keys and the damage type tags.
 */
public final class DamageType {
    private DamageType() {
    }
}
