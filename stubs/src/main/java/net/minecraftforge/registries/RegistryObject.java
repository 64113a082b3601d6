// Stand-in of Forge for the superman mod: a handle on a deferred registration.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/**
 * What {@link DeferredRegister#register(String, Supplier)} returns: the id at once, the value once the
 * registration event of its registry has run.
 *
 * @param <T> the type of the registered value
 */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private T value;

    RegistryObject(ResourceLocation id) {
        this.id = id;
    }

    /** The registered value; fails before registration, like Forge. */
    @Override
    public T get() {
        if (value == null) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        return value;
    }

    public ResourceLocation getId() {
        return id;
    }

    void bind(T registered) {
        value = registered;
    }
}
