// Stand-in of Minecraft 1.20.1 for the superman mod: an advancement.
package net.minecraft.advancements;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

/**
 * An advancement loaded from {@code data/<namespace>/advancements/<path>.json}: its id and the names
 * of its criteria (the keys of the file's "criteria" object), all of which must be awarded.
 */
public class Advancement {
    private final ResourceLocation id;
    private final List<String> criteria;

    /** Host: built by the advancement manager from a data file. */
    public Advancement(ResourceLocation id, List<String> criteria) {
        this.id = id;
        this.criteria = List.copyOf(criteria);
    }

    /** getId. */
    public ResourceLocation m_138327_() {
        return id;
    }

    /** The criterion names. */
    public List<String> m_138325_() {
        return criteria;
    }
}
