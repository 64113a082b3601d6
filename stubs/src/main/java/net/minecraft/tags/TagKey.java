// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.tags.TagKey.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.resources.ResourceLocation;

/**
 * A named tag of some registry, holding the ids of its members. Vanilla tags (BlockTags, FluidTags,
 * DamageTypeTags, ItemTags) hold the vanilla members by id; item and other tags also take the members
 * that data packs on the class path (the mod's {@code data/<ns>/tags/...}) list, as the game loads them.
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
        return new TagKey<>(location.toString(), shipped(registry.m_135782_(), location, Set.of()));
    }

    /**
     * Host: the members of the tag file {@code data/<ns>/tags/<registry folder>/<path>.json} in every
     * data pack on the class path, added to the vanilla members (or in their place with "replace").
     * Nested tag references ("#...") are not followed.
     */
    static Set<String> shipped(ResourceLocation registry, ResourceLocation tag, Set<String> vanilla) {
        String folder = Map.of("item", "items", "block", "blocks", "entity_type", "entity_types", "fluid", "fluids")
                .getOrDefault(registry.m_135815_(), registry.m_135815_());
        Set<String> members = new HashSet<>(vanilla);
        try {
            Enumeration<URL> files = TagKey.class.getClassLoader()
                    .getResources("data/" + tag.m_135827_() + "/tags/" + folder + "/" + tag.m_135815_() + ".json");
            while (files.hasMoreElements()) {
                String json;
                try (InputStream in = files.nextElement().openStream()) {
                    json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                if (json.matches("(?s).*\"replace\"\\s*:\\s*true.*")) {
                    members.clear();
                }
                Matcher values = Pattern.compile("\"values\"\\s*:\\s*\\[([^\\]]*)]").matcher(json);
                Matcher id = Pattern.compile("\"([^\"#]+)\"").matcher(values.find() ? values.group(1) : "");
                while (id.find()) {
                    members.add(id.group(1));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return members;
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
