// Stand-in of Minecraft 1.20.1 for the superman mod: data a level keeps by name.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/**
 * Named data kept in a level's {@link net.minecraft.world.level.storage.DimensionDataStorage}.
 * Subclasses write themselves to a tag; the dirty flag records unsaved changes.
 */
public abstract class SavedData {
    private boolean dirty;

    /** save: writes the data into the tag and returns it. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty */
    public void m_77762_() {
        this.dirty = true;
    }
}
