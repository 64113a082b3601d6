/*
 * Builds written-book item stacks and the styled text components that fill their pages. Callers
 * first build page components with the static styling helpers, then pass them in reading order to
 * create, which puts the title, author, a caller-chosen version entry and the serialized pages
 * into the stack's tag. The class holds no state, so its methods can be called in any order.
 * Contents links carry page numbers as plain strings, and each one must match the position of its
 * target page in the array handed to create.
 */
package com.welneren.superman;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class GuideBookFactory {
    /**
     * The private constructor has an empty body and keeps the class from being instantiated, so
     * everything is reached through its static methods.
     */
    private GuideBookFactory() {
    }

    /**
     * Pages are stored in varargs order, so the first component becomes the first page. Passing no
     * pages still writes an empty "pages" list.
     */
    static ItemStack create(
        String title,
        String author,
        String versionKey,
        int version,
        Component... pages
    ) {
        ItemStack stack = new ItemStack(Items.f_42615_);
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_("title", title);
        tag.m_128359_("author", author);
        tag.m_128379_("resolved", true);
        // The version goes under a key the caller chooses, so each guide keeps its own entry. The
        // two guide items below pass different keys.
        tag.m_128405_(versionKey, version);

        ListTag bookPages = new ListTag();
        // Each component is turned into a string by Component.Serializer and wrapped in a
        // StringTag, so the tag holds text rather than component objects.
        for (Component page : pages) {
            bookPages.add(
                StringTag.m_129297_(Component.Serializer.m_130703_(page))
            );
        }
        tag.m_128365_("pages", bookPages);
        return stack;
    }

    /**
     * Joins three parts into one component. The title is DARK_AQUA and BOLD, the subtitle sits two
     * blank lines below in BLACK, and the fixed "House of El Archives" line is DARK_GRAY. Each
     * appended part sets both boolean style flags itself, and the footer differs from the subtitle
     * only by passing true to m_131155_.
     */
    static MutableComponent cover(String title, String subtitle) {
        return Component.m_237113_(title)
            .m_130944_(ChatFormatting.DARK_AQUA, ChatFormatting.BOLD)
            .m_7220_(
                Component.m_237113_("\n\n" + subtitle)
                    .m_130938_(
                        style -> style.m_131140_(ChatFormatting.BLACK)
                            .m_131136_(false)
                            .m_131155_(false)
                    )
            )
            .m_7220_(
                Component.m_237113_("\n\nHouse of El Archives")
                    .m_130938_(
                        style -> style.m_131140_(ChatFormatting.DARK_GRAY)
                            .m_131136_(false)
                            .m_131155_(true)
                    )
            );
    }

    /**
     * Uses the same layout as quickPage except for the heading colour: GOLD here and DARK_GREEN
     * there, which tells ordinary pages apart from quick-reference pages.
     */
    static MutableComponent page(String title, String body) {
        return Component.m_237113_(title)
            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD)
            .m_7220_(
                Component.m_237113_("\n\n" + body)
                    .m_130938_(
                        style -> style.m_131140_(ChatFormatting.BLACK)
                            .m_131136_(false)
                            .m_131155_(false)
                    )
            );
    }

    static MutableComponent quickPage(String title, String body) {
        return Component.m_237113_(title)
            .m_130944_(ChatFormatting.DARK_GREEN, ChatFormatting.BOLD)
            .m_7220_(
                Component.m_237113_("\n\n" + body)
                    .m_130938_(
                        style -> style.m_131140_(ChatFormatting.BLACK)
                            .m_131136_(false)
                            .m_131155_(false)
                    )
            );
    }

    /**
     * Arguments are read as label and page pairs. The loop stops once no full pair is left, so an
     * odd count drops the last label: with five strings, indexes 0-1 and 2-3 become links and
     * index 4 is ignored. Empty input gives just the "Contents" heading.
     */
    static MutableComponent contents(String... labelsAndPages) {
        MutableComponent contents = Component.m_237113_("Contents")
            .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD);

        for (int index = 0; index + 1 < labelsAndPages.length; index += 2) {
            String label = labelsAndPages[index];
            String page = labelsAndPages[index + 1];
            // Each label starts on a new line in DARK_BLUE and carries a CHANGE_PAGE click event
            // holding the page string exactly as passed. Nothing here checks that the string is
            // numeric or within the book's page count.
            contents.m_7220_(
                Component.m_237113_("\n" + label)
                    .m_130938_(
                        style -> style.m_131140_(ChatFormatting.DARK_BLUE)
                            .m_131136_(false)
                            .m_131162_(true)
                            .m_131142_(
                                new ClickEvent(
                                    ClickEvent.Action.CHANGE_PAGE,
                                    page
                                )
                            )
                    )
            );
        }
        return contents;
    }
}
