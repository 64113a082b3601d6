// Stand-in of Minecraft 1.20.1 for the superman mod: how much a model cube is grown.
package net.minecraft.client.model.geom.builders;

/**
 * How far a cube is grown on every side (armor layers are grown so they sit over the body).
 */
public final class CubeDeformation {
    /** NONE. */
    public static final CubeDeformation f_171458_ = new CubeDeformation(0.0F);

    final float grow;

    public CubeDeformation(float grow) {
        this.grow = grow;
    }

    @Override
    public String toString() {
        return "grow " + grow;
    }
}
