// Stand-in of Minecraft 1.20.1 for the superman mod: a typed key into a registry.
package net.minecraft.resources;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The id of an entry together with the id of the registry it belongs to. Keys are interned, so two
 * keys for the same entry are the same object and compare with {@code ==} (as the mod does for levels).
 *
 * @param <T> the type of the entry
 */
public final class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> INTERNED = new ConcurrentHashMap<>();

    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    /** The key of an entry of the given registry. */
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends net.minecraft.core.Registry<T>> registry,
            ResourceLocation location) {
        return (ResourceKey<T>) intern(registry.location, location);
    }

    /** The key of a registry itself (an entry of the root registry). */
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<net.minecraft.core.Registry<T>> m_135788_(ResourceLocation registryName) {
        return (ResourceKey<net.minecraft.core.Registry<T>>) intern(new ResourceLocation("root"), registryName);
    }

    /** The entry's id. */
    public ResourceLocation m_135782_() {
        return location;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }

    private static ResourceKey<?> intern(ResourceLocation registryName, ResourceLocation location) {
        return INTERNED.computeIfAbsent(registryName + " " + location, text -> new ResourceKey<>(registryName, location));
    }
}
