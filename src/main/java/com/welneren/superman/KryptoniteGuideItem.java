/*
 * Builds a fixed written book about Kryptonite variants and exposure. The item's m_7968_ override
 * returns createGuide(), which passes a title, the author "Jor-El", the VERSION_KEY and VERSION
 * pair and an ordered run of pages to GuideBookFactory.create, which assembles the stack. All page
 * content is literal text, so the guide comes out the same every time it is built.
 */
package com.welneren.superman;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.WrittenBookItem;

public final class KryptoniteGuideItem extends WrittenBookItem {


    /**
     * Used both as the book title and as the heading on the cover page.
     */
    public static final String TITLE = "A Guide to Kryptonite";

    public static final String VERSION_KEY = "kryptoniteGuideVersion";

    /**
     * Passed to GuideBookFactory.create alongside VERSION_KEY. Nothing here derives it from the
     * page text, so editing the pages leaves it unchanged unless it is raised by hand.
     */
    public static final int VERSION = 3;

    public KryptoniteGuideItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Builds a new guide on every call rather than caching one, so each result is a separate
     * ItemStack carrying the full page set.
     */
    @Override
    public ItemStack m_7968_() {

        return createGuide();
    }

    public static ItemStack createGuide() {
        // Pages are consumed in argument order: cover, contents, then eight topic pages. The
        // contents entries are title and page-number pairs of strings; with the cover as page 1
        // and contents as page 2, the numbers 3 to 10 follow the order of the pages after it. They
        // are literals, so adding, removing or reordering a page means editing them too. The
        // Exposure Rules text block drops its common indentation, and because its closing quotes
        // sit on the last text line it has no trailing newline.
        return GuideBookFactory.create(TITLE, "Jor-El", VERSION_KEY, VERSION,

                GuideBookFactory.cover(TITLE,
                        "Identification, exposure rules and field safety."),

                GuideBookFactory.contents(
                        "Exposure Rules", "3",
                        "Green", "4",
                        "Red & Silver", "5",
                        "Gold & Platinum", "6",
                        "Blue", "7",
                        "X-Kryptonite", "8",
                        "Pink", "9",
                        "Field Notes", "10"
                ),

                GuideBookFactory.quickPage(
                        "Exposure Rules",
                        """
                        Ordinary inventory slots shield Kryptonite. Exposure occurs when it is:
                        - held in either hand
                        - worn as armour
                        - dropped nearby
                        - placed as a block

                        Matching sources never stack on one target."""
                ),

                GuideBookFactory.page(
                        "Green Kryptonite",
                        "Drains a Kryptonian's Solar Energy, weakens them and causes "
                                + "mining fatigue. At zero Solar Energy it begins dealing damage.\n\n"
                                + "Poisoning lingers for ten seconds after exposure ends. "
                                + "Green is the only naturally obtainable Kryptonite."
                ),

                GuideBookFactory.page(
                        "Red & Silver",
                        "Red causes temporary nausea and slowness.\n\n"
                                + "Silver causes nausea, disturbing local sounds and personal "
                                + "visual effects.\n\n"
                                + "Their poisoning lingers for ten seconds after exposure ends."
                ),

                GuideBookFactory.page(
                        "Gold & Platinum",
                        "Gold suppresses Kryptonian powers for ten seconds at wider range; "
                                + "close contact or holding it removes them permanently.\n\n"
                                + "Platinum does the opposite for humans: temporary powers at "
                                + "range, permanent powers through close contact."
                ),

                GuideBookFactory.page(
                        "Blue Kryptonite",
                        "Affects Bizarro-type Kryptonians as Green Kryptonite affects "
                                + "standard Kryptonians. Its poisoning persists for ten seconds "
                                + "after exposure ends."
                ),

                GuideBookFactory.page(
                        "X-Kryptonite",
                        "Temporarily improves Krypto's strength, speed and durability. "
                                + "It also accelerates puppy growth.\n\n"
                                + "The effect remains briefly after Krypto leaves its range."
                ),

                GuideBookFactory.page(
                        "Pink Kryptonite",
                        "Nearby villagers become strongly drawn toward an exposed Superman. "
                                + "The effect is social rather than damaging."
                ),

                GuideBookFactory.page(
                        "Field Notes",
                        "All variants except Green are Creative-only in this Public edition.\n\n"
                                + "Use Kryptonite vision at Power Level 3 to locate nearby "
                                + "samples. Keep dangerous pieces in normal inventory slots "
                                + "until deliberately deploying them."
                )
        );
    }

}
