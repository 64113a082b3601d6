// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.core.particles.BlockParticleOption.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

/**
 * A particle showing a block's texture (e.g. break debris); counted under its type's id.
 */
public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    @Override
    public String id() {
        return type.id();
    }

    @Override
    public String toString() {
        return id() + " " + state;
    }
}
