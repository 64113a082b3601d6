/*
 * Persists one on/off flag for Superman emergencies as SavedData named
 * superman_emergency_settings. Callers use the static isEnabled and setEnabled, which both fetch
 * the instance through get, so nothing has to hold an instance.
 */
package com.welneren.superman;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class SupermanEmergencySettingsData extends SavedData {
    private static final String DATA_NAME = "superman_emergency_settings";
    private static final String TAG_ENABLED = "enabled";

    private boolean enabled;

    /**
     * Passes load for stored data and the no-argument constructor for a fresh instance, which
     * starts with enabled false.
     */
    public static SupermanEmergencySettingsData get(ServerLevel level) {
        return level.m_7654_().m_129783_().m_8895_().m_164861_(
                SupermanEmergencySettingsData::load,
                SupermanEmergencySettingsData::new,
                DATA_NAME);
    }

    public static boolean isEnabled(ServerLevel level) {
        return get(level).enabled;
    }

    public static void setEnabled(ServerLevel level, boolean enabled) {
        SupermanEmergencySettingsData data = get(level);
        // Only a real change updates the field and calls m_77762_, so repeating the current value
        // leaves the data untouched.
        if (data.enabled != enabled) {
            data.enabled = enabled;
            data.m_77762_();
        }
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128379_(TAG_ENABLED, this.enabled);
        return tag;
    }

    /**
     * Reads back the same "enabled" key that m_7176_ writes.
     */
    private static SupermanEmergencySettingsData load(CompoundTag tag) {
        SupermanEmergencySettingsData data = new SupermanEmergencySettingsData();
        data.enabled = tag.m_128471_(TAG_ENABLED);
        return data;
    }
}
