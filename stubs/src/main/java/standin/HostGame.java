// Stand-in host for the superman mod: what Forge and Minecraft post and run around the mod (not Minecraft's code).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

/**
 * The host's side of each join: the mod-bus events of loading, the game events around the player's
 * login, ticks, clicks and logout, and the copy of the server player that the client sees.
 */
final class HostGame {
    /** The entities each logged-in player sees, in the order it started seeing them. */
    private static final Map<ServerPlayer, Set<Entity>> TRACKED = new HashMap<>();

    private HostGame() {
    }

    /** Registration in registry order, then attributes, setup, key mappings, renderers and layers. */
    static void postModEvents(IEventBus modBus) {
        // The vanilla constants enter the registries when their classes load, as Minecraft's
        // bootstrap does before any mod runs.
        for (String vanilla : List.of("net.minecraft.world.level.block.Blocks", "net.minecraft.world.item.Items",
                "net.minecraft.world.entity.EntityType", "net.minecraft.world.effect.MobEffects")) {
            try {
                Class.forName(vanilla, true, HostGame.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        List<net.minecraft.resources.ResourceKey<?>> order = List.of(
                ForgeRegistries.BLOCKS.getRegistryKey(), ForgeRegistries.ITEMS.getRegistryKey(),
                ForgeRegistries.MOB_EFFECTS.getRegistryKey(), ForgeRegistries.ENTITY_TYPES.getRegistryKey(),
                Registries.f_279569_, Registries.f_256938_, Registries.f_256786_, Registries.f_256833_);
        for (net.minecraft.resources.ResourceKey<?> key : order) {
            @SuppressWarnings("unchecked")
            net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<?>> registry =
                    (net.minecraft.resources.ResourceKey<? extends net.minecraft.core.Registry<?>>) key;
            modBus.post(new RegisterEvent(registry));
        }
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = DefaultAttributes.suppliers();
        modBus.post(new EntityAttributeCreationEvent(attributes));
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        modBus.post(new RegisterKeyMappingsEvent());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
    }

    /** The commands: the mod's through RegisterCommandsEvent, beside the host's own. */
    static void registerCommands(MinecraftServer server) {
        HostCommands.register(server.m_129892_().m_82094_());
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
    }

    static CommandSourceStack source(ServerPlayer player) {
        return new CommandSourceStack(player.f_8924_, player.m_284548_(), player.m_20182_(), player, player.permissionLevel);
    }

    static void login(MinecraftServer server, ServerLevel level, ServerPlayer player) {
        level.m_7967_(player);
        server.m_6846_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    static void logout(MinecraftServer server, ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        leave(server, player);
    }

    /** A player object leaves the server and its level: it stops seeing what it tracked. */
    private static void leave(MinecraftServer server, ServerPlayer player) {
        server.m_6846_().remove(player);
        stopTracking(player);
        player.m_146870_();
    }

    /** The player stops seeing every entity it tracked; the next tick it starts seeing them afresh. */
    static void stopTracking(ServerPlayer player) {
        Set<Entity> tracked = TRACKED.remove(player);
        if (tracked != null) {
            tracked.forEach(entity -> entity.m_6452_(player));
        }
    }

    /** Every player logs out, then the server stops. */
    static void quit(MinecraftServer server) {
        List.copyOf(server.m_6846_().m_11314_()).forEach(player -> logout(server, player));
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    /**
     * What the player file keeps when a player logs out and joins again: its persistent data, place,
     * look, health and inventory, loaded into the new player object before it joins.
     */
    static void load(ServerPlayer player, ServerPlayer saved) {
        player.getPersistentData().m_128391_(saved.getPersistentData());
        player.m_7678_(saved.m_20185_(), saved.m_20186_(), saved.m_20189_(), saved.m_146908_(), saved.m_146909_());
        player.m_21153_(saved.m_21223_());
        player.permissionLevel = saved.permissionLevel;
        for (int slot = 0; slot < saved.m_150109_().f_35974_.size(); slot++) {
            player.m_150109_().f_35974_.set(slot, saved.m_150109_().f_35974_.get(slot));
        }
        player.m_150109_().selected = saved.m_150109_().selected;
    }

    /**
     * The player dies (as /kill kills, if it still lives), then its respawn as the game does it: a
     * new player object at the spawn keeps Forge's persisted part of the persistent data, Clone
     * (wasDeath) is posted, the old object leaves and the new one joins, then PlayerRespawnEvent.
     */
    static void respawn(MinecraftServer server, ServerLevel level, ServerPlayer dead, ServerPlayer player) {
        if (!dead.m_21224_()) {
            dead.m_6469_(dead.m_269291_().source(net.minecraft.world.damagesource.DamageTypes.f_286979_, null, null), Float.MAX_VALUE);
        }
        String persisted = net.minecraft.world.entity.player.Player.PERSISTED_NBT_TAG;
        if (dead.getPersistentData().m_128441_(persisted)) {
            player.getPersistentData().m_128365_(persisted, dead.getPersistentData().m_128469_(persisted).m_6426_());
        }
        player.permissionLevel = dead.permissionLevel;
        leave(server, dead);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, dead, true));
        level.m_7967_(player);
        server.m_6846_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
    }

    /**
     * The client back on the title screen between two games: one client tick with no level and no
     * local player, as Minecraft ticks after a disconnect, so the mod drops its client state.
     */
    static void leaveWorld() {
        Minecraft minecraft = Minecraft.m_91087_();
        minecraft.f_91073_ = null;
        minecraft.f_91074_ = null;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** One server tick: each player inside its PlayerTickEvent START/END, then every other entity. */
    static void tickServer(MinecraftServer server, ServerLevel level) {
        server.tick();
        level.tick();
        List<ServerPlayer> players = List.copyOf(server.m_6846_().m_11314_());
        for (ServerPlayer each : players) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, each));
            tickEntity(each);
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, each));
        }
        List<Entity> entities = new ArrayList<>();
        level.m_8583_().forEach(entities::add);
        for (Entity entity : entities) {
            if (!players.contains(entity) && !entity.m_213877_()) {
                tickEntity(entity);
            }
        }
        players.forEach(each -> updateTracking(level, each));
    }

    /**
     * The server's entity tracking, without its range: the player starts seeing each other entity
     * of its level once (startSeenByPlayer, then Forge's StartTracking) and stops seeing it when it
     * is removed (stopSeenByPlayer). A player never tracks itself.
     */
    private static void updateTracking(ServerLevel level, ServerPlayer player) {
        Set<Entity> tracked = TRACKED.computeIfAbsent(player, each -> new LinkedHashSet<>());
        tracked.removeIf(entity -> {
            if (entity.m_213877_() || entity.m_9236_() != level) {
                entity.m_6452_(player);
                return true;
            }
            return false;
        });
        for (Entity entity : level.m_8583_()) {
            if (entity != player && tracked.add(entity)) {
                entity.m_6457_(player);
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(player, entity));
            }
        }
    }

    /** A living entity's tick starts with LivingTickEvent, which can cancel it, as Forge does. */
    private static void tickEntity(Entity entity) {
        if (entity instanceof LivingEntity living && MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(living))) {
            return;
        }
        entity.m_8119_();
    }

    /**
     * One client tick: the local player takes the server player's place, rotation and motion (one
     * process has no lag to predict over), its input follows the held keys, then ClientTickEvent.
     */
    static void tickClient(ServerPlayer player) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        local.f_19854_ = local.m_20185_();
        local.f_19855_ = local.m_20186_();
        local.f_19856_ = local.m_20189_();
        local.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        local.m_20256_(player.m_20184_());
        local.m_146922_(player.m_146908_());
        local.m_146926_(player.m_146909_());
        local.m_6853_(player.m_20096_());
        local.m_6858_(player.m_20142_());
        local.m_20260_(player.m_6144_());
        local.m_150110_().f_35935_ = player.m_150110_().f_35935_;
        local.f_108618_.readKeys(Minecraft.m_91087_().f_91066_);
        // The client ticks its own player: its tick count runs on, and its walking impulses follow
        // the input as LocalPlayer.aiStep sets them.
        local.f_19797_++;
        local.f_20902_ = local.f_108618_.f_108567_;
        local.f_20900_ = local.f_108618_.f_108566_;
        Minecraft.m_91087_().f_91073_.syncEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * What the client sends of the held movement keys before the server tick: walking input,
     * sprinting, sneaking and the vanilla jump off the ground.
     */
    static void applyMovementKeys(ServerPlayer player) {
        net.minecraft.client.Options options = Minecraft.m_91087_().f_91066_;
        float forward = (options.f_92085_.m_90857_() ? 1.0F : 0.0F) - (options.f_92087_.m_90857_() ? 1.0F : 0.0F);
        float strafe = (options.f_92086_.m_90857_() ? 1.0F : 0.0F) - (options.f_92088_.m_90857_() ? 1.0F : 0.0F);
        player.f_20902_ = forward;
        player.f_20900_ = strafe;
        player.m_6858_(options.f_92091_.m_90857_() && forward > 0.0F);
        player.m_20260_(options.f_92090_.m_90857_());
        if (options.f_92089_.m_90857_() && player.m_20096_() && !player.m_20068_()) {
            player.m_20256_(new Vec3(player.m_20184_().f_82479_, 0.42D, player.m_20184_().f_82481_));
        }
    }

    static void scroll(double delta) {
        MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(delta));
    }

    /** Right-click in the air: RightClickItem, then the held item's use unless it was cancelled. */
    static void use(ServerPlayer player) {
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        if (!stack.m_41619_()) {
            stack.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        }
    }

    /** Right-click on a block: RightClickBlock, then the held item's useOn unless it was cancelled. */
    static void useOn(ServerPlayer player, BlockPos pos) {
        PlayerInteractEvent.RightClickBlock event = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        if (!stack.m_41619_()) {
            BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
            stack.m_41720_().m_6225_(new UseOnContext(player, InteractionHand.MAIN_HAND, hit));
        }
    }

    /** Right-click on an entity: EntityInteract, then the mob's and the held item's interaction. */
    static void interact(ServerPlayer player, Entity target) {
        if (!MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target))) {
            InteractionResult result = player.interactOn(target, InteractionHand.MAIN_HAND);
            Host.print("[interact] " + result);
        }
    }

    /** Left-click on an entity: AttackEntityEvent, then the vanilla hit unless it was cancelled. */
    static void attack(ServerPlayer player, Entity target) {
        if (!MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(player, target))) {
            player.attack(target);
        }
    }

    /** Draws one HUD frame after the hotbar and returns what was drawn. */
    static GuiGraphics drawHud() {
        GuiGraphics graphics = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(VanillaGuiOverlay.HOTBAR.type(), graphics));
        return graphics;
    }

    /** Prints the player, the entities near it and the particle and sound counts. */
    static void printState(ServerPlayer player) {
        Host.print(String.format("[state] player at %.2f %.2f %.2f motion %.3f %.3f %.3f health %.1f/%.1f on ground %s",
                player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_20184_().f_82479_, player.m_20184_().f_82480_,
                player.m_20184_().f_82481_, player.m_21223_(), player.m_21233_(), player.m_20096_()));
        Host.print("[state] abilities flying " + player.m_150110_().f_35935_ + " may fly " + player.m_150110_().f_35936_
                + " no gravity " + player.m_20068_());
        player.m_21220_().forEach(effect -> Host.print("[state] effect " + effect));
        for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
            ItemStack stack = player.m_6844_(slot);
            if (!stack.m_41619_()) {
                Host.print("[state] " + slot + " " + stack);
            }
        }
        Host.print("[state] data " + player.getPersistentData());
        for (Entity entity : player.m_9236_().m_6249_(player, player.m_20191_().m_82400_(64.0D), e -> true)) {
            Host.print("[state] entity " + entity.m_19879_() + " " + entity + (entity instanceof LivingEntity living
                    ? String.format(" health %.1f/%.1f effects %s", living.m_21223_(), living.m_21233_(), living.m_21220_()) : ""));
        }
        Map<String, Integer> counts = new HashMap<>(player.m_9236_().particleCounts);
        Host.print("[state] particles " + counts + " sounds " + player.m_9236_().soundCounts);
    }
}
