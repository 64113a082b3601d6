// Stand-in of Minecraft 1.20.1 for the superman mod: the settings and hooks shared by all blocks.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

/**
 * The behaviour every block shares: its {@link Properties} (hardness, collision, sound, ...) and
 * the hooks a block kind may override (its fluid, whether it can stay where it is).
 */
public abstract class BlockBehaviour {
    final Properties properties;

    protected BlockBehaviour(Properties properties) {
        this.properties = properties;
    }

    /** getFluidState: the fluid a state of this block holds; none unless a fluid block says so. */
    protected FluidState m_5888_(BlockState state) {
        return Fluids.empty();
    }

    /** canSurvive: whether the block can stay at the position; plain blocks always can. */
    protected boolean m_7898_(BlockState state, LevelAccessor level, BlockPos pos) {
        return true;
    }

    /** getExplosionResistance. */
    public float m_7325_() {
        return properties.explosionResistance;
    }

    /**
     * The settings of a block. Setters change this instance and return it, so both chained and
     * unchained calls work.
     */
    public static class Properties {
        float destroyTime;
        float explosionResistance;
        boolean hasCollision = true;
        boolean isAir;
        boolean replaceable;
        boolean flammable;
        boolean canOcclude = true;
        SoundType soundType = SoundType.f_56742_;
        MapColor mapColor;
        PushReaction pushReaction = PushReaction.NORMAL;
        ToIntFunction<BlockState> lightEmission = state -> 0;

        private Properties() {
        }

        /** of: fresh settings (a solid, instantly breakable block). */
        public static Properties m_284310_() {
            return new Properties();
        }

        /** copy: the settings of an existing block. */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties source = block.properties;
            Properties copy = new Properties();
            copy.destroyTime = source.destroyTime;
            copy.explosionResistance = source.explosionResistance;
            copy.hasCollision = source.hasCollision;
            copy.isAir = source.isAir;
            copy.replaceable = source.replaceable;
            copy.flammable = source.flammable;
            copy.canOcclude = source.canOcclude;
            copy.soundType = source.soundType;
            copy.mapColor = source.mapColor;
            copy.pushReaction = source.pushReaction;
            copy.lightEmission = source.lightEmission;
            return copy;
        }

        /** strength: destroy time (hardness; -1 unbreakable) and explosion resistance. */
        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        /** sound */
        public Properties m_60918_(SoundType soundType) {
            this.soundType = soundType;
            return this;
        }

        /** lightLevel: the light each state gives off. */
        public Properties m_60953_(ToIntFunction<BlockState> lightEmission) {
            this.lightEmission = lightEmission;
            return this;
        }

        /** noOcclusion */
        public Properties m_60955_() {
            this.canOcclude = false;
            return this;
        }

        /** mapColor */
        public Properties m_284180_(MapColor mapColor) {
            this.mapColor = mapColor;
            return this;
        }

        /** pushReaction */
        public Properties m_278166_(PushReaction pushReaction) {
            this.pushReaction = pushReaction;
            return this;
        }

        /** noCollission: entities and rays pass through the block. */
        public Properties m_60910_() {
            this.hasCollision = false;
            this.canOcclude = false;
            return this;
        }

        /** replaceable: placing a block may overwrite this one (plants, fire, fluids). */
        public Properties m_280170_() {
            this.replaceable = true;
            return this;
        }

        /** air */
        public Properties m_280658_() {
            this.isAir = true;
            return this;
        }

        /** ignitedByLava: the block burns (read by isFlammable). */
        public Properties m_278183_() {
            this.flammable = true;
            return this;
        }
    }
}
