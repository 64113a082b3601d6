package com.welneren.superman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.util.Optional;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import standin.Launcher;

/** SupermanGeneratedSitesData: repeats recorded once, and both lists survive a save and load. */
class SitesDataRulesTest extends GameTest {
    @Test
    void sitesAreRecordedOnceAndSurviveASave() throws ReflectiveOperationException {
        SupermanGeneratedSitesData.recordFortress(Launcher.level(), new BlockPos(100, 120, 0));
        SupermanGeneratedSitesData.recordFortress(Launcher.level(), new BlockPos(100, 120, 0));
        SupermanGeneratedSitesData.recordFortress(Launcher.level(), new BlockPos(-300, 120, 0));
        SupermanGeneratedSitesData.recordPod(Launcher.level(), new BlockPos(5, 64, 5));
        SupermanGeneratedSitesData data = SupermanGeneratedSitesData.get(Launcher.level());
        CompoundTag saved = data.m_7176_(new CompoundTag());
        CompoundTag fortresses = saved.m_128469_("Fortresses");
        assertTrue(fortresses.m_128441_("1") && !fortresses.m_128441_("2"));
        assertTrue(saved.m_128469_("Pods").m_128441_("0") && !saved.m_128469_("Pods").m_128441_("1"));

        // load is what the data storage calls when the level is read back.
        Method load = SupermanGeneratedSitesData.class.getDeclaredMethod("load", CompoundTag.class);
        load.setAccessible(true);
        SupermanGeneratedSitesData loaded = (SupermanGeneratedSitesData) load.invoke(null, saved);
        assertEquals(Optional.of(new BlockPos(-300, 120, 0)), loaded.nearestFortress(new BlockPos(-200, 64, 0)));
        assertEquals(Optional.of(new BlockPos(100, 120, 0)), loaded.nearestFortress(new BlockPos(0, 64, 0)));
    }
}
