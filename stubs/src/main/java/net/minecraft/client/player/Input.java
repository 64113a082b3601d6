// Stand-in of Minecraft 1.20.1 for the superman mod: the local player's movement input.
package net.minecraft.client.player;

import net.minecraft.client.Options;

/**
 * The local player's movement input of the current tick, read from the held movement keys.
 */
public class Input {
    /** leftImpulse: 1 for left, -1 for right. */
    public float f_108566_;
    /** forwardImpulse: 1 for forward, -1 for back. */
    public float f_108567_;
    /** up: forward held. */
    public boolean f_108568_;
    /** down: back held. */
    public boolean f_108569_;
    /** left held. */
    public boolean f_108570_;
    /** right held. */
    public boolean f_108571_;
    /** jumping. */
    public boolean f_108572_;
    /** shiftKeyDown: sneak held. */
    public boolean f_108573_;

    /** Host: reads the held movement keys, as the keyboard input does at the start of a client tick. */
    public void readKeys(Options options) {
        f_108568_ = options.f_92085_.m_90857_();
        f_108569_ = options.f_92087_.m_90857_();
        f_108570_ = options.f_92086_.m_90857_();
        f_108571_ = options.f_92088_.m_90857_();
        f_108572_ = options.f_92089_.m_90857_();
        f_108573_ = options.f_92090_.m_90857_();
        f_108567_ = f_108568_ == f_108569_ ? 0.0F : f_108568_ ? 1.0F : -1.0F;
        f_108566_ = f_108570_ == f_108571_ ? 0.0F : f_108570_ ? 1.0F : -1.0F;
    }
}
