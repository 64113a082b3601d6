// Stand-in of Minecraft 1.20.1 for the superman mod: the camera perspective.
package net.minecraft.client;

/**
 * The camera perspective, cycled by the perspective key. The stand-in's camera stays at the player's
 * eyes; a perspective other than the first shows the player's own body in the frame.
 */
public enum CameraType {
    FIRST_PERSON,
    THIRD_PERSON_BACK,
    THIRD_PERSON_FRONT;

    /** cycle: the next perspective, back to the first after the last. */
    public CameraType cycle() {
        return values()[(ordinal() + 1) % values().length];
    }

    /** isFirstPerson. */
    public boolean m_90612_() {
        return this == FIRST_PERSON;
    }
}
