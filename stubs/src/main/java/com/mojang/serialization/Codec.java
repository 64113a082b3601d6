// Stand-in of Mojang DataFixerUpper for the superman mod: a codec, as far as the mod names it.
package com.mojang.serialization;

/**
 * A serializer of values of type A. The mod only keeps structure codecs (from
 * {@code Structure.m_226607_}) and hands them to its structure types; nothing is encoded or decoded,
 * so the stand-in codec has no operations.
 *
 * @param <A> the type of the values
 */
public interface Codec<A> {
}
