/*
 * A written-book item whose stacks come pre-filled with the Kryptonian power manual. The m_7968_
 * override and the static createGuide both build the book through GuideBookFactory, so either path
 * gives the same fifteen pages. Those pages are a cover, a contents page, two green
 * quick-reference control pages and eleven gold text pages. The author is "Jor-El", and VERSION is
 * stored under VERSION_KEY, which differs from the Krypto guide's key, so the two books keep
 * separate version entries. The contents page links by hard-coded page number, so any change to
 * page order or count must be mirrored in those strings.
 */
package com.welneren.superman;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.WrittenBookItem;

public final class KryptonianPowerGuideItem extends WrittenBookItem {
    public static final String TITLE = "Kryptonian Power Guide";
    public static final String VERSION_KEY = "supermanGuideVersion";
    /**
     * Written into every generated stack under VERSION_KEY by GuideBookFactory.create. The value
     * is not read anywhere in this class.
     */
    public static final int VERSION = 5;

    public KryptonianPowerGuideItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack m_7968_() {
        // Returns the full manual from createGuide in place of the superclass result, so a stack
        // obtained this way already has every page.
        return createGuide();
    }

    /**
     * Builds a new stack on every call and caches nothing, so text edits here reach every book
     * created afterward. Within this class the strings only feed book components; nothing here
     * reads them back or checks them against other code.
     */
    public static ItemStack createGuide() {
        // Component order fixes the page numbers: cover 1, contents 2, the two control pages 3 and
        // 4, then Power Levels 5, Level Unlocks 6, Solar Energy 7 and so on up to One Million 15.
        // The contents strings match these positions. The "Quick Controls" label points at page 3,
        // whose own title is "Controls: Powers". The action controls on page 4 and Level Unlocks
        // on page 6 have no contents entry and are reached by turning pages. Inserting a page
        // shifts every later number by one, and each affected contents string must be changed by
        // hand.
        return GuideBookFactory.create(
            TITLE,
            "Jor-El",
            VERSION_KEY,
            VERSION,
            GuideBookFactory.cover(
                TITLE,
                "A field manual for living as a Kryptonian in Minecraft."
            ),
            GuideBookFactory.contents(
                "Quick Controls", "3",
                "Power Levels", "5",
                "Solar Energy", "7",
                "Movement", "8",
                "Flight", "9",
                "Beams & Breath", "10",
                "Vision & Hearing", "11",
                "Strength", "12",
                "Terrain Powers", "13",
                "Suit & Fortress", "14",
                "One Million", "15"
            ),
            GuideBookFactory.quickPage(
                "Controls: Powers",
                "K  Super sprint\n"
                    + "C + Scroll  Select beam\n"
                    + "V  Use selected beam\n"
                    + "G + Scroll  Select vision\n"
                    + "H  Use selected vision\n"
                    + "J  Super hearing\n"
                    + "Z  Shockwave clap\n"
                    + "R  Tornado spin\n"
                    + "X  Solar flare"
            ),
            GuideBookFactory.quickPage(
                "Controls: Action",
                "F  Grab / drill modifier\n"
                    + "Y  Throw carried target\n"
                    + "M  Lift structure\n"
                    + "N  Store / equip suit\n"
                    + "U  Command Kryptos\n"
                    + "Shift + U  Clear target\n\n"
                    + "Jump twice  Hover\n"
                    + "Sprint + Forward  Fly"
            ),
            GuideBookFactory.page(
                "Power Levels",
                "Stay at full Solar Energy to progress. Time is cumulative "
                    + "and pauses whenever the bar dips.\n\n"
                    + "0 to 1: 5 min\n"
                    + "1 to 2: 10 min\n"
                    + "2 to 3: 15 min\n"
                    + "3 to 4: 20 min"
            ),
            GuideBookFactory.page(
                "Level Unlocks",
                "0: core movement, strength and night vision\n\n"
                    + "1: flight, senses, heat vision, throwing and suit\n\n"
                    + "2: boost, breath and lifting\n\n"
                    + "3: destructive powers\n\n"
                    + "4: strongest powers"
            ),
            GuideBookFactory.page(
                "Solar Energy",
                "Sunlight restores the yellow bar; higher altitude charges "
                    + "faster. Powers consume it. At zero, powers shut down "
                    + "until charge returns.\n\n"
                    + "Suit pieces each store 10 emergency Solar Energy and "
                    + "release it when your main reserve falls low."
            ),
            GuideBookFactory.page(
                "Movement",
                "K toggles super sprint. Sprint normally to use it.\n\n"
                    + "Jump while super sprinting for a super jump.\n\n"
                    + "Durability, punches, sprint, jump, night vision and "
                    + "carrying one human-sized target begin at Level 0."
            ),
            GuideBookFactory.page(
                "Flight",
                "Level 1: jump again while airborne to hover. Space and "
                    + "Shift move vertically.\n\n"
                    + "Move forward and hold Sprint for sprint flight. Keep "
                    + "Sprint held for 0.5 sec to enter boost at Level 2.\n\n"
                    + "Space disables directional flight when F is not held."
            ),
            GuideBookFactory.page(
                "Beams & Breath",
                "Hold C and scroll to choose; hold V to use.\n\n"
                    + "Level 1: heat vision\n"
                    + "Level 2: frost breath, super breath\n"
                    + "Level 4: strong heat vision\n\n"
                    + "The selected name appears briefly above the hotbar."
            ),
            GuideBookFactory.page(
                "Vision & Hearing",
                "Hold G and scroll to choose; press H to toggle.\n\n"
                    + "Level 0: night vision\n"
                    + "Level 1: X-ray vision\n"
                    + "Level 3: kryptonite vision\n\n"
                    + "J toggles super hearing at Level 1. It marks nearby "
                    + "players, villagers and urgent activity."
            ),
            GuideBookFactory.page(
                "Strength",
                "Tap F to grab or release. Hold F to auto-grab nearby "
                    + "targets. Level 2 allows one target per hand.\n\n"
                    + "Y throws the oldest held target from Level 1.\n\n"
                    + "M starts or ends block lifting at Level 2. Space and "
                    + "Shift move the load."
            ),
            GuideBookFactory.page(
                "Terrain Powers",
                "Level 3:\n"
                    + "- Z: shockwave clap\n"
                    + "- Shift + F: drill down\n"
                    + "- Space + F: drill up\n"
                    + "- Boost flight: tunnel\n"
                    + "- Throws: impact craters\n\n"
                    + "Level 4:\n"
                    + "- R: tornado spin\n"
                    + "- X: charged solar flare\n"
                    + "- Maximum lifting"
            ),
            GuideBookFactory.page(
                "Suit & Fortress",
                "At Level 1, claim the suit from the Fortress suit archive. "
                    + "N stores or equips the full suit. Disguise Glasses hide "
                    + "an equipped suit until removed.\n\n"
                    + "Carry the Key Crystal for doors. Fortress solar stations "
                    + "amplify recharge."
            ),
            GuideBookFactory.page(
                "One Million",
                "At Level 4, remain for one minute at the maximum "
                    + "solar-regeneration altitude while fully charged.\n\n"
                    + "The one-minute form grants invulnerability, unlimited "
                    + "solar power and greatly expanded speed and power. It "
                    + "then has a ten-minute cooldown."
            )
        );
    }
}
