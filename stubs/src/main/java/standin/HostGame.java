// Stand-in host for the superman mod: what Forge and Minecraft post and run around the mod (not Minecraft's code).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ComputeFovModifierEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.ViewportEvent;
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
    /** The field of view option, in degrees (the game's default). */
    private static final double FOV_OPTION = 70.0D;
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
        Minecraft.m_91087_().m_91290_().registerVanilla();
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
     * look, health and inventory (worn armour and offhand too), loaded into the new player object
     * before it joins.
     */
    static void load(ServerPlayer player, ServerPlayer saved) {
        player.getPersistentData().m_128391_(saved.getPersistentData());
        player.m_7678_(saved.m_20185_(), saved.m_20186_(), saved.m_20189_(), saved.m_146908_(), saved.m_146909_());
        player.m_21153_(saved.m_21223_());
        player.permissionLevel = saved.permissionLevel;
        for (int slot = 0; slot < saved.m_150109_().m_6643_(); slot++) {
            player.m_150109_().m_6836_(slot, saved.m_150109_().m_8020_(slot));
        }
        player.m_150109_().selected = saved.m_150109_().selected;
    }

    /**
     * The player dies (as /kill kills, if it still lives), then its respawn as the game does it: a
     * new player object at the spawn keeps Forge's persisted part of the persistent data, the old
     * object leaves, the client becomes the new one's, Clone (wasDeath) is posted, the new one
     * joins, then PlayerRespawnEvent.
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
        // The new player already has the old one's connection when Clone is posted, so what the
        // mod sends on Clone reaches the client.
        Launcher.playAs(player);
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
        // The effect packets: the client's player holds copies of the server player's effects.
        new ArrayList<>(local.m_21220_()).forEach(effect -> local.m_21195_(effect.m_19544_()));
        player.m_21220_().forEach(effect -> local.m_7292_(new MobEffectInstance(effect)));
        // The inventory packets: it wears and holds what the server player does.
        for (net.minecraft.world.entity.EquipmentSlot slot : net.minecraft.world.entity.EquipmentSlot.values()) {
            local.m_8061_(slot, player.m_6844_(slot));
        }
        Minecraft.m_91087_().f_91073_.syncEntities();
        Options options = Minecraft.m_91087_().f_91066_;
        while (options.keyTogglePerspective.m_90859_()) {
            options.setCameraType(options.m_92176_().cycle());
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        Minecraft.m_91087_().m_91106_().tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * What the client sends of the held movement keys before the server tick: walking input,
     * sprinting, sneaking and the vanilla jump off the ground.
     */
    static void applyMovementKeys(ServerPlayer player) {
        Options options = Minecraft.m_91087_().f_91066_;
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

    /**
     * Right-click in the air: nothing while the held item cools down (the game checks first), else
     * RightClickItem, then the held item's use unless it was cancelled.
     */
    static void use(ServerPlayer player) {
        if (player.m_36335_().isOnCooldown(player.m_21205_().m_41720_())) {
            return;
        }
        PlayerInteractEvent.RightClickItem event = new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return;
        }
        ItemStack stack = player.m_21120_(InteractionHand.MAIN_HAND);
        if (!stack.m_41619_()) {
            stack.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        }
    }

    /** The drop key: one of the held items leaves the hand as an item entity thrown from the eyes. */
    static void drop(ServerPlayer player) {
        ItemStack held = player.m_21205_();
        if (!held.m_41619_()) {
            Host.print("[drop] " + player.m_36176_(held.m_41620_(1), true).m_32055_());
        }
    }

    /**
     * One tick of digging the block, as the game reckons it: the speed is the held digging tool's
     * (else 1), times 1 + 0.2 per Haste level, a fifth off the ground; PlayerEvent.BreakSpeed is
     * posted with it; the progress is speed / hardness / 30. Zero for air and unbreakable blocks.
     */
    static float digProgress(ServerPlayer player, BlockPos pos) {
        net.minecraft.world.level.block.state.BlockState state = player.m_9236_().m_8055_(pos);
        float hardness = state.m_60800_(player.m_9236_(), pos);
        if (state.m_60795_() || hardness < 0.0F) {
            return 0.0F;
        }
        float speed = player.m_21205_().m_41720_() instanceof net.minecraft.world.item.DiggerItem tool ? tool.m_43314_().m_6624_() : 1.0F;
        net.minecraft.world.effect.MobEffectInstance haste = player.m_21124_(net.minecraft.world.effect.MobEffects.f_19598_);
        speed *= haste == null ? 1.0F : 1.0F + 0.2F * (haste.m_19564_() + 1);
        speed /= player.m_20096_() ? 1.0F : 5.0F;
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.BreakSpeed(player, state, pos));
        return player.m_7500_() || hardness == 0.0F ? 1.0F : speed / hardness / 30.0F;
    }

    /** The dug block breaks: BlockEvent.BreakEvent, then unless cancelled it is destroyed with its drop. */
    static boolean breakBlock(ServerPlayer player, BlockPos pos) {
        ServerLevel level = player.m_284548_();
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.level.BlockEvent.BreakEvent(level, pos, level.m_8055_(pos), player))) {
            return false;
        }
        return level.m_46953_(pos, true, player);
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

    /** Left-click on nothing: the client posts LeftClickEmpty with its own player, as the game does. */
    static void attackAir() {
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickEmpty(Minecraft.m_91087_().f_91074_));
    }

    /**
     * Draws one frame as the game does: the FOV (modifier, then the view's degrees), the world (the
     * entities in view, then each render stage), then the HUD overlays, each between its Pre and Post
     * events. Prints the FOV, the vertices drawn per render type and the potion icons, and returns
     * the HUD's text and fills.
     */
    static GuiGraphics drawHud() {
        Minecraft minecraft = Minecraft.m_91087_();
        LocalPlayer local = minecraft.f_91074_;
        // The vanilla modifier of a walking player is 1, of a flying one 1.1 (speed is not counted).
        ComputeFovModifierEvent modifier = new ComputeFovModifierEvent(local, local.m_150110_().f_35935_ ? 1.1F : 1.0F);
        MinecraftForge.EVENT_BUS.post(modifier);
        ViewportEvent.ComputeFov fov = new ViewportEvent.ComputeFov(FOV_OPTION * modifier.getNewFovModifier());
        MinecraftForge.EVENT_BUS.post(fov);
        Host.print(String.format("[hud] fov %.1f", fov.getFOV()));
        drawLevel(minecraft, local);
        minecraft.m_91269_().m_110104_().takeCounts().forEach((type, count) -> Host.print("[hud] vertices " + type + " " + count));
        GuiGraphics graphics = new GuiGraphics();
        overlay(VanillaGuiOverlay.HOTBAR, graphics, () -> { });
        overlay(VanillaGuiOverlay.POTION_ICONS, graphics, () -> local.m_21220_().stream().filter(MobEffectInstance::showIcon)
                .forEach(effect -> Host.print("[hud] potion icon " + ForgeRegistries.MOB_EFFECTS.getKey(effect.m_19544_()))));
        return graphics;
    }

    /**
     * The world: every client entity with its renderer (the camera's own player only when the
     * camera is not in first person), then the render stages in frame order.
     */
    private static void drawLevel(Minecraft minecraft, LocalPlayer local) {
        Camera camera = minecraft.f_91063_.m_109153_();
        Vec3 eye = camera.m_90583_();
        float partialTick = minecraft.m_91296_();
        PoseStack poseStack = new PoseStack();
        for (Entity entity : minecraft.f_91073_.m_104735_()) {
            if (entity == local && minecraft.f_91066_.m_92176_().m_90612_()) {
                continue;
            }
            minecraft.m_91290_().m_114384_(entity, Mth.m_14139_(partialTick, entity.f_19854_, entity.m_20185_()) - eye.f_82479_,
                    Mth.m_14139_(partialTick, entity.f_19855_, entity.m_20186_()) - eye.f_82480_,
                    Mth.m_14139_(partialTick, entity.f_19856_, entity.m_20189_()) - eye.f_82481_,
                    Mth.m_14179_(partialTick, entity.f_19859_, entity.m_146908_()), partialTick, poseStack,
                    minecraft.m_91269_().m_110104_(), LevelRenderer.m_109541_(minecraft.f_91073_, entity.m_20183_()));
        }
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, camera, partialTick));
        }
    }

    /** One HUD overlay: Pre, which may cancel it, then its drawing and Post. */
    private static void overlay(VanillaGuiOverlay overlay, GuiGraphics graphics, Runnable draw) {
        if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(overlay.type(), graphics))) {
            draw.run();
            MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(overlay.type(), graphics));
        }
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
        Host.print("[state] selected slot " + player.m_150109_().selected);
        for (int slot = 0; slot < player.m_150109_().f_35974_.size(); slot++) {
            ItemStack stack = player.m_150109_().f_35974_.get(slot);
            if (!stack.m_41619_()) {
                String title = stack.m_41782_() && stack.m_41783_().m_128441_("title") ? " \"" + stack.m_41783_().m_128461_("title") + "\"" : "";
                Host.print("[state] slot " + slot + " " + stack + title);
            }
        }
        Host.print("[state] data " + player.getPersistentData());
        for (Entity entity : player.m_9236_().m_6249_(player, player.m_20191_().m_82400_(64.0D), e -> true)) {
            Host.print("[state] entity " + entity.m_19879_() + " " + entity + (entity instanceof LivingEntity living
                    ? String.format(" health %.1f/%.1f effects %s", living.m_21223_(), living.m_21233_(), living.m_21220_()) : ""));
        }
        for (SoundInstance sound : Minecraft.m_91087_().m_91106_().playing()) {
            if (sound instanceof AbstractTickableSoundInstance tickable) {
                Host.print(String.format("[state] playing %s volume %.2f pitch %.2f", sound, tickable.volume(), tickable.pitch()));
            }
        }
        Map<String, Integer> counts = new HashMap<>(player.m_9236_().particleCounts);
        Host.print("[state] particles " + counts + " sounds " + player.m_9236_().soundCounts);
    }
}
