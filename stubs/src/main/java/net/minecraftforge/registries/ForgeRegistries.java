// Stand-in of Forge for the superman mod: the registries by kind.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * The registries, one per registry key. The four named ones are those the mod creates deferred
 * registers for; any other key (creative tabs, structure types, ...) gets its registry on first use
 * through {@link #get}.
 */
public final class ForgeRegistries {
    private static final Map<ResourceKey<?>, IForgeRegistry<?>> REGISTRIES = new LinkedHashMap<>();

    public static final IForgeRegistry<net.minecraft.world.level.block.Block> BLOCKS =
            get(ResourceKey.m_135788_(new ResourceLocation("block")));
    public static final IForgeRegistry<net.minecraft.world.item.Item> ITEMS =
            get(ResourceKey.m_135788_(new ResourceLocation("item")));
    public static final IForgeRegistry<net.minecraft.world.entity.EntityType<?>> ENTITY_TYPES =
            get(ResourceKey.m_135788_(new ResourceLocation("entity_type")));
    public static final IForgeRegistry<net.minecraft.world.effect.MobEffect> MOB_EFFECTS =
            get(ResourceKey.m_135788_(new ResourceLocation("mob_effect")));

    private ForgeRegistries() {
    }

    /** Host: the registry for a registry key, made empty on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <V> IForgeRegistry<V> get(ResourceKey<? extends Registry<V>> key) {
        return (IForgeRegistry<V>) REGISTRIES.computeIfAbsent(key, k -> new Table<>((ResourceKey<Registry<V>>) key));
    }

    /** A plain registry: ids in registration order, and values back to their ids by identity. */
    private static final class Table<V> implements IForgeRegistry<V> {
        private final ResourceKey<Registry<V>> key;
        private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
        private final Map<V, ResourceLocation> idOf = new IdentityHashMap<>();

        Table(ResourceKey<Registry<V>> key) {
            this.key = key;
        }

        @Override
        public ResourceKey<Registry<V>> getRegistryKey() {
            return key;
        }

        @Override
        public V getValue(ResourceLocation id) {
            return byId.get(id);
        }

        @Override
        public ResourceLocation getKey(V value) {
            return idOf.get(value);
        }

        @Override
        public boolean containsKey(ResourceLocation id) {
            return byId.containsKey(id);
        }

        @Override
        public void register(ResourceLocation id, V value) {
            if (byId.containsKey(id)) {
                throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
            }
            byId.put(id, value);
            idOf.put(value, id);
        }
    }
}
