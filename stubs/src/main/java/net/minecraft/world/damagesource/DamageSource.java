// Stand-in of Minecraft 1.20.1 for the superman mod: one occurrence of damage.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

/**
 * The damage type (by key), the entity that dealt it directly (e.g. an arrow) and the entity
 * responsible (e.g. the archer). Tag checks answer from the vanilla tag tables by the type's id.
 */
public class DamageSource {
    private final ResourceKey<DamageType> type;
    private final Entity directEntity;
    private final Entity causingEntity;

    public DamageSource(ResourceKey<DamageType> type, Entity directEntity, Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** getEntity: the responsible entity. */
    public Entity m_7639_() {
        return causingEntity;
    }

    /** getDirectEntity. */
    public Entity m_7640_() {
        return directEntity;
    }

    /** is(key): whether this damage has that type. */
    public boolean m_276093_(ResourceKey<DamageType> key) {
        return type == key;
    }

    /** is(tag): whether the type is in that damage type tag. */
    public boolean m_269533_(TagKey<DamageType> tag) {
        return tag.contains(type.m_135782_().toString());
    }

    @Override
    public String toString() {
        return "DamageSource[" + type.m_135782_() + (causingEntity != null ? " by " + causingEntity : "") + "]";
    }
}
