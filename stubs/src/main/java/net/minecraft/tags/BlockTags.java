// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.tags.BlockTags.
package net.minecraft.tags;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.world.level.block.Block;

/**
 * The vanilla block tags the mod checks, each holding the vanilla member block ids.
 */
public final class BlockTags {
    private static final List<String> WOODS =
            List.of("oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "mangrove", "cherry");

    /** leaves. */
    public static final TagKey<Block> f_13035_ = tag("leaves", withSuffix(WOODS, "_leaves"),
            "azalea_leaves", "flowering_azalea_leaves");
    /** flowers: small and tall flowers plus the flowering plants. */
    public static final TagKey<Block> f_13041_ = tag("flowers", List.of(),
            "dandelion", "poppy", "blue_orchid", "allium", "azure_bluet", "red_tulip", "orange_tulip",
            "white_tulip", "pink_tulip", "oxeye_daisy", "cornflower", "lily_of_the_valley", "wither_rose",
            "torchflower", "sunflower", "lilac", "peony", "rose_bush", "pitcher_plant",
            "flowering_azalea_leaves", "flowering_azalea", "mangrove_propagule", "cherry_leaves", "pink_petals");
    /** saplings. */
    public static final TagKey<Block> f_13104_ = tag("saplings",
            withSuffix(List.of("oak", "spruce", "birch", "jungle", "acacia", "dark_oak", "cherry"), "_sapling"),
            "azalea", "flowering_azalea", "mangrove_propagule");
    /** crops. */
    public static final TagKey<Block> f_13073_ = tag("crops", List.of(),
            "wheat", "carrots", "potatoes", "beetroots", "melon_stem", "pumpkin_stem", "torchflower_crop",
            "pitcher_crop");
    /** logs: every log, wood and stem, stripped or not. */
    public static final TagKey<Block> f_13106_ = tag("logs", logs(), "crimson_stem", "warped_stem",
            "stripped_crimson_stem", "stripped_warped_stem", "crimson_hyphae", "warped_hyphae",
            "stripped_crimson_hyphae", "stripped_warped_hyphae");

    private BlockTags() {
    }

    private static List<String> withSuffix(List<String> names, String suffix) {
        return names.stream().map(name -> name + suffix).toList();
    }

    private static List<String> logs() {
        List<String> logs = new ArrayList<>();
        for (String wood : WOODS) {
            logs.addAll(List.of(wood + "_log", wood + "_wood", "stripped_" + wood + "_log", "stripped_" + wood + "_wood"));
        }
        return logs;
    }

    /**
     * Members are fixed here and data packs on the class path are never read, unlike the game,
     * where block tag contents are loaded from data packs and can be extended or replaced.
     */
    private static TagKey<Block> tag(String name, List<String> members, String... more) {
        Set<String> ids = new HashSet<>();
        members.forEach(member -> ids.add("minecraft:" + member));
        for (String member : more) {
            ids.add("minecraft:" + member);
        }
        return new TagKey<>("minecraft:" + name, ids);
    }
}
