// Stand-in of Minecraft 1.20.1 for the superman mod: the damage source factory of a level.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Makes the damage sources the mod and the stand-in use ({@code level.m_269111_()}). */
public class DamageSources {
    /** Host: a factory (one per level). */
    public DamageSources() {
    }

    /** Host: a source of the given type with the given entities. */
    public DamageSource source(ResourceKey<DamageType> type, Entity direct, Entity causing) {
        return new DamageSource(type, direct, causing);
    }

    /** playerAttack. */
    public DamageSource m_269075_(Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player, player);
    }

    /** mobAttack (the mod passes the mob as an Entity). */
    public DamageSource m_269333_(Entity mob) {
        return source(DamageTypes.MOB_ATTACK, mob, mob);
    }

    /** magic. */
    public DamageSource m_269425_() {
        return source(DamageTypes.f_268515_, null, null);
    }

    /** generic: damage with no cause (read as generic; the SRG id is unverified). */
    public DamageSource m_269264_() {
        return source(DamageTypes.GENERIC, null, null);
    }

    /** fall. */
    public DamageSource m_268989_() {
        return source(DamageTypes.f_268671_, null, null);
    }

    /** arrow: shot by an arrow, owned by the shooter. */
    public DamageSource m_269418_(Entity arrow, Entity owner) {
        return source(DamageTypes.ARROW, arrow, owner);
    }
}
