// Stand-in of Minecraft 1.20.1 for the superman mod: the registered kind of a structure.
package net.minecraft.world.level.levelgen.structure;

import com.mojang.serialization.Codec;

/**
 * A structure kind, given by the codec of its structure class.
 *
 * @param <S> the structure class
 */
@FunctionalInterface
public interface StructureType<S extends Structure> {
    /** codec */
    Codec<S> codec();
}
