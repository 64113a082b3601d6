// Stand-in of Minecraft 1.20.1 for the superman mod: one player's advancement progress.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;

/**
 * The progress of one player on each advancement. When an award completes an advancement, the game's
 * announcement is shown once as {@code [advancement] <id>}.
 */
public class PlayerAdvancements {
    private final Map<ResourceLocation, AdvancementProgress> progress = new HashMap<>();

    /** Host: empty progress (the server player creates its own). */
    public PlayerAdvancements() {
    }

    /** getOrStartProgress. */
    public AdvancementProgress m_135996_(Advancement advancement) {
        return progress.computeIfAbsent(advancement.m_138327_(), id -> new AdvancementProgress(advancement));
    }

    /** award: grants one criterion; true if that changed anything. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        AdvancementProgress current = m_135996_(advancement);
        boolean wasDone = current.m_8193_();
        if (!current.m_8196_(criterion)) {
            return false;
        }
        if (!wasDone && current.m_8193_()) {
            standin.Host.print("[advancement] " + advancement.m_138327_());
        }
        return true;
    }
}
