// Stand-in of Forge for the superman mod: events that adjust the view of a frame.
package net.minecraftforge.client.event;

/**
 * Events posted on the game bus while a frame's view is set up.
 */
public abstract class ViewportEvent extends net.minecraftforge.eventbus.api.Event {
    /** Posted when the field of view of a frame is worked out; listeners may replace it. */
    public static class ComputeFov extends ViewportEvent {
        private double fov;

        /** Host: the event with the field of view computed so far, in degrees. */
        public ComputeFov(double fov) {
            this.fov = fov;
        }

        public double getFOV() {
            return fov;
        }

        public void setFOV(double fov) {
            this.fov = fov;
        }
    }
}
