// Stand-in of Minecraft 1.20.1 for the superman mod: the goals of a mob and the running ones.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Runs its goals each tick in priority order (lower number first): a running goal that can no longer
 * continue is stopped, a stopped goal that can be used is started, and every running goal is ticked.
 * There are no control flags, so goals of the same mob do not exclude each other.
 */
public class GoalSelector {
    private final List<Entry> entries = new ArrayList<>();

    /** addGoal. */
    public void m_25352_(int priority, Goal goal) {
        entries.add(new Entry(priority, goal));
        entries.sort(Comparator.comparingInt(entry -> entry.priority));
    }

    /** tick: called once per mob AI step. */
    public void m_25373_() {
        for (Entry entry : List.copyOf(entries)) {
            if (entry.running && !entry.goal.m_8045_()) {
                entry.running = false;
                entry.goal.m_8041_();
            } else if (!entry.running && entry.goal.m_8036_()) {
                entry.running = true;
                entry.goal.m_8056_();
            }
            if (entry.running) {
                entry.goal.m_8037_();
            }
        }
    }

    /** A goal with its priority and whether it runs. */
    private static final class Entry {
        private final int priority;
        private final Goal goal;
        private boolean running;

        private Entry(int priority, Goal goal) {
            this.priority = priority;
            this.goal = goal;
        }
    }
}
