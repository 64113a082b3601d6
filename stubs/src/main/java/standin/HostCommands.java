// Stand-in host for the superman mod: the game's own commands that the launcher's lines use (not Minecraft's code).
package standin;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * {@code /give}, {@code /summon}, {@code /setblock}, {@code /tp}, {@code /time set} and
 * {@code /place structure}, registered in the same dispatcher as the mod's commands.
 */
final class HostCommands {
    private static final int ANY = Integer.MAX_VALUE;

    private HostCommands() {
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("give").then(word("item").executes(c -> give(c, 1))
                .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, 6400))
                        .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count"))))));
        dispatcher.register(Commands.m_82127_("summon").then(word("entity").executes(c -> summon(c, false, null))
                .then(xyz(c -> summon(c, true, null), Commands.m_82129_("nbt", HostCommands::customName)
                        .executes(c -> summon(c, true, c.getArgument("nbt", String.class)))))));
        dispatcher.register(Commands.m_82127_("setblock").then(xyz(null, word("block").executes(HostCommands::setBlock))));
        dispatcher.register(Commands.m_82127_("tp").then(xyz(c -> {
            BlockPos pos = pos(c);
            c.getSource().m_81375_().m_6021_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
            return 1;
        })));
        dispatcher.register(Commands.m_82127_("time").then(Commands.m_82127_("set")
                .then(Commands.m_82129_("ticks", IntegerArgumentType.integer(0, ANY)).executes(c -> {
                    c.getSource().m_81372_().m_8615_(IntegerArgumentType.getInteger(c, "ticks"));
                    return 1;
                }))));
        dispatcher.register(Commands.m_82127_("place").then(Commands.m_82127_("structure").then(word("id")
                .executes(c -> place(c, c.getSource().m_81375_().m_20183_()))
                .then(xyz(c -> place(c, pos(c)))))));
    }

    /**
     * An id such as {@code superman:kryptonite_sword}: Brigadier's word refuses the ':', so ids are
     * read as the game's resource-location argument reads them (a word that may hold ':' and '/').
     */
    private static ArgumentBuilder<CommandSourceStack, ?> word(String name) {
        return Commands.m_82129_(name, word -> {
            StringArgumentType.word().parse(word.replace(':', '_').replace('/', '_'));
            return word;
        });
    }

    /** x y z, then either runs the command or goes on to the next argument. */
    private static ArgumentBuilder<CommandSourceStack, ?> xyz(Command<CommandSourceStack> command) {
        return xyz(command, null);
    }

    private static ArgumentBuilder<CommandSourceStack, ?> xyz(Command<CommandSourceStack> command,
            ArgumentBuilder<CommandSourceStack, ?> next) {
        ArgumentBuilder<CommandSourceStack, ?> z = Commands.m_82129_("z", IntegerArgumentType.integer(-ANY, ANY));
        if (command != null) {
            z.executes(command);
        }
        if (next != null) {
            z.then(next);
        }
        return Commands.m_82129_("x", IntegerArgumentType.integer(-ANY, ANY))
                .then(Commands.m_82129_("y", IntegerArgumentType.integer(-ANY, ANY)).then(z));
    }

    private static BlockPos pos(CommandContext<CommandSourceStack> c) {
        return new BlockPos(IntegerArgumentType.getInteger(c, "x"), IntegerArgumentType.getInteger(c, "y"),
                IntegerArgumentType.getInteger(c, "z"));
    }

    private static ResourceLocation id(CommandContext<CommandSourceStack> c, String name) {
        String id = StringArgumentType.getString(c, name);
        return id.contains(":") ? new ResourceLocation(id) : new ResourceLocation("minecraft", id);
    }

    private static <V> V lookup(net.minecraftforge.registries.IForgeRegistry<V> registry, ResourceLocation id) {
        V value = registry.getValue(id);
        if (value == null) {
            throw new IllegalArgumentException("Unknown id " + id);
        }
        return value;
    }

    private static int give(CommandContext<CommandSourceStack> c, int count) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerPlayer player = c.getSource().m_81375_();
        Item item = lookup(ForgeRegistries.ITEMS, id(c, "item"));
        ItemStack stack = item.m_7968_();
        stack.m_41764_(count);
        player.m_150109_().m_36054_(stack);
        Host.print("[give] " + count + " " + ForgeRegistries.ITEMS.getKey(item));
        return count;
    }

    /**
     * The name in an entity tag such as {CustomName:"Bizarro"} (a name without spaces, as the line is
     * split on spaces); only CustomName is read, so a tag without it is refused.
     */
    private static String customName(String tag) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        java.util.regex.Matcher name = java.util.regex.Pattern.compile("\\{CustomName:\"([^\"]*)\"\\}").matcher(tag);
        if (!name.matches()) {
            throw new com.mojang.brigadier.exceptions.CommandSyntaxException("Only {CustomName:\"<name>\"} is read, not " + tag);
        }
        return name.group(1);
    }

    /**
     * Creates the entity at the position (or the player's), named if a name is given, and posts
     * FinalizeSpawn for mobs as Forge does.
     */
    private static int summon(CommandContext<CommandSourceStack> c, boolean at, String name) throws com.mojang.brigadier.exceptions.CommandSyntaxException {
        ServerLevel level = c.getSource().m_81372_();
        EntityType<?> type = lookup(ForgeRegistries.ENTITY_TYPES, id(c, "entity"));
        Entity entity = type.m_20615_(level);
        BlockPos pos = at ? pos(c) : c.getSource().m_81375_().m_20183_();
        entity.m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
        if (name != null) {
            entity.m_6593_(net.minecraft.network.chat.Component.m_237113_(name));
        }
        if (entity instanceof Mob mob) {
            MinecraftForge.EVENT_BUS.post(new MobSpawnEvent.FinalizeSpawn(mob));
        }
        level.m_7967_(entity);
        Host.print("[summon] " + entity.m_19879_() + " " + entity);
        return 1;
    }

    private static int setBlock(CommandContext<CommandSourceStack> c) {
        Block block = lookup(ForgeRegistries.BLOCKS, id(c, "block"));
        c.getSource().m_81372_().m_46597_(pos(c), block.m_49966_());
        return 1;
    }

    /** Runs the structure's own generation and pieces into the level, as world generation would. */
    private static int place(CommandContext<CommandSourceStack> c, BlockPos pos) {
        ResourceLocation id = id(c, "id");
        StructureType<?> type = lookup(ForgeRegistries.get(net.minecraft.core.registries.Registries.f_256938_), id);
        BoundingBox box = Structure.fromType(type).generate(c.getSource().m_81372_(), id, pos);
        Host.print(box == null ? "[place] " + id + " does not fit here" : "[place] " + id + " placed in " + box);
        return box == null ? 0 : 1;
    }
}
