// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.tags.TagKey.
package net.minecraft.tags;

import java.util.Set;

/**
 * A named tag of some registry, holding the ids of its members. Vanilla tags (BlockTags, FluidTags,
 * DamageTypeTags) hold the vanilla members by id; a tag the mod creates holds nothing, because the mod
 * ships no data tags.
 */
public final class TagKey<T> {
    private final String id;
    private final Set<String> members;

    TagKey(String id, Set<String> members) {
        this.id = id;
        this.members = Set.copyOf(members);
    }

    /** create: the tag with that id in the given registry. */
    public static <T> TagKey<T> m_203882_(
            net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<T>> registry,
            net.minecraft.resources.ResourceLocation location) {
        return new TagKey<>(location.toString(), Set.of());
    }

    /**
     * Host: whether the member with that id (e.g. "minecraft:oak_log") is in this tag. Blocks, fluids
     * and damage types answer their tag checks with it.
     */
    public boolean contains(String memberId) {
        return members.contains(memberId);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof TagKey<?> tag && tag.id.equals(id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        return "#" + id;
    }
}
