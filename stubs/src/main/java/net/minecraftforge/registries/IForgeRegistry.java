// Stand-in of Forge for the superman mod: a registry of one kind of game object.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Id-to-value table of one registry (blocks, items, entity types, ...), filled by the mod's deferred
 * registers when the registration event runs, and by vanilla constants through {@link #register}.
 *
 * @param <V> the type of the entries
 */
public interface IForgeRegistry<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    /** The value registered under the id, or null. */
    V getValue(ResourceLocation id);

    /** The id the value was registered under, or null. */
    ResourceLocation getKey(V value);

    boolean containsKey(ResourceLocation id);

    /** Host: enters a value under an id (vanilla constants register themselves this way). */
    void register(ResourceLocation id, V value);
}
