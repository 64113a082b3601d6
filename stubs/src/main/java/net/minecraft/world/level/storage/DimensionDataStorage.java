// Stand-in of Minecraft 1.20.1 for the superman mod: a level's saved data by name.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Keeps {@link SavedData} by name for the life of the level (nothing is written to disk, so a
 * missing entry is always made fresh by the factory).
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> data = new HashMap<>();

    public DimensionDataStorage() {
    }

    /** computeIfAbsent: the data kept under the name, made by the factory the first time. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        return (T) data.computeIfAbsent(name, key -> factory.get());
    }
}
