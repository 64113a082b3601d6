// Stand-in of Minecraft 1.20.1 for the superman mod: the registry type named in registry keys.
package net.minecraft.core;

/**
 * A registry of values of type T. The stand-in keeps its entries in Forge's registries
 * ({@link net.minecraftforge.registries.ForgeRegistries#get}); this type only names registry keys.
 *
 * @param <T> the type of the entries
 */
public interface Registry<T> {
}
