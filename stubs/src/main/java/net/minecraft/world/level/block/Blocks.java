// Stand-in of Minecraft 1.20.1 for the superman mod: the vanilla blocks the mod names.
package net.minecraft.world.level.block;


import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The vanilla blocks the mod refers to, each with a plain id, hardness (-1 unbreakable),
 * collision, and the flags the mod's rules read (replaceable, flammable, fluid); tags go by id. Each is
 * registered in {@link ForgeRegistries#BLOCKS} under {@code minecraft:<id>} when this class
 * loads. A few more vanilla blocks (campfire, candle, door, log, leaves, flower, sapling) are
 * registered without a field so the host can place them for the mod's block rules.
 */
public final class Blocks {
    /** AIR */
    public static final Block f_50016_ = register("air", new Block(Properties.m_284310_().m_280658_().m_60910_().m_280170_()));

    /** STONE */
    public static final Block f_50069_ = register("stone", new Block(Properties.m_284310_().m_60913_(1.5F, 6F)));

    /** WATER */
    public static final Block f_49990_ = register("water", new FluidBlock(Fluids.f_76193_, Properties.m_284310_().m_60913_(100.0F, 100.0F).m_60910_().m_280170_()));

    /** LAVA */
    public static final Block f_49991_ = register("lava", new FluidBlock(Fluids.f_76195_, Properties.m_284310_().m_60913_(100.0F, 100.0F).m_60910_().m_280170_()));

    /** SAND */
    public static final Block f_49992_ = register("sand", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));

    /** RED_SAND */
    public static final Block f_49993_ = register("red_sand", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));

    /** GOLD_ORE */
    public static final Block f_49995_ = register("gold_ore", new Block(Properties.m_284310_().m_60913_(3F, 3F)));

    /** DEEPSLATE_GOLD_ORE */
    public static final Block f_152467_ = register("deepslate_gold_ore", new Block(Properties.m_284310_().m_60913_(4.5F, 3F)));

    /** IRON_ORE */
    public static final Block f_49996_ = register("iron_ore", new Block(Properties.m_284310_().m_60913_(3F, 3F)));

    /** DEEPSLATE_IRON_ORE */
    public static final Block f_152468_ = register("deepslate_iron_ore", new Block(Properties.m_284310_().m_60913_(4.5F, 3F)));

    /** COAL_ORE */
    public static final Block f_49997_ = register("coal_ore", new Block(Properties.m_284310_().m_60913_(3F, 3F)));

    /** DEEPSLATE_COAL_ORE */
    public static final Block f_152469_ = register("deepslate_coal_ore", new Block(Properties.m_284310_().m_60913_(4.5F, 3F)));

    /** NETHER_GOLD_ORE */
    public static final Block f_49998_ = register("nether_gold_ore", new Block(Properties.m_284310_().m_60913_(3F, 3F)));

    /** COPPER_ORE */
    public static final Block f_152505_ = register("copper_ore", new Block(Properties.m_284310_().m_60913_(3F, 3F)));

    /** DEEPSLATE_COPPER_ORE */
    public static final Block f_152506_ = register("deepslate_copper_ore", new Block(Properties.m_284310_().m_60913_(4.5F, 3F)));

    /** DIAMOND_ORE */
    public static final Block f_50089_ = register("diamond_ore", new Block(Properties.m_284310_().m_60913_(3F, 3F)));

    /** DEEPSLATE_DIAMOND_ORE */
    public static final Block f_152474_ = register("deepslate_diamond_ore", new Block(Properties.m_284310_().m_60913_(4.5F, 3F)));

    /** EMERALD_ORE */
    public static final Block f_50264_ = register("emerald_ore", new Block(Properties.m_284310_().m_60913_(3F, 3F)));

    /** DEEPSLATE_EMERALD_ORE */
    public static final Block f_152479_ = register("deepslate_emerald_ore", new Block(Properties.m_284310_().m_60913_(4.5F, 3F)));

    /** REDSTONE_ORE */
    public static final Block f_50173_ = register("redstone_ore", new Block(Properties.m_284310_().m_60913_(3F, 3F)));

    /** DEEPSLATE_REDSTONE_ORE */
    public static final Block f_152473_ = register("deepslate_redstone_ore", new Block(Properties.m_284310_().m_60913_(4.5F, 3F)));

    /** LAPIS_ORE */
    public static final Block f_50059_ = register("lapis_ore", new Block(Properties.m_284310_().m_60913_(3F, 3F)));

    /** DEEPSLATE_LAPIS_ORE */
    public static final Block f_152472_ = register("deepslate_lapis_ore", new Block(Properties.m_284310_().m_60913_(4.5F, 3F)));

    /** NETHER_QUARTZ_ORE */
    public static final Block f_50331_ = register("nether_quartz_ore", new Block(Properties.m_284310_().m_60913_(3F, 3F)));

    /** ANCIENT_DEBRIS */
    public static final Block f_50722_ = register("ancient_debris", new Block(Properties.m_284310_().m_60913_(30F, 1200F)));

    /** COBWEB */
    public static final Block f_50033_ = register("cobweb", new Block(Properties.m_284310_().m_60913_(4.0F, 4.0F).m_60910_()));

    /** GRASS */
    public static final Block f_50034_ = register("grass", new Block(Properties.m_284310_().m_60910_().m_280170_().m_278183_()));

    /** FERN */
    public static final Block f_50035_ = register("fern", new Block(Properties.m_284310_().m_60910_().m_280170_().m_278183_()));

    /** DEAD_BUSH */
    public static final Block f_50036_ = register("dead_bush", new Block(Properties.m_284310_().m_60910_().m_280170_().m_278183_()));

    /** SEAGRASS */
    public static final Block f_50037_ = register("seagrass", new Block(Properties.m_284310_().m_60910_().m_280170_()));

    /** TALL_SEAGRASS */
    public static final Block f_50038_ = register("tall_seagrass", new Block(Properties.m_284310_().m_60910_().m_280170_()));

    /** SPONGE */
    public static final Block f_50056_ = register("sponge", new Block(Properties.m_284310_().m_60913_(0.6F, 0.6F)));

    /** WET_SPONGE */
    public static final Block f_50057_ = register("wet_sponge", new Block(Properties.m_284310_().m_60913_(0.6F, 0.6F)));

    /** GLASS */
    public static final Block f_50058_ = register("glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** BROWN_MUSHROOM */
    public static final Block f_50072_ = register("brown_mushroom", new Block(Properties.m_284310_().m_60910_()));

    /** RED_MUSHROOM */
    public static final Block f_50073_ = register("red_mushroom", new Block(Properties.m_284310_().m_60910_()));

    /** GOLD_BLOCK */
    public static final Block f_50074_ = register("gold_block", new Block(Properties.m_284310_().m_60913_(3F, 6F)));

    /** IRON_BLOCK */
    public static final Block f_50075_ = register("iron_block", new Block(Properties.m_284310_().m_60913_(5F, 6F)));

    /** TNT */
    public static final Block f_50077_ = register("tnt", new Block(Properties.m_284310_().m_60913_(0F, 0F).m_278183_()));

    /** OBSIDIAN */
    public static final Block f_50080_ = register("obsidian", new Block(Properties.m_284310_().m_60913_(50F, 1200F)));

    /** FIRE */
    public static final Block f_50083_ = register("fire", new BaseFireBlock(Properties.m_284310_().m_60910_().m_280170_()));

    /** SOUL_FIRE */
    public static final Block f_50084_ = register("soul_fire", new BaseFireBlock(Properties.m_284310_().m_60910_().m_280170_()));

    /** WHEAT */
    public static final Block f_50092_ = register("wheat", new Block(Properties.m_284310_().m_60910_()));

    /** SNOW */
    public static final Block f_50125_ = register("snow", new Block(Properties.m_284310_().m_60913_(0.1F, 0.1F).m_60910_().m_280170_()));

    /** ICE */
    public static final Block f_50126_ = register("ice", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));

    /** SNOW_BLOCK */
    public static final Block f_50127_ = register("snow_block", new Block(Properties.m_284310_().m_60913_(0.2F, 0.2F)));

    /** CACTUS */
    public static final Block f_50128_ = register("cactus", new Block(Properties.m_284310_().m_60913_(0.4F, 0.4F)));

    /** CLAY */
    public static final Block f_50129_ = register("clay", new Block(Properties.m_284310_().m_60913_(0.6F, 0.6F)));

    /** SUGAR_CANE */
    public static final Block f_50130_ = register("sugar_cane", new Block(Properties.m_284310_().m_60910_()));

    /** NETHERRACK */
    public static final Block f_50134_ = register("netherrack", new Block(Properties.m_284310_().m_60913_(0.4F, 0.4F)));

    /** NETHER_PORTAL */
    public static final Block f_50142_ = register("nether_portal", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F).m_60910_()));

    /** CARVED_PUMPKIN */
    public static final Block f_50143_ = register("carved_pumpkin", new Block(Properties.m_284310_().m_60913_(1F, 1F)));

    /** JACK_O_LANTERN */
    public static final Block f_50144_ = register("jack_o_lantern", new Block(Properties.m_284310_().m_60913_(1F, 1F)));

    /** GLASS_PANE */
    public static final Block f_50185_ = register("glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** VINE */
    public static final Block f_50191_ = register("vine", new Block(Properties.m_284310_().m_60910_().m_280170_().m_278183_()));

    /** LILY_PAD */
    public static final Block f_50196_ = register("lily_pad", new Block(Properties.m_284310_().m_60913_(0F, 0F)));

    /** NETHER_WART */
    public static final Block f_50200_ = register("nether_wart", new Block(Properties.m_284310_().m_60910_()));

    /** CARROTS */
    public static final Block f_50249_ = register("carrots", new Block(Properties.m_284310_().m_60910_()));

    /** POTATOES */
    public static final Block f_50250_ = register("potatoes", new Block(Properties.m_284310_().m_60910_()));

    /** CAULDRON */
    public static final Block f_50256_ = register("cauldron", new Block(Properties.m_284310_().m_60913_(2F, 2F)));

    /** LAVA_CAULDRON */
    public static final Block f_152477_ = register("lava_cauldron", new Block(Properties.m_284310_().m_60913_(2F, 2F)));

    /** END_PORTAL */
    public static final Block f_50257_ = register("end_portal", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F).m_60910_()));

    /** END_PORTAL_FRAME */
    public static final Block f_50258_ = register("end_portal_frame", new Block(Properties.m_284310_().m_60913_(-1F, 3600000F)));

    /** EMERALD_BLOCK */
    public static final Block f_50268_ = register("emerald_block", new Block(Properties.m_284310_().m_60913_(5F, 6F)));

    /** QUARTZ_PILLAR */
    public static final Block f_50282_ = register("quartz_pillar", new Block(Properties.m_284310_().m_60913_(0.8F, 0.8F)));

    /** QUARTZ_BLOCK */
    public static final Block f_50333_ = register("quartz_block", new Block(Properties.m_284310_().m_60913_(0.8F, 0.8F)));

    /** HAY_BLOCK */
    public static final Block f_50335_ = register("hay_block", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F).m_278183_()));

    /** TERRACOTTA */
    public static final Block f_50352_ = register("terracotta", new Block(Properties.m_284310_().m_60913_(1.25F, 4.2F)));

    /** PACKED_ICE */
    public static final Block f_50354_ = register("packed_ice", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));

    /** TALL_GRASS */
    public static final Block f_50359_ = register("tall_grass", new Block(Properties.m_284310_().m_60910_().m_280170_().m_278183_()));

    /** LARGE_FERN */
    public static final Block f_50360_ = register("large_fern", new Block(Properties.m_284310_().m_60910_().m_280170_().m_278183_()));

    /** BARRIER */
    public static final Block f_50375_ = register("barrier", new Block(Properties.m_284310_().m_60913_(-1F, 3600000F)));

    /** GRASS_BLOCK */
    public static final Block f_50440_ = register("grass_block", new Block(Properties.m_284310_().m_60913_(0.6F, 0.6F)));

    /** BEETROOTS */
    public static final Block f_50444_ = register("beetroots", new Block(Properties.m_284310_().m_60910_()));

    /** FROSTED_ICE */
    public static final Block f_50449_ = register("frosted_ice", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));

    /** MAGMA_BLOCK */
    public static final Block f_50450_ = register("magma_block", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));

    /** SMOOTH_STONE */
    public static final Block f_50472_ = register("smooth_stone", new Block(Properties.m_284310_().m_60913_(2F, 6F)));

    /** DIRT */
    public static final Block f_50493_ = register("dirt", new Block(Properties.m_284310_().m_60913_(0.5F, 0.5F)));

    /** RED_CONCRETE */
    public static final Block f_50504_ = register("red_concrete", new Block(Properties.m_284310_().m_60913_(1.8F, 1.8F)));

    /** BLUE_ICE */
    public static final Block f_50568_ = register("blue_ice", new Block(Properties.m_284310_().m_60913_(2.8F, 2.8F)));

    /** BAMBOO_SAPLING */
    public static final Block f_50570_ = register("bamboo_sapling", new Block(Properties.m_284310_().m_60910_()));

    /** BAMBOO */
    public static final Block f_50571_ = register("bamboo", new Block(Properties.m_284310_().m_60913_(1F, 1F)));

    /** KELP */
    public static final Block f_50575_ = register("kelp", new Block(Properties.m_284310_().m_60910_()));

    /** KELP_PLANT */
    public static final Block f_50576_ = register("kelp_plant", new Block(Properties.m_284310_().m_60910_()));

    /** COBBLESTONE */
    public static final Block f_50652_ = register("cobblestone", new Block(Properties.m_284310_().m_60913_(2F, 6F)));

    /** SWEET_BERRY_BUSH */
    public static final Block f_50685_ = register("sweet_berry_bush", new Block(Properties.m_284310_().m_60910_().m_278183_()));

    /** OAK_PLANKS */
    public static final Block f_50705_ = register("oak_planks", new Block(Properties.m_284310_().m_60913_(2F, 3F).m_278183_()));

    /** SPRUCE_PLANKS */
    public static final Block f_50741_ = register("spruce_planks", new Block(Properties.m_284310_().m_60913_(2F, 3F).m_278183_()));

    /** BIRCH_PLANKS */
    public static final Block f_50742_ = register("birch_planks", new Block(Properties.m_284310_().m_60913_(2F, 3F).m_278183_()));

    /** NETHERITE_BLOCK */
    public static final Block f_50721_ = register("netherite_block", new Block(Properties.m_284310_().m_60913_(50F, 1200F)));

    /** CRYING_OBSIDIAN */
    public static final Block f_50723_ = register("crying_obsidian", new Block(Properties.m_284310_().m_60913_(50F, 1200F)));

    /** BLACKSTONE */
    public static final Block f_50730_ = register("blackstone", new Block(Properties.m_284310_().m_60913_(1.5F, 6F)));

    /** BEDROCK */
    public static final Block f_50752_ = register("bedrock", new Block(Properties.m_284310_().m_60913_(-1F, 3600000F)));

    /** GLOW_LICHEN */
    public static final Block f_152475_ = register("glow_lichen", new Block(Properties.m_284310_().m_60910_().m_280170_().m_278183_()));

    /** AMETHYST_BLOCK */
    public static final Block f_152490_ = register("amethyst_block", new Block(Properties.m_284310_().m_60913_(1.5F, 1.5F)));

    /** TINTED_GLASS */
    public static final Block f_152498_ = register("tinted_glass", new TintedGlassBlock(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** POWDER_SNOW */
    public static final Block f_152499_ = register("powder_snow", new Block(Properties.m_284310_().m_60913_(0.25F, 0.25F).m_60910_()));

    /** COPPER_BLOCK */
    public static final Block f_152559_ = register("copper_block", new Block(Properties.m_284310_().m_60913_(3F, 6F)));

    /** REINFORCED_DEEPSLATE */
    public static final Block f_220863_ = register("reinforced_deepslate", new Block(Properties.m_284310_().m_60913_(55F, 1200F)));

    /** PINK_PETALS */
    public static final Block f_271445_ = register("pink_petals", new Block(Properties.m_284310_().m_60910_().m_278183_()));

    /** WHITE_STAINED_GLASS */
    public static final Block f_50147_ = register("white_stained_glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** ORANGE_STAINED_GLASS */
    public static final Block f_50148_ = register("orange_stained_glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** MAGENTA_STAINED_GLASS */
    public static final Block f_50202_ = register("magenta_stained_glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** LIGHT_BLUE_STAINED_GLASS */
    public static final Block f_50203_ = register("light_blue_stained_glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** YELLOW_STAINED_GLASS */
    public static final Block f_50204_ = register("yellow_stained_glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** LIME_STAINED_GLASS */
    public static final Block f_50205_ = register("lime_stained_glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** PINK_STAINED_GLASS */
    public static final Block f_50206_ = register("pink_stained_glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** GRAY_STAINED_GLASS */
    public static final Block f_50207_ = register("gray_stained_glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** LIGHT_GRAY_STAINED_GLASS */
    public static final Block f_50208_ = register("light_gray_stained_glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** CYAN_STAINED_GLASS */
    public static final Block f_50209_ = register("cyan_stained_glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** PURPLE_STAINED_GLASS */
    public static final Block f_50210_ = register("purple_stained_glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** BLUE_STAINED_GLASS */
    public static final Block f_50211_ = register("blue_stained_glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** BROWN_STAINED_GLASS */
    public static final Block f_50212_ = register("brown_stained_glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** GREEN_STAINED_GLASS */
    public static final Block f_50213_ = register("green_stained_glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** RED_STAINED_GLASS */
    public static final Block f_50214_ = register("red_stained_glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** BLACK_STAINED_GLASS */
    public static final Block f_50215_ = register("black_stained_glass", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** WHITE_STAINED_GLASS_PANE */
    public static final Block f_50303_ = register("white_stained_glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** ORANGE_STAINED_GLASS_PANE */
    public static final Block f_50304_ = register("orange_stained_glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** MAGENTA_STAINED_GLASS_PANE */
    public static final Block f_50305_ = register("magenta_stained_glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** LIGHT_BLUE_STAINED_GLASS_PANE */
    public static final Block f_50306_ = register("light_blue_stained_glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** YELLOW_STAINED_GLASS_PANE */
    public static final Block f_50307_ = register("yellow_stained_glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** LIME_STAINED_GLASS_PANE */
    public static final Block f_50361_ = register("lime_stained_glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** PINK_STAINED_GLASS_PANE */
    public static final Block f_50362_ = register("pink_stained_glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** GRAY_STAINED_GLASS_PANE */
    public static final Block f_50363_ = register("gray_stained_glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** LIGHT_GRAY_STAINED_GLASS_PANE */
    public static final Block f_50364_ = register("light_gray_stained_glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** CYAN_STAINED_GLASS_PANE */
    public static final Block f_50365_ = register("cyan_stained_glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** PURPLE_STAINED_GLASS_PANE */
    public static final Block f_50366_ = register("purple_stained_glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** BLUE_STAINED_GLASS_PANE */
    public static final Block f_50367_ = register("blue_stained_glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** BROWN_STAINED_GLASS_PANE */
    public static final Block f_50368_ = register("brown_stained_glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** GREEN_STAINED_GLASS_PANE */
    public static final Block f_50369_ = register("green_stained_glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** RED_STAINED_GLASS_PANE */
    public static final Block f_50370_ = register("red_stained_glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    /** BLACK_STAINED_GLASS_PANE */
    public static final Block f_50371_ = register("black_stained_glass_pane", new Block(Properties.m_284310_().m_60913_(0.3F, 0.3F).m_60918_(SoundType.f_56744_).m_60955_()));

    static {
        // Minecraft keeps the campfire in a public CAMPFIRE field and gives it a wood sound and
        // light level 15 while lit; this stub gives it no field, no sound and no light level.
        register("campfire", new CampfireBlock(true, 1, Properties.m_284310_().m_60913_(2.0F, 2.0F).m_278183_().m_60955_()));
        // This stub makes the candle an AbstractCandleBlock directly, whose state holds only the
        // lit flag; in Minecraft AbstractCandleBlock is abstract, and the candle is a CandleBlock
        // whose state also holds a candle count from 1 to 4 and a waterlogged flag.
        register("candle", new AbstractCandleBlock(Properties.m_284310_().m_60913_(0.1F, 0.1F).m_60955_()));
        register("oak_door", new DoorBlock(Properties.m_284310_().m_60913_(3.0F, 3.0F).m_278183_().m_60955_()));
        // A plain Block here, so the log's state has no axis; in Minecraft oak_log is a rotated
        // pillar block whose state records which axis it lies along.
        register("oak_log", new Block(Properties.m_284310_().m_60913_(2.0F, 2.0F).m_278183_()));
        // Also a plain Block in this stub: Minecraft's oak leaves hold distance, persistent and
        // waterlogged properties and decay on random ticks when far from a log, which these leaves
        // never do.
        register("oak_leaves", new Block(Properties.m_284310_().m_60913_(0.2F, 0.2F).m_278183_().m_60955_()));
        // Minecraft's poppy is a flower block that only stays on soil-like ground; this plain
        // Block has no such placement rule.
        register("poppy", new Block(Properties.m_284310_().m_60910_().m_278183_()));
        // This sapling never grows: Minecraft's oak sapling keeps a growth stage in its state and
        // turns into a tree on random ticks or bone meal, while this plain Block has no state
        // properties.
        register("oak_sapling", new Block(Properties.m_284310_().m_60910_()));
    }

    private Blocks() {
    }

    /**
     * Puts the block into ForgeRegistries.BLOCKS under the minecraft namespace and hands it back
     * unchanged, so each field holds the registered object; Minecraft's own register writes into
     * its built-in block registry instead.
     */
    private static Block register(String id, Block block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation("minecraft", id), block);
        return block;
    }

    /** Water and lava: blocks whose state holds a fluid source. */
    private static final class FluidBlock extends Block {
        private final Fluid fluid;

        FluidBlock(Fluid fluid, Properties properties) {
            super(properties);
            this.fluid = fluid;
        }

        @Override
        protected FluidState m_5888_(BlockState state) {
            // Gives the fluid's source state whatever the block state is; in Minecraft a
            // LiquidBlock at level 0 gives the source, while a higher level gives a flowing or
            // falling fluid state.
            return Fluids.sourceOf(fluid);
        }
    }
}
