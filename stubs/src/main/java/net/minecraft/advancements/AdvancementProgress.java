// Stand-in of Minecraft 1.20.1 for the superman mod: a player's progress on one advancement.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Which criteria of an advancement a player has been awarded; done when all are.
 */
public class AdvancementProgress {
    private final List<String> criteria;
    private final Set<String> awarded = new LinkedHashSet<>();

    /** Host: the empty progress on an advancement. */
    public AdvancementProgress(Advancement advancement) {
        this.criteria = advancement.m_138325_();
    }

    /** isDone. */
    public boolean m_8193_() {
        return awarded.containsAll(criteria);
    }

    /** grantProgress: awards a criterion; false if it is unknown or was already awarded. */
    public boolean m_8196_(String criterion) {
        return criteria.contains(criterion) && awarded.add(criterion);
    }

    /** getRemainingCriteria: the criteria not yet awarded (a copy, so awarding while iterating is safe). */
    public Iterable<String> m_8219_() {
        List<String> remaining = new ArrayList<>(criteria);
        remaining.removeAll(awarded);
        return remaining;
    }
}
