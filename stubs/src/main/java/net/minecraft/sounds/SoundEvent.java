// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.sounds.SoundEvent.
package net.minecraft.sounds;

/**
 * A sound, known by its id (e.g. "minecraft:entity.generic.explode"). Nothing is played; the level
 * counts each sound call by this id.
 */
public class SoundEvent {
    private final String id;

    SoundEvent(String id) {
        this.id = id;
    }

    /** Host: the sound's id, by which the level counts the sounds played. */
    public String id() {
        return id;
    }

    @Override
    public String toString() {
        return id;
    }
}
