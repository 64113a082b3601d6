// Stand-in of Minecraft 1.20.1 for the superman mod: a registry entry handle.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraftforge.registries.IForgeRegistry;

/**
 * A handle on a registered value.
 *
 * @param <T> the type of the value
 */
public interface Holder<T> {
    /**
     * The handle a registered object keeps on itself (e.g. {@code EntityType.m_204041_()}); its key is
     * looked up in the registry, so it answers once the object has been registered.
     *
     * @param <T> the type of the value
     */
    final class Reference<T> implements Holder<T> {
        private final IForgeRegistry<T> registry;
        private final T value;

        /** Host: the handle of {@code value} in {@code registry}. */
        public Reference(IForgeRegistry<T> registry, T value) {
            this.registry = registry;
            this.value = value;
        }

        /** The value's key; fails while the value is not registered. */
        public ResourceKey<T> m_205785_() {
            var id = registry.getKey(value);
            if (id == null) {
                throw new IllegalStateException("Trying to access unbound value: " + value);
            }
            return ResourceKey.m_135785_(registry.getRegistryKey(), id);
        }
    }
}
