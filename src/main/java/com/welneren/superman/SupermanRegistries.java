/*
 * Declares the superman namespace's blocks, items, entity types, mob effects and creative tab as
 * deferred entries. Their objects are built by suppliers only when Forge fires each registry's
 * event, after register(IEventBus) has hooked the five DeferredRegister instances onto the mod
 * bus. Fortress blocks go through registerBlock, which pairs each with a same-named BlockItem, and
 * share one property recipe from fortressProperties. Kryptonite blocks and ores are registered
 * bare, and their items are declared by hand further down. Many item suppliers and the tab's entry
 * list call get() on earlier RegistryObjects, which works only because those suppliers run after
 * the entries they read are registered.
 */
package com.welneren.superman;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.HoeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DropExperienceBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TintedGlassBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Static holder whose public fields are all DeferredRegisters or RegistryObjects; reading a
 * RegistryObject's value before its registry event has fired fails.
 */
public final class SupermanRegistries {
    /**
     * Every register uses the namespace "superman", so an entry named fortress_wall becomes
     * superman:fortress_wall in its registry. These five registers must stay above all other
     * fields: static initializers run top to bottom, and registerBlock and kryptoniteEffect use
     * BLOCKS, ITEMS and MOB_EFFECTS while the fields below are being initialized.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "superman");

    /**
     * Holds two kinds of entry: items declared by hand below, and the BlockItems that
     * registerBlock adds for each block it registers. Names must be unique across both kinds;
     * registering the same name twice throws, which is why the kryptonite blocks skip
     * registerBlock.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "superman");

    /**
     * Holds the arrow projectile, KRYPTO and ZOD types; names here may repeat item names because
     * each register keeps its own set of names.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "superman");

    public static final DeferredRegister<MobEffect> MOB_EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "superman");

    /**
     * Created from a registry key instead of a ForgeRegistries entry, unlike the four registers
     * above, but it is hooked onto the bus in register the same way.
     */
    public static final DeferredRegister<CreativeModeTab> CREATIVE_MODE_TABS =
            DeferredRegister.create(Registries.f_279569_, "superman");

    /**
     * Builds its properties inline, with its own 4.0F and 8.0F pair instead of the shared
     * fortressProperties values, yet still goes through registerBlock and so gets a BlockItem
     * named baby_pod.
     */
    public static final RegistryObject<Block> BABY_POD =
            registerBlock("baby_pod", () -> new Block(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50075_)
                            .m_60913_(4.0F, 8.0F)
                            .m_60918_(SoundType.f_56725_)
                            .m_60955_()));

    /**
     * Each fortress block from here on passes a base block, map colour, sound, lightLevel and
     * noOcclusion flag to fortressProperties; only the last two arguments change which optional
     * calls are made there.
     */
    public static final RegistryObject<Block> FORTRESS_CONSOLE =
            registerBlock("fortress_console", () -> new Block(fortressProperties(Blocks.f_50333_, MapColor.f_283828_, SoundType.f_154654_, 6, false)));

    public static final RegistryObject<Block> HOUSE_OF_EL_TERMINAL =
            registerBlock("house_of_el_terminal", () -> new Block(fortressProperties(Blocks.f_50333_, MapColor.f_283811_, SoundType.f_56744_, 8, true)));

    public static final RegistryObject<Block> GENESIS_CRYSTAL =
            registerBlock("genesis_crystal", () -> new Block(fortressProperties(Blocks.f_152490_, MapColor.f_283828_, SoundType.f_154654_, 12, true)));

    public static final RegistryObject<Block> SOLAR_LENS =
            registerBlock("solar_lens", () -> new Block(fortressProperties(Blocks.f_50058_, MapColor.f_283757_, SoundType.f_56744_, 9, true)));

    public static final RegistryObject<Block> KRYPTONIAN_CRYSTAL_BLOCK =
            registerBlock("kryptonian_crystal_block", () -> new Block(fortressProperties(Blocks.f_152490_, MapColor.f_283772_, SoundType.f_154654_, 10, false)));

    public static final RegistryObject<Block> TRAINING_EMITTER =
            registerBlock("training_emitter", () -> new Block(fortressProperties(Blocks.f_50075_, MapColor.f_283869_, SoundType.f_56743_, 7, false)));

    public static final RegistryObject<Block> FORTRESS_DOOR =
            registerBlock("fortress_door", () -> new Block(fortressProperties(Blocks.f_50075_, MapColor.f_283869_, SoundType.f_56744_, 5, false)));

    public static final RegistryObject<Block> FORTRESS_ARCHIVE =
            registerBlock("fortress_archive", () -> new Block(fortressProperties(Blocks.f_50333_, MapColor.f_283869_, SoundType.f_154654_, 10, true)));

    public static final RegistryObject<Block> SUIT_ARCHIVE =
            registerBlock("suit_archive", () -> new Block(fortressProperties(Blocks.f_50333_, MapColor.f_283913_, SoundType.f_154654_, 9, true)));

    /**
     * Carries the largest lightLevel in this file, 15, which fortressProperties turns into a
     * function returning 15 for every state.
     */
    public static final RegistryObject<Block> SOLAR_RESTORATION_CRYSTAL =
            registerBlock("solar_restoration_crystal", () -> new Block(fortressProperties(Blocks.f_152490_, MapColor.f_283757_, SoundType.f_154654_, 15, true)));

    public static final RegistryObject<Block> FORTRESS_WALL =
            registerBlock("fortress_wall", () -> new Block(fortressProperties(Blocks.f_50333_, MapColor.f_283811_, SoundType.f_154654_, 12, false)));

    public static final RegistryObject<Block> FORTRESS_FLOOR =
            registerBlock("fortress_floor", () -> new Block(fortressProperties(Blocks.f_50472_, MapColor.f_283828_, SoundType.f_154660_, 12, false)));

    public static final RegistryObject<Block> HOUSE_OF_EL_EMBLEM =
            registerBlock("house_of_el_emblem", () -> new Block(fortressProperties(Blocks.f_50282_, MapColor.f_283913_, SoundType.f_56743_, 4, false)));

    public static final RegistryObject<Block> FORTRESS_TECH_PANEL =
            registerBlock("fortress_tech_panel", () -> new Block(fortressProperties(Blocks.f_152559_, MapColor.f_283772_, SoundType.f_56743_, 6, false)));

    public static final RegistryObject<Block> FORTRESS_SUPPORT =
            registerBlock("fortress_support", () -> new Block(fortressProperties(Blocks.f_50333_, MapColor.f_283869_, SoundType.f_154654_, 12, false)));

    public static final RegistryObject<Block> TRAINING_PLATFORM =
            registerBlock("training_platform", () -> new Block(fortressProperties(Blocks.f_50472_, MapColor.f_283869_, SoundType.f_154654_, 5, false)));

    public static final RegistryObject<Block> TRAINING_PODIUM =
            registerBlock("training_podium", () -> new Block(fortressProperties(Blocks.f_152490_, MapColor.f_283772_, SoundType.f_154654_, 11, false)));

    public static final RegistryObject<Block> SOLAR_RECHARGE_PLATFORM =
            registerBlock("solar_recharge_platform", () -> new Block(fortressProperties(Blocks.f_50472_, MapColor.f_283757_, SoundType.f_154654_, 8, false)));

    public static final RegistryObject<Block> HOUSE_OF_EL_RED_CRYSTAL =
            registerBlock("house_of_el_red_crystal", () -> new Block(fortressProperties(Blocks.f_50504_, MapColor.f_283913_, SoundType.f_154654_, 3, false)));

    public static final RegistryObject<Block> HOUSE_OF_EL_GOLD_CRYSTAL =
            registerBlock("house_of_el_gold_crystal", () -> new Block(fortressProperties(Blocks.f_50074_, MapColor.f_283757_, SoundType.f_154654_, 5, false)));

    /**
     * A TintedGlassBlock instead of a plain Block, and the one fortress block with lightLevel 0,
     * so fortressProperties attaches no light function and only the noOcclusion call applies.
     */
    public static final RegistryObject<Block> KRYPTONIAN_SOLAR_GLASS =
            registerBlock("kryptonian_solar_glass", () -> new TintedGlassBlock(fortressProperties(Blocks.f_152498_, MapColor.f_283869_, SoundType.f_56744_, 0, true)));

    /**
     * Registered on BLOCKS directly instead of through registerBlock; its item,
     * KRYPTONITE_BLOCK_ITEM, is declared by hand under the same name, which registerBlock would
     * already have taken. The constant function state -> 5 gives every state the value 5.
     */
    public static final RegistryObject<Block> KRYPTONITE_BLOCK =
            BLOCKS.register("kryptonite_block", () -> new Block(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50268_)
                            .m_284180_(MapColor.f_283916_)
                            .m_60913_(4.5F, 6.0F)
                            .m_60918_(SoundType.f_154654_)
                            .m_60953_(state -> 5)));

    /**
     * The UniformInt built from 3 and 7 is the experience range this DropExperienceBlock draws
     * from when broken; the coloured ores below pass 0 and 0 instead.
     */
    public static final RegistryObject<Block> KRYPTONITE_ORE =
            BLOCKS.register("kryptonite_ore", () -> new DropExperienceBlock(
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50089_)
                            .m_284180_(MapColor.f_283916_)
                            .m_60913_(3.0F, 3.0F),
                    UniformInt.m_146622_(3, 7)));

    /**
     * The seven coloured kryptonite blocks share creativeKryptoniteBlock's settings and differ
     * only in map colour and light value, for example 8 here and 12 for platinum.
     */
    public static final RegistryObject<Block> GOLD_KRYPTONITE_BLOCK =
            BLOCKS.register("gold_kryptonite_block", () -> creativeKryptoniteBlock(MapColor.f_283757_, 8));

    /**
     * Each coloured ore is built by creativeKryptoniteOre, whose experience range is fixed at 0 to
     * 0 whatever the colour.
     */
    public static final RegistryObject<Block> GOLD_KRYPTONITE_ORE =
            BLOCKS.register("gold_kryptonite_ore", () -> creativeKryptoniteOre(MapColor.f_283757_));

    public static final RegistryObject<Block> RED_KRYPTONITE_BLOCK =
            BLOCKS.register("red_kryptonite_block", () -> creativeKryptoniteBlock(MapColor.f_283913_, 6));

    public static final RegistryObject<Block> RED_KRYPTONITE_ORE =
            BLOCKS.register("red_kryptonite_ore", () -> creativeKryptoniteOre(MapColor.f_283913_));

    public static final RegistryObject<Block> BLUE_KRYPTONITE_BLOCK =
            BLOCKS.register("blue_kryptonite_block", () -> creativeKryptoniteBlock(MapColor.f_283743_, 6));

    public static final RegistryObject<Block> BLUE_KRYPTONITE_ORE =
            BLOCKS.register("blue_kryptonite_ore", () -> creativeKryptoniteOre(MapColor.f_283743_));

    public static final RegistryObject<Block> SILVER_KRYPTONITE_BLOCK =
            BLOCKS.register("silver_kryptonite_block", () -> creativeKryptoniteBlock(MapColor.f_283906_, 7));

    public static final RegistryObject<Block> SILVER_KRYPTONITE_ORE =
            BLOCKS.register("silver_kryptonite_ore", () -> creativeKryptoniteOre(MapColor.f_283906_));

    public static final RegistryObject<Block> X_KRYPTONITE_BLOCK =
            BLOCKS.register("x_kryptonite_block", () -> creativeKryptoniteBlock(MapColor.f_283895_, 9));

    public static final RegistryObject<Block> X_KRYPTONITE_ORE =
            BLOCKS.register("x_kryptonite_ore", () -> creativeKryptoniteOre(MapColor.f_283895_));

    public static final RegistryObject<Block> PINK_KRYPTONITE_BLOCK =
            BLOCKS.register("pink_kryptonite_block", () -> creativeKryptoniteBlock(MapColor.f_283765_, 7));

    public static final RegistryObject<Block> PINK_KRYPTONITE_ORE =
            BLOCKS.register("pink_kryptonite_ore", () -> creativeKryptoniteOre(MapColor.f_283765_));

    public static final RegistryObject<Block> PLATINUM_KRYPTONITE_BLOCK =
            BLOCKS.register("platinum_kryptonite_block", () -> creativeKryptoniteBlock(MapColor.f_283811_, 12));

    public static final RegistryObject<Block> PLATINUM_KRYPTONITE_ORE =
            BLOCKS.register("platinum_kryptonite_ore", () -> creativeKryptoniteOre(MapColor.f_283811_));

    /**
     * Eight effects, each a KryptonitePoisoningEffect built by kryptoniteEffect; the hex int is
     * passed as its color, and the category is the only other thing that varies. Five are HARMFUL,
     * X and platinum are BENEFICIAL and pink is NEUTRAL, even though all share the _poisoning
     * suffix.
     */
    public static final RegistryObject<MobEffect> GREEN_KRYPTONITE_POISONING =
            kryptoniteEffect("green_kryptonite_poisoning", MobEffectCategory.HARMFUL, 0x50F060);

    public static final RegistryObject<MobEffect> RED_KRYPTONITE_POISONING =
            kryptoniteEffect("red_kryptonite_poisoning", MobEffectCategory.HARMFUL, 0xF04444);

    public static final RegistryObject<MobEffect> GOLD_KRYPTONITE_POISONING =
            kryptoniteEffect("gold_kryptonite_poisoning", MobEffectCategory.HARMFUL, 0xFFD84A);

    public static final RegistryObject<MobEffect> BLUE_KRYPTONITE_POISONING =
            kryptoniteEffect("blue_kryptonite_poisoning", MobEffectCategory.HARMFUL, 0x448CFF);

    public static final RegistryObject<MobEffect> X_KRYPTONITE_POISONING =
            kryptoniteEffect("x_kryptonite_poisoning", MobEffectCategory.BENEFICIAL, 0xFF7A24);

    public static final RegistryObject<MobEffect> PLATINUM_KRYPTONITE_POISONING =
            kryptoniteEffect("platinum_kryptonite_poisoning", MobEffectCategory.BENEFICIAL, 0xE8F8FF);

    public static final RegistryObject<MobEffect> SILVER_KRYPTONITE_POISONING =
            kryptoniteEffect("silver_kryptonite_poisoning", MobEffectCategory.HARMFUL, 0xBFC7D5);

    public static final RegistryObject<MobEffect> PINK_KRYPTONITE_POISONING =
            kryptoniteEffect("pink_kryptonite_poisoning", MobEffectCategory.NEUTRAL, 0xFF78C8);

    /**
     * This supplier calls KRYPTONITE_BLOCK.get(), which works only because Forge fills the block
     * registry before it runs item suppliers; the same call made directly in a field initializer
     * would fail during class initialization.
     */
    public static final RegistryObject<Item> KRYPTONITE_BLOCK_ITEM =
            ITEMS.register("kryptonite_block", () -> new BlockItem(KRYPTONITE_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> KRYPTONITE_ORE_ITEM =
            ITEMS.register("kryptonite_ore", () -> new BlockItem(KRYPTONITE_ORE.get(), new Item.Properties()));

    /**
     * Each kryptonite colour gets three items in this file: a raw item like this one, plus
     * BlockItems for its block and its ore, all sharing the colour prefix.
     */
    public static final RegistryObject<Item> KRYPTONITE =
            ITEMS.register("kryptonite", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> GOLD_KRYPTONITE_BLOCK_ITEM =
            ITEMS.register("gold_kryptonite_block", () -> new BlockItem(GOLD_KRYPTONITE_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> GOLD_KRYPTONITE_ORE_ITEM =
            ITEMS.register("gold_kryptonite_ore", () -> new BlockItem(GOLD_KRYPTONITE_ORE.get(), new Item.Properties()));

    public static final RegistryObject<Item> GOLD_KRYPTONITE =
            ITEMS.register("gold_kryptonite", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> RED_KRYPTONITE_BLOCK_ITEM =
            ITEMS.register("red_kryptonite_block", () -> new BlockItem(RED_KRYPTONITE_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> RED_KRYPTONITE_ORE_ITEM =
            ITEMS.register("red_kryptonite_ore", () -> new BlockItem(RED_KRYPTONITE_ORE.get(), new Item.Properties()));

    public static final RegistryObject<Item> RED_KRYPTONITE =
            ITEMS.register("red_kryptonite", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> BLUE_KRYPTONITE_BLOCK_ITEM =
            ITEMS.register("blue_kryptonite_block", () -> new BlockItem(BLUE_KRYPTONITE_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> BLUE_KRYPTONITE_ORE_ITEM =
            ITEMS.register("blue_kryptonite_ore", () -> new BlockItem(BLUE_KRYPTONITE_ORE.get(), new Item.Properties()));

    public static final RegistryObject<Item> BLUE_KRYPTONITE =
            ITEMS.register("blue_kryptonite", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> SILVER_KRYPTONITE_BLOCK_ITEM =
            ITEMS.register("silver_kryptonite_block", () -> new BlockItem(SILVER_KRYPTONITE_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> SILVER_KRYPTONITE_ORE_ITEM =
            ITEMS.register("silver_kryptonite_ore", () -> new BlockItem(SILVER_KRYPTONITE_ORE.get(), new Item.Properties()));

    public static final RegistryObject<Item> SILVER_KRYPTONITE =
            ITEMS.register("silver_kryptonite", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> X_KRYPTONITE_BLOCK_ITEM =
            ITEMS.register("x_kryptonite_block", () -> new BlockItem(X_KRYPTONITE_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> X_KRYPTONITE_ORE_ITEM =
            ITEMS.register("x_kryptonite_ore", () -> new BlockItem(X_KRYPTONITE_ORE.get(), new Item.Properties()));

    public static final RegistryObject<Item> X_KRYPTONITE =
            ITEMS.register("x_kryptonite", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> PINK_KRYPTONITE_BLOCK_ITEM =
            ITEMS.register("pink_kryptonite_block", () -> new BlockItem(PINK_KRYPTONITE_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> PINK_KRYPTONITE_ORE_ITEM =
            ITEMS.register("pink_kryptonite_ore", () -> new BlockItem(PINK_KRYPTONITE_ORE.get(), new Item.Properties()));

    public static final RegistryObject<Item> PINK_KRYPTONITE =
            ITEMS.register("pink_kryptonite", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> PLATINUM_KRYPTONITE_BLOCK_ITEM =
            ITEMS.register("platinum_kryptonite_block", () -> new BlockItem(PLATINUM_KRYPTONITE_BLOCK.get(), new Item.Properties()));

    public static final RegistryObject<Item> PLATINUM_KRYPTONITE_ORE_ITEM =
            ITEMS.register("platinum_kryptonite_ore", () -> new BlockItem(PLATINUM_KRYPTONITE_ORE.get(), new Item.Properties()));

    public static final RegistryObject<Item> PLATINUM_KRYPTONITE =
            ITEMS.register("platinum_kryptonite", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> POD_CORE =
            ITEMS.register("pod_core", () -> new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> HOUSE_OF_EL_STAR_MAP =
            ITEMS.register("house_of_el_star_map", () -> new Item(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> KRYPTONIAN_CRYSTAL_SHARD =
            ITEMS.register("kryptonian_crystal_shard", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> FORTRESS_KEY_CRYSTAL =
            ITEMS.register("fortress_key_crystal", () -> new Item(new Item.Properties().m_41487_(1)));

    /**
     * The four kryptonite armour pieces differ only in ArmorItem.Type; the material and the
     * single-stack properties are the same for all, and their behaviour comes from
     * KryptoniteArmorItem.
     */
    public static final RegistryObject<Item> KRYPTONITE_HELMET =
            ITEMS.register("kryptonite_helmet", () -> new KryptoniteArmorItem(
                    SupermanArmorMaterial.KRYPTONITE,
                    ArmorItem.Type.HELMET,
                    new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> KRYPTONITE_CHESTPLATE =
            ITEMS.register("kryptonite_chestplate", () -> new KryptoniteArmorItem(
                    SupermanArmorMaterial.KRYPTONITE,
                    ArmorItem.Type.CHESTPLATE,
                    new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> KRYPTONITE_LEGGINGS =
            ITEMS.register("kryptonite_leggings", () -> new KryptoniteArmorItem(
                    SupermanArmorMaterial.KRYPTONITE,
                    ArmorItem.Type.LEGGINGS,
                    new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> KRYPTONITE_BOOTS =
            ITEMS.register("kryptonite_boots", () -> new KryptoniteArmorItem(
                    SupermanArmorMaterial.KRYPTONITE,
                    ArmorItem.Type.BOOTS,
                    new Item.Properties().m_41487_(1)));

    /**
     * All five tools use KryptoniteToolTier.KRYPTONITE. The number after the tier is added to the
     * tier's attack damage, and the last number is the attack speed modifier; the sword adds 3 and
     * uses -2.4F.
     */
    public static final RegistryObject<Item> KRYPTONITE_SWORD =
            ITEMS.register("kryptonite_sword", () -> new SwordItem(
                    KryptoniteToolTier.KRYPTONITE,
                    3,
                    -2.4F,
                    new Item.Properties()));

    public static final RegistryObject<Item> KRYPTONITE_PICKAXE =
            ITEMS.register("kryptonite_pickaxe", () -> new PickaxeItem(
                    KryptoniteToolTier.KRYPTONITE,
                    1,
                    -2.8F,
                    new Item.Properties()));

    public static final RegistryObject<Item> KRYPTONITE_AXE =
            ITEMS.register("kryptonite_axe", () -> new AxeItem(
                    KryptoniteToolTier.KRYPTONITE,
                    5.0F,
                    -3.0F,
                    new Item.Properties()));

    public static final RegistryObject<Item> KRYPTONITE_SHOVEL =
            ITEMS.register("kryptonite_shovel", () -> new ShovelItem(
                    KryptoniteToolTier.KRYPTONITE,
                    1.5F,
                    -3.0F,
                    new Item.Properties()));

    /**
     * The hoe's -3 is taken off the tier's attack damage, and its 0.0F speed modifier is the
     * highest of the five tools.
     */
    public static final RegistryObject<Item> KRYPTONITE_HOE =
            ITEMS.register("kryptonite_hoe", () -> new HoeItem(
                    KryptoniteToolTier.KRYPTONITE,
                    -3,
                    0.0F,
                    new Item.Properties()));

    /**
     * The item form of the arrow; the in-world projectile is the separate KRYPTONITE_ARROW_ENTITY
     * type, registered under the same name in ENTITY_TYPES without a clash.
     */
    public static final RegistryObject<Item> KRYPTONITE_ARROW =
            ITEMS.register("kryptonite_arrow", () -> new KryptoniteArrowItem(new Item.Properties()));

    /**
     * The supplier builds the type only when the entity registry fires;
     * KryptoniteArrowProjectile::new is passed along with MobCategory.MISC, and the string in the
     * last builder call repeats the registry name.
     */
    public static final RegistryObject<EntityType<KryptoniteArrowProjectile>> KRYPTONITE_ARROW_ENTITY =
            ENTITY_TYPES.register("kryptonite_arrow", () -> EntityType.Builder
                    .<KryptoniteArrowProjectile>m_20704_(KryptoniteArrowProjectile::new, MobCategory.MISC)
                    .m_20699_(0.5F, 0.5F)
                    .m_20702_(4)
                    .m_20717_(20)
                    .m_20712_("kryptonite_arrow"));

    /**
     * Registered as a CREATURE with its own numeric settings; KRYPTO_SPAWN_EGG below refers to
     * this field.
     */
    public static final RegistryObject<EntityType<KryptoEntity>> KRYPTO =
            ENTITY_TYPES.register("krypto", () -> EntityType.Builder
                    .<KryptoEntity>m_20704_(KryptoEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.6F, 0.85F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20712_("krypto"));

    /** Player-sized (0.6 x 1.8), the humanoid that ZodRenderer draws. */
    public static final RegistryObject<EntityType<ZodEntity>> ZOD =
            ENTITY_TYPES.register("zod", () -> EntityType.Builder
                    .<ZodEntity>m_20704_(ZodEntity::new, MobCategory.MONSTER)
                    .m_20699_(0.6F, 1.8F)
                    .m_20702_(10)
                    .m_20717_(1)
                    .m_20712_("zod"));

    /**
     * KRYPTO itself is passed, not KRYPTO.get(): ForgeSpawnEggItem takes a supplier, so the egg
     * can be built in the item registry before the entity type is available. The two ints are the
     * egg's base and spot colours.
     */
    public static final RegistryObject<Item> KRYPTO_SPAWN_EGG =
            ITEMS.register("krypto_spawn_egg", () -> new ForgeSpawnEggItem(KRYPTO, 0xF6F2E8, 0xC8202F, new Item.Properties()));

    public static final RegistryObject<Item> BIG_BONE =
            ITEMS.register("big_bone", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> BIG_BEEF =
            ITEMS.register("big_beef", () -> new Item(new Item.Properties()));

    public static final RegistryObject<Item> KRYPTONIAN_COLLAR =
            ITEMS.register("kryptonian_collar", () -> new KryptonianCollarItem(new Item.Properties().m_41487_(16)));

    public static final RegistryObject<Item> HOUSE_OF_EL_WHISTLE =
            ITEMS.register("house_of_el_whistle", () -> new KryptoWhistleItem(new Item.Properties().m_41487_(1)));

    /**
     * The only item here given Rarity.EPIC; all three property calls are chained on the same
     * Item.Properties.
     */
    public static final RegistryObject<Item> MINI_SUN =
            ITEMS.register("mini_sun", () -> new MiniSunItem(new Item.Properties()
                    .m_41487_(1)
                    .m_41486_()
                    .m_41497_(Rarity.EPIC)));

    public static final RegistryObject<Item> KRYPTONIAN_POWER_GUIDE =
            ITEMS.register("kryptonian_power_guide", () -> new KryptonianPowerGuideItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> KRYPTONITE_GUIDE =
            ITEMS.register("kryptonite_guide", () -> new KryptoniteGuideItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> KRYPTO_GUIDE =
            ITEMS.register("krypto_guide", () -> new KryptoGuideItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> DISGUISE_GLASSES =
            ITEMS.register("disguise_glasses", () -> new DisguiseGlassesItem(new Item.Properties().m_41487_(1)));

    /**
     * No helmet is registered for the SUPERMAN material here, so this chestplate, the first of the
     * set, is also what SUPERMAN_TAB uses for its icon.
     */
    public static final RegistryObject<Item> SUPERMAN_CHESTPLATE =
            ITEMS.register("superman_chestplate", () -> new SupermanArmorItem(
                    SupermanArmorMaterial.SUPERMAN,
                    ArmorItem.Type.CHESTPLATE,
                    new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> SUPERMAN_LEGGINGS =
            ITEMS.register("superman_leggings", () -> new SupermanArmorItem(
                    SupermanArmorMaterial.SUPERMAN,
                    ArmorItem.Type.LEGGINGS,
                    new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> SUPERMAN_BOOTS =
            ITEMS.register("superman_boots", () -> new SupermanArmorItem(
                    SupermanArmorMaterial.SUPERMAN,
                    ArmorItem.Type.BOOTS,
                    new Item.Properties().m_41487_(1)));

    /**
     * Same material and slot as SUPERMAN_CHESTPLATE; the only difference is the extra "fleischer"
     * string passed to SupermanArmorItem, and the two pieces after this follow the same pattern.
     */
    public static final RegistryObject<Item> FLEISCHER_CHESTPLATE =
            ITEMS.register("fleischer_chestplate", () -> new SupermanArmorItem(
                    SupermanArmorMaterial.SUPERMAN,
                    ArmorItem.Type.CHESTPLATE,
                    new Item.Properties().m_41487_(1),
                    "fleischer"));

    public static final RegistryObject<Item> FLEISCHER_LEGGINGS =
            ITEMS.register("fleischer_leggings", () -> new SupermanArmorItem(
                    SupermanArmorMaterial.SUPERMAN,
                    ArmorItem.Type.LEGGINGS,
                    new Item.Properties().m_41487_(1),
                    "fleischer"));

    public static final RegistryObject<Item> FLEISCHER_BOOTS =
            ITEMS.register("fleischer_boots", () -> new SupermanArmorItem(
                    SupermanArmorMaterial.SUPERMAN,
                    ArmorItem.Type.BOOTS,
                    new Item.Properties().m_41487_(1),
                    "fleischer"));

    /**
     * The icon is given as a supplier, so SUPERMAN_CHESTPLATE.get() runs only when the icon is
     * asked for, not when this tab object is built. The entries lambda also runs later, when the
     * tab's contents are built, by which time every RegistryObject it reads is filled.
     */
    public static final RegistryObject<CreativeModeTab> SUPERMAN_TAB =
            CREATIVE_MODE_TABS.register("superman", () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.superman"))
                    .m_257737_(() -> new ItemStack(SUPERMAN_CHESTPLATE.get()))
                    .m_257501_((parameters, output) -> {
                        // Blocks are wrapped in new ItemStack(Block), and the stack's item comes
                        // from the BlockItem that registerBlock paired with the block; a block
                        // registered without that pairing would not give its item here.
                        output.m_246342_(new ItemStack(BABY_POD.get()));
                        output.m_246342_(new ItemStack(FORTRESS_CONSOLE.get()));
                        output.m_246342_(new ItemStack(HOUSE_OF_EL_TERMINAL.get()));
                        output.m_246342_(new ItemStack(GENESIS_CRYSTAL.get()));
                        output.m_246342_(new ItemStack(SOLAR_LENS.get()));
                        output.m_246342_(new ItemStack(KRYPTONIAN_CRYSTAL_BLOCK.get()));
                        output.m_246342_(new ItemStack(TRAINING_EMITTER.get()));
                        output.m_246342_(new ItemStack(FORTRESS_DOOR.get()));
                        output.m_246342_(new ItemStack(FORTRESS_ARCHIVE.get()));
                        output.m_246342_(new ItemStack(SUIT_ARCHIVE.get()));
                        output.m_246342_(new ItemStack(SOLAR_RESTORATION_CRYSTAL.get()));
                        output.m_246342_(new ItemStack(FORTRESS_WALL.get()));
                        output.m_246342_(new ItemStack(FORTRESS_FLOOR.get()));
                        output.m_246342_(new ItemStack(HOUSE_OF_EL_EMBLEM.get()));
                        output.m_246342_(new ItemStack(FORTRESS_TECH_PANEL.get()));
                        output.m_246342_(new ItemStack(FORTRESS_SUPPORT.get()));
                        output.m_246342_(new ItemStack(TRAINING_PLATFORM.get()));
                        output.m_246342_(new ItemStack(TRAINING_PODIUM.get()));
                        output.m_246342_(new ItemStack(SOLAR_RECHARGE_PLATFORM.get()));
                        output.m_246342_(new ItemStack(HOUSE_OF_EL_RED_CRYSTAL.get()));
                        output.m_246342_(new ItemStack(HOUSE_OF_EL_GOLD_CRYSTAL.get()));
                        output.m_246342_(new ItemStack(KRYPTONIAN_SOLAR_GLASS.get()));
                        // From here on, items are handed over directly instead of as stacks. The
                        // kryptonite listing runs colour by colour with the raw item first, then
                        // block, then ore, which differs from the block, ore, raw order used for
                        // registration above.
                        output.m_246326_(KRYPTONITE.get());
                        output.m_246326_(KRYPTONITE_BLOCK_ITEM.get());
                        output.m_246326_(KRYPTONITE_ORE_ITEM.get());
                        output.m_246326_(GOLD_KRYPTONITE.get());
                        output.m_246326_(GOLD_KRYPTONITE_BLOCK_ITEM.get());
                        output.m_246326_(GOLD_KRYPTONITE_ORE_ITEM.get());
                        output.m_246326_(RED_KRYPTONITE.get());
                        output.m_246326_(RED_KRYPTONITE_BLOCK_ITEM.get());
                        output.m_246326_(RED_KRYPTONITE_ORE_ITEM.get());
                        output.m_246326_(BLUE_KRYPTONITE.get());
                        output.m_246326_(BLUE_KRYPTONITE_BLOCK_ITEM.get());
                        output.m_246326_(BLUE_KRYPTONITE_ORE_ITEM.get());
                        output.m_246326_(SILVER_KRYPTONITE.get());
                        output.m_246326_(SILVER_KRYPTONITE_BLOCK_ITEM.get());
                        output.m_246326_(SILVER_KRYPTONITE_ORE_ITEM.get());
                        output.m_246326_(X_KRYPTONITE.get());
                        output.m_246326_(X_KRYPTONITE_BLOCK_ITEM.get());
                        output.m_246326_(X_KRYPTONITE_ORE_ITEM.get());
                        output.m_246326_(PINK_KRYPTONITE.get());
                        output.m_246326_(PINK_KRYPTONITE_BLOCK_ITEM.get());
                        output.m_246326_(PINK_KRYPTONITE_ORE_ITEM.get());
                        output.m_246326_(PLATINUM_KRYPTONITE.get());
                        output.m_246326_(PLATINUM_KRYPTONITE_BLOCK_ITEM.get());
                        output.m_246326_(PLATINUM_KRYPTONITE_ORE_ITEM.get());
                        output.m_246326_(KRYPTONITE_HELMET.get());
                        output.m_246326_(KRYPTONITE_CHESTPLATE.get());
                        output.m_246326_(KRYPTONITE_LEGGINGS.get());
                        output.m_246326_(KRYPTONITE_BOOTS.get());
                        output.m_246326_(KRYPTONITE_SWORD.get());
                        output.m_246326_(KRYPTONITE_PICKAXE.get());
                        output.m_246326_(KRYPTONITE_AXE.get());
                        output.m_246326_(KRYPTONITE_SHOVEL.get());
                        output.m_246326_(KRYPTONITE_HOE.get());
                        output.m_246326_(KRYPTONITE_ARROW.get());
                        output.m_246326_(POD_CORE.get());
                        output.m_246326_(HOUSE_OF_EL_STAR_MAP.get());
                        output.m_246326_(KRYPTONIAN_CRYSTAL_SHARD.get());
                        output.m_246326_(FORTRESS_KEY_CRYSTAL.get());
                        output.m_246326_(BIG_BONE.get());
                        output.m_246326_(BIG_BEEF.get());
                        output.m_246326_(KRYPTONIAN_COLLAR.get());
                        output.m_246326_(HOUSE_OF_EL_WHISTLE.get());
                        output.m_246326_(MINI_SUN.get());
                        // The three guides are added as the stacks their classes' createGuide
                        // methods build, not as the bare KRYPTONIAN_POWER_GUIDE, KRYPTONITE_GUIDE
                        // and KRYPTO_GUIDE items.
                        output.m_246342_(KryptonianPowerGuideItem.createGuide());
                        output.m_246342_(KryptoniteGuideItem.createGuide());
                        output.m_246342_(KryptoGuideItem.createGuide());
                        output.m_246326_(DISGUISE_GLASSES.get());
                        output.m_246326_(KRYPTO_SPAWN_EGG.get());
                        output.m_246326_(SUPERMAN_CHESTPLATE.get());
                        output.m_246326_(SUPERMAN_LEGGINGS.get());
                        output.m_246326_(SUPERMAN_BOOTS.get());
                        output.m_246326_(FLEISCHER_CHESTPLATE.get());
                        output.m_246326_(FLEISCHER_LEGGINGS.get());
                        output.m_246326_(FLEISCHER_BOOTS.get());
                    })
                    .m_257652_());

    /**
     * Private and empty, because the class exists only for its static registrations.
     */
    private SupermanRegistries() {
    }

    /**
     * Registers the block and a BlockItem under the same name in BLOCKS and ITEMS, and returns the
     * block entry. For example, registerBlock("solar_lens", ...) yields superman:solar_lens in
     * both registries.
     */
    private static RegistryObject<Block> registerBlock(String name, Supplier<Block> supplier) {
        RegistryObject<Block> block = BLOCKS.register(name, supplier);
        // The item supplier captures the RegistryObject rather than a Block, so block.get() runs
        // only when the item registry fires, after blocks exist. Each call creates a fresh
        // Item.Properties, so no two fortress items share one.
        ITEMS.register(name, () -> new BlockItem(block.get(), new Item.Properties()));
        return block;
    }

    /**
     * Builds the shared recipe for fortress blocks. The properties start from base, and every
     * caller gets its colour and sound plus the fixed -1.0F/3600000.0F pair and
     * PushReaction.BLOCK. lightLevel and noOcclusion add calls only when asked for.
     */
    private static BlockBehaviour.Properties fortressProperties(Block base, MapColor color, SoundType sound, int lightLevel, boolean noOcclusion) {
        BlockBehaviour.Properties properties = BlockBehaviour.Properties.m_60926_(base)
                .m_284180_(color)
                .m_60913_(-1.0F, 3600000.0F)
                .m_60918_(sound)
                .m_278166_(PushReaction.BLOCK);
        // Only positive values attach a light function. The lambda captures lightLevel, so
        // GENESIS_CRYSTAL's 12 yields 12 for every state, while KRYPTONIAN_SOLAR_GLASS's 0 skips
        // this and keeps whatever the builder already had.
        if (lightLevel > 0) {
            properties.m_60953_(state -> lightLevel);
        }
        // Applied only for callers passing true, such as GENESIS_CRYSTAL and SOLAR_LENS; BABY_POD
        // makes the same call in its own inline properties.
        if (noOcclusion) {
            properties.m_60955_();
        }
        return properties;
    }

    private static Block kryptoniteBlock(MapColor color, int lightLevel) {
        return new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50268_)
                .m_284180_(color)
                .m_60913_(4.5F, 6.0F)
                .m_60918_(SoundType.f_154654_)
                .m_60953_(state -> lightLevel));
    }

    /**
     * A colour variant of KRYPTONITE_BLOCK's settings: the same base, 4.5F/6.0F pair and sound,
     * with the map colour and the constant light value supplied by the caller.
     */
    private static Block creativeKryptoniteBlock(MapColor color, int lightLevel) {
        return new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50268_)
                .m_284180_(color)
                .m_60913_(4.5F, 6.0F)
                .m_60918_(SoundType.f_154654_)
                .m_60953_(state -> lightLevel));
    }

    /**
     * Uses the same base and 3.0F/3.0F pair as KRYPTONITE_ORE, but the experience range is 0 to 0,
     * so these ores give no experience when broken, unlike the 3 to 7 of the green ore.
     */
    private static DropExperienceBlock creativeKryptoniteOre(MapColor color) {
        return new DropExperienceBlock(
                BlockBehaviour.Properties.m_60926_(Blocks.f_50089_)
                        .m_284180_(color)
                        .m_60913_(3.0F, 3.0F),
                UniformInt.m_146622_(0, 0));
    }

    /**
     * Registers a KryptonitePoisoningEffect under name; the supplier captures category and color
     * and runs when the mob effect registry fires, so each call must use a new name.
     */
    private static RegistryObject<MobEffect> kryptoniteEffect(String name, MobEffectCategory category, int color) {
        return MOB_EFFECTS.register(name, () -> new KryptonitePoisoningEffect(category, color));
    }

    private static DropExperienceBlock kryptoniteOre(MapColor color) {
        return new DropExperienceBlock(
                BlockBehaviour.Properties.m_60926_(Blocks.f_50089_)
                        .m_284180_(color)
                        .m_60913_(3.0F, 3.0F),
                UniformInt.m_146622_(2, 6));
    }

    /**
     * Must be called with the mod event bus during mod construction; until then none of the
     * suppliers above run, and any get() on these fields fails. The order of these five calls does
     * not set the registration order, because Forge fires each registry's event in its own order.
     */
    public static void register(IEventBus modEventBus) {
        BLOCKS.register(modEventBus);
        ITEMS.register(modEventBus);
        ENTITY_TYPES.register(modEventBus);
        MOB_EFFECTS.register(modEventBus);
        // Without this line SUPERMAN_TAB would never be registered, while the blocks, items,
        // entities and effects still would be.
        CREATIVE_MODE_TABS.register(modEventBus);
    }
}
