package com.welneren.superman;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Positions of the baby pods and Fortress of Solitude consoles that world generation placed in one
 * level, kept as saved data under DATA_NAME in that level's own storage. The star map and the
 * fortress search read them so a generated site is found without scanning blocks. A new instance
 * holds no sites.
 */
public final class SupermanGeneratedSitesData extends SavedData {
    private static final String DATA_NAME = "superman_generated_sites";
    private static final String TAG_PODS = "Pods";
    private static final String TAG_FORTRESSES = "Fortresses";
    private static final String TAG_X = "X";
    private static final String TAG_Y = "Y";
    private static final String TAG_Z = "Z";
    /**
     * Sites are recorded from world-generation worker threads while the server thread may be
     * reading, and the level's data storage is not made for concurrent use, so every lookup
     * through get holds this lock.
     */
    private static final Object STORAGE_LOCK = new Object();

    /**
     * Each list keeps its sites in recording order; the key sets hold the packed positions, so a
     * site is recorded once however many chunk pieces report it.
     */
    private final List<BlockPos> pods = new ArrayList<>();
    private final Set<Long> podKeys = new HashSet<>();
    private final List<BlockPos> fortresses = new ArrayList<>();
    private final Set<Long> fortressKeys = new HashSet<>();

    /**
     * Each level keeps its own sites, so the star map and the fortress search answer for the level
     * the player stands in.
     */
    public static SupermanGeneratedSitesData get(ServerLevel level) {
        synchronized (STORAGE_LOCK) {
            return level.m_8895_().m_164861_(
                    SupermanGeneratedSitesData::load,
                    SupermanGeneratedSitesData::new,
                    DATA_NAME);
        }
    }

    /**
     * Called once for every chunk a pod piece touches, so repeats of the same position are
     * expected and ignored.
     */
    public static void recordPod(ServerLevel level, BlockPos pos) {
        get(level).addSite(pos, false);
    }

    /**
     * Takes the console position, which is what the fortress search wants to reach, not the
     * structure's center.
     */
    public static void recordFortress(ServerLevel level, BlockPos pos) {
        get(level).addSite(pos, true);
    }

    /**
     * Nearest by straight-line distance; empty when no fortress was recorded in this level.
     */
    public synchronized Optional<BlockPos> nearestFortress(BlockPos origin) {
        BlockPos nearest = null;
        double nearestDistance = Double.MAX_VALUE;
        for (BlockPos site : this.fortresses) {
            double distance = site.m_123331_(origin);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = site;
            }
        }
        return Optional.ofNullable(nearest);
    }

    private synchronized void addSite(BlockPos pos, boolean fortress) {
        Set<Long> keys = fortress ? this.fortressKeys : this.podKeys;
        // Only a new position calls m_77762_(), so a repeated report causes no save.
        if (keys.add(pos.m_121878_())) {
            // Stored immutable, since a caller may hand in a position it keeps changing.
            (fortress ? this.fortresses : this.pods).add(pos.m_7949_());
            this.m_77762_();
        }
    }

    /**
     * Writes both lists under TAG_PODS and TAG_FORTRESSES, the keys load reads.
     */
    @Override
    public synchronized CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128365_(TAG_PODS, writeSites(this.pods));
        tag.m_128365_(TAG_FORTRESSES, writeSites(this.fortresses));
        return tag;
    }

    /**
     * One compound per site, in recording order.
     */
    private static ListTag writeSites(List<BlockPos> sites) {
        ListTag list = new ListTag();
        for (BlockPos site : sites) {
            CompoundTag entry = new CompoundTag();
            entry.m_128405_(TAG_X, site.m_123341_());
            entry.m_128405_(TAG_Y, site.m_123342_());
            entry.m_128405_(TAG_Z, site.m_123343_());
            list.add(entry);
        }
        return list;
    }

    private static SupermanGeneratedSitesData load(CompoundTag tag) {
        SupermanGeneratedSitesData data = new SupermanGeneratedSitesData();
        readSites(tag.m_128437_(TAG_PODS, 10), data.pods, data.podKeys);
        readSites(tag.m_128437_(TAG_FORTRESSES, 10), data.fortresses, data.fortressKeys);
        return data;
    }

    private static void readSites(ListTag list, List<BlockPos> sites, Set<Long> keys) {
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            BlockPos site = new BlockPos(entry.m_128451_(TAG_X), entry.m_128451_(TAG_Y), entry.m_128451_(TAG_Z));
            // A hand-edited file could repeat a site; the key set drops the copy.
            if (keys.add(site.m_121878_())) {
                sites.add(site);
            }
        }
    }
}
