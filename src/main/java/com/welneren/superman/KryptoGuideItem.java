/*
 * A written-book item whose stacks come pre-filled with the Krypto guide. The m_7968_ override and
 * the static createGuide both go through GuideBookFactory, so either path yields the same book.
 * That book has the title TITLE, the author "House of El", VERSION stored under VERSION_KEY, and
 * nine pages: a cover, a contents page and seven text pages. The contents page links by hard-coded
 * page number, so adding, removing or reordering pages means updating those numbers by hand.
 */
package com.welneren.superman;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.WrittenBookItem;

public final class KryptoGuideItem extends WrittenBookItem {
    public static final String TITLE = "A Guide to Krypto";
    public static final String VERSION_KEY = "kryptoGuideVersion";
    /**
     * Written into every generated stack under VERSION_KEY by GuideBookFactory.create. The value
     * is not read anywhere in this class.
     */
    public static final int VERSION = 2;

    public KryptoGuideItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public ItemStack m_7968_() {
        // Returns the full guide from createGuide in place of the superclass result, so a stack
        // obtained this way already has every page.
        return createGuide();
    }

    /**
     * Builds a new stack on every call and caches nothing, so any text edit here shows up in every
     * book created afterward.
     */
    public static ItemStack createGuide() {
        // Component order fixes the page numbers. The cover is page 1, the contents page 2, Quick
        // Start 3, Creating Krypto 4, and so on through Flight & Safety at 9, which matches the
        // strings in the contents call. Inserting a page shifts every later page by one, so the
        // contents strings must be edited to match. Labels in the contents call must also stay in
        // label and page pairs, or the last entry is dropped.
        return GuideBookFactory.create(
            TITLE,
            "House of El",
            VERSION_KEY,
            VERSION,
            GuideBookFactory.cover(
                TITLE,
                "How to raise, command and fly with Kryptonian dogs."
            ),
            GuideBookFactory.contents(
                "Quick Start", "3",
                "Creating Krypto", "4",
                "Taming & Care", "5",
                "Breeding", "6",
                "The Whistle", "7",
                "Target Commands", "8",
                "Flight & Safety", "9"
            ),
            GuideBookFactory.quickPage(
                "Quick Start",
                "1. Use a Kryptonian Collar on any wolf.\n"
                    + "2. Tame a wild Krypto with Big Bones.\n"
                    + "3. Breed owned adults with Big Beef.\n"
                    + "4. Right-click the whistle to call followers.\n"
                    + "5. Shift + Right-click it to toggle sit / follow."
            ),
            GuideBookFactory.page(
                "Creating Krypto",
                "Right-click any ordinary wolf with a Kryptonian Collar.\n\n"
                    + "A tamed wolf becomes a tamed Krypto with the same "
                    + "owner, name, age, collar colour and sitting state. "
                    + "A wild wolf remains wild."
            ),
            GuideBookFactory.page(
                "Taming & Care",
                "Use Big Bones to tame a wild Krypto.\n\nFeed Big Beef to an "
                    + "injured tamed Krypto to heal it. Seated Kryptos stay "
                    + "in place and do not follow, teleport or chase targets."
            ),
            GuideBookFactory.page(
                "Breeding",
                "Feed Big Beef to two healthy, adult, tamed Kryptos to "
                    + "breed them.\n\nPuppies have smaller capes and weaker "
                    + "powers. They cannot fly until grown. They mature "
                    + "naturally; nearby X-Kryptonite greatly accelerates "
                    + "growth."
            ),
            GuideBookFactory.page(
                "The Whistle",
                "Right-click the House of El Whistle to call every "
                    + "following Krypto you own in the current dimension."
                    + "\n\nShift + Right-click toggles all owned Kryptos "
                    + "between sit and follow. Seated Kryptos will not answer "
                    + "a normal call."
            ),
            GuideBookFactory.page(
                "Target Commands",
                "Look toward a target and press U to order all owned "
                    + "Kryptos to attack it. The targeting cone reaches "
                    + "64 blocks.\n\nPress Shift + U to clear their targets."
            ),
            GuideBookFactory.page(
                "Flight & Safety",
                "Adult Kryptos fly in formation behind their owner. "
                    + "Puppies that fall far behind teleport back unless "
                    + "seated.\n\nKryptos are strong and durable, but can "
                    + "still be hurt. X-Kryptonite temporarily improves adult "
                    + "strength, speed and durability."
            )
        );
    }
}
