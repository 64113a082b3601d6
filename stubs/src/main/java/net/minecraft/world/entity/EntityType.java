// Stand-in of Minecraft 1.20.1 for the superman mod: entity types and their builder.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.entity.monster.Blaze;
import net.minecraft.world.entity.monster.Evoker;
import net.minecraft.world.entity.monster.MagmaCube;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Ravager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * A kind of entity: how to construct one, its spawn category and its size. Mod types come from
 * {@link Builder}; the vanilla types the mod and the jobs need are built here and entered in
 * {@code ForgeRegistries.ENTITY_TYPES} under their ids, so {@code /summon} and registry keys find them.
 *
 * @param <T> the entity class
 */
public class EntityType<T extends Entity> {
    /** pillager. */
    public static final EntityType<Pillager> f_20513_ = vanilla("pillager", Pillager::new, MobCategory.MONSTER, 0.6F, 1.95F,
            hostile(0.35D, 24.0D, 5.0D, 32.0D));
    /** vindicator. */
    public static final EntityType<Vindicator> f_20493_ = vanilla("vindicator", Vindicator::new, MobCategory.MONSTER, 0.6F, 1.95F,
            hostile(0.35D, 24.0D, 5.0D, 12.0D));
    /** evoker. */
    public static final EntityType<Evoker> f_20568_ = vanilla("evoker", Evoker::new, MobCategory.MONSTER, 0.6F, 1.95F,
            hostile(0.5D, 24.0D, 2.0D, 12.0D));
    /** ravager. */
    public static final EntityType<Ravager> f_20518_ = vanilla("ravager", Ravager::new, MobCategory.MONSTER, 1.95F, 2.2F,
            hostile(0.3D, 100.0D, 12.0D, 32.0D).m_22268_(Attributes.f_22278_, 0.75D));
    /** zombie. */
    public static final EntityType<Zombie> f_20501_ = vanilla("zombie", Zombie::new, MobCategory.MONSTER, 0.6F, 1.95F,
            hostile(0.23D, 20.0D, 3.0D, 35.0D).m_22268_(Attributes.f_22284_, 2.0D));

    /** Host: the player type (registered like the others, so its key answers; players are not summoned). */
    public static final EntityType<Player> PLAYER = new EntityType<>(null, MobCategory.MISC, 0.6F, 1.8F, 32, 2);
    /** Host: dropped items. */
    public static final EntityType<ItemEntity> ITEM = vanilla("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F, null);
    /** Host: primed TNT. */
    public static final EntityType<PrimedTnt> TNT = vanilla("tnt", PrimedTnt::new, MobCategory.MISC, 0.98F, 0.98F, null);
    /** Host: plain arrows. */
    public static final EntityType<Arrow> ARROW = vanilla("arrow", Arrow::new, MobCategory.MISC, 0.5F, 0.5F, null);
    /** Host: villagers (the emergencies' civilians). */
    public static final EntityType<Villager> VILLAGER = vanilla("villager", Villager::new, MobCategory.MISC, 0.6F, 1.95F,
            Mob.m_21552_().m_22268_(Attributes.f_22279_, 0.5D).m_22268_(Attributes.f_22277_, 48.0D));
    /** Host: wolves (the collar turns them into Krypto). */
    public static final EntityType<Wolf> WOLF = vanilla("wolf", Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F, Wolf.m_30425_());
    /** Host: skeletons. */
    public static final EntityType<Skeleton> SKELETON = vanilla("skeleton", Skeleton::new, MobCategory.MONSTER, 0.6F, 1.99F,
            hostile(0.25D, 20.0D, 2.0D, 16.0D));
    /** Host: blazes (frost breath hurts them). */
    public static final EntityType<Blaze> BLAZE = vanilla("blaze", Blaze::new, MobCategory.MONSTER, 0.6F, 1.8F,
            hostile(0.23D, 20.0D, 6.0D, 48.0D));
    /** Host: magma cubes (frost breath hurts them). */
    public static final EntityType<MagmaCube> MAGMA_CUBE = vanilla("magma_cube", MagmaCube::new, MobCategory.MONSTER, 1.04F, 1.04F,
            Mob.m_21552_().m_22268_(Attributes.f_22276_, 4.0D).m_22268_(Attributes.f_22279_, 0.2D));

    static {
        DefaultAttributes.suppliers().put(PLAYER, Player.m_36340_().m_22265_());
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", "player"), PLAYER);
    }

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private final int clientTrackingRange;
    private final int updateInterval;

    private EntityType(EntityFactory<T> factory, MobCategory category, float width, float height, int clientTrackingRange,
            int updateInterval) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.clientTrackingRange = clientTrackingRange;
        this.updateInterval = updateInterval;
    }

    /** Builds a vanilla type, enters its attributes (living types) and registers it under its id. */
    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityType<T> vanilla(String path, EntityFactory<T> factory, MobCategory category,
            float width, float height, AttributeSupplier.Builder attributes) {
        EntityType<T> type = new EntityType<>(factory, category, width, height, 8, 3);
        if (attributes != null) {
            DefaultAttributes.suppliers().put((EntityType<? extends LivingEntity>) (EntityType<?>) type, attributes.m_22265_());
        }
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("minecraft", path), type);
        return type;
    }

    /** The attribute set shared by the vanilla hostile mobs, from their speed, health, attack and follow range. */
    private static AttributeSupplier.Builder hostile(double speed, double health, double attack, double followRange) {
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22279_, speed)
                .m_22268_(Attributes.f_22276_, health)
                .m_22268_(Attributes.f_22281_, attack)
                .m_22268_(Attributes.f_22277_, followRange);
    }

    /** create: a new entity of this type in the level (not yet added to it). */
    public T m_20615_(Level level) {
        if (factory == null) {
            throw new IllegalStateException("Entities of this type cannot be created from their type: " + this);
        }
        return factory.m_20722_(this, level);
    }

    /** builtInRegistryHolder: the type's handle in the entity type registry. */
    public Holder.Reference<EntityType<?>> m_204041_() {
        return new Holder.Reference<>(ForgeRegistries.ENTITY_TYPES, this);
    }

    /** getWidth. */
    public float m_20678_() {
        return width;
    }

    /** getHeight. */
    public float m_20679_() {
        return height;
    }

    /** getDescriptionId: "entity.namespace.path" from the registry id. */
    public String m_20675_() {
        ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(this);
        if (id == null) {
            id = new ResourceLocation("minecraft", this == PLAYER ? "player" : "unregistered");
        }
        return "entity." + id.m_135827_() + "." + id.m_135815_();
    }

    @Override
    public String toString() {
        return m_20675_();
    }

    /**
     * Constructs an entity of a type.
     *
     * @param <T> the entity class
     */
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        /** create. */
        T m_20722_(EntityType<T> type, Level level);
    }

    /**
     * Builds an entity type: factory and category, then size and tracking settings.
     *
     * @param <T> the entity class
     */
    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of: a builder for entities made by the factory. */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        /** sized. */
        public Builder<T> m_20699_(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** clientTrackingRange (in chunks; stored only). */
        public Builder<T> m_20702_(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        /** updateInterval (in ticks; stored only). */
        public Builder<T> m_20717_(int interval) {
            this.updateInterval = interval;
            return this;
        }

        /** build: the id names the type for data fixing; the registry id comes from the registration. */
        public EntityType<T> m_20712_(String id) {
            return new EntityType<>(factory, category, width, height, clientTrackingRange, updateInterval);
        }
    }
}
