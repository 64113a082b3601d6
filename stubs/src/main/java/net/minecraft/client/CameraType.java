// Stand-in of Minecraft 1.20.1 for the superman mod: the camera perspective.
package net.minecraft.client;

/**
 * The camera perspective. The stand-in only ever views from the player's eyes.
 */
public enum CameraType {
    FIRST_PERSON;

    /** isFirstPerson. */
    public boolean m_90612_() {
        return this == FIRST_PERSON;
    }
}
