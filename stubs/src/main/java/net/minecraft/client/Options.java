// Stand-in of Minecraft 1.20.1 for the superman mod: the client options with the vanilla key mappings.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

/**
 * Client options: the vanilla movement and action key mappings (so the launcher can press them by
 * name), the hidden-GUI flag and the camera perspective.
 */
public class Options {
    private static final String MOVEMENT = "key.categories.movement";
    private static final String GAMEPLAY = "key.categories.gameplay";

    /** keyUp: forward. */
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", GLFW.GLFW_KEY_W, MOVEMENT);
    /** keyLeft. */
    public final KeyMapping f_92086_ = new KeyMapping("key.left", GLFW.GLFW_KEY_A, MOVEMENT);
    /** keyDown: back. */
    public final KeyMapping f_92087_ = new KeyMapping("key.back", GLFW.GLFW_KEY_S, MOVEMENT);
    /** keyRight. */
    public final KeyMapping f_92088_ = new KeyMapping("key.right", GLFW.GLFW_KEY_D, MOVEMENT);
    /** keyJump. */
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, MOVEMENT);
    /** keyShift: sneak. */
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, MOVEMENT);
    /** keySprint. */
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, MOVEMENT);
    /** keyTogglePerspective: F5, cycles the camera perspective. */
    public final KeyMapping keyTogglePerspective = new KeyMapping("key.togglePerspective", GLFW.GLFW_KEY_F5, "key.categories.misc");
    /** hideGui: F1 mode, off unless set. */
    public boolean f_92062_;
    private CameraType cameraType = CameraType.FIRST_PERSON;

    public Options() {
        // Attack and use (mouse buttons) are not read by the mod; they are made so the launcher
        // can press them by name like the other vanilla keys.
        new KeyMapping("key.attack", GLFW.GLFW_MOUSE_BUTTON_LEFT, GAMEPLAY);
        new KeyMapping("key.use", GLFW.GLFW_MOUSE_BUTTON_RIGHT, GAMEPLAY);
    }

    /** getCameraType. */
    public CameraType m_92176_() {
        return cameraType;
    }

    /** setCameraType. */
    public void setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
    }
}
