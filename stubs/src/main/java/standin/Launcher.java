// Stand-in host for the superman mod: the launcher that does Forge's and Minecraft's part (not Minecraft's code).
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Starts the mod the way Forge would and then plays one line at a time: commands, ticks, keys and
 * clicks, printing what the game shows. Tests use the same entry points ({@link #boot}, {@link #run},
 * {@link #player}, {@link #level}), so they go through the same joins as the program.
 */
public final class Launcher {
    private static final String[] STAND_IN_PACKAGES = {"net/minecraft/", "net/minecraftforge/", "com/mojang/", "standin/"};

    private static IEventBus modBus;
    private static MinecraftServer server;
    private static ServerLevel level;
    private static ServerPlayer player;
    /** Keys held by "press" lines, released when a fresh game starts. */
    private static final Set<KeyMapping> PRESSED = new HashSet<>();

    private Launcher() {
    }

    public static void main(String[] args) throws IOException {
        boot();
        try (BufferedReader in = args.length > 0
                ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in))) {
            String line;
            while ((line = in.readLine()) != null) {
                if (!run(line)) {
                    return;
                }
            }
        }
        run("quit");
    }

    /** The logged-in server player. */
    public static ServerPlayer player() {
        return player;
    }

    /** The overworld the player is in. */
    public static ServerLevel level() {
        return level;
    }

    /**
     * Constructs the mod and posts its registration and setup events, then starts a server and logs
     * the player in. The mod's registries are static, so this happens once per JVM.
     */
    public static synchronized void boot() {
        if (modBus != null) {
            return;
        }
        modBus = new EventBus();
        FMLJavaModLoadingContext.setModEventBus(modBus);
        try {
            List<Class<?>> classes = modClasses();
            for (Class<?> type : classes) {
                if (type.isAnnotationPresent(Mod.class)) {
                    type.getDeclaredConstructor().newInstance();
                }
            }
            for (Class<?> type : classes) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber != null) {
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS).register(type);
                }
            }
        } catch (ReflectiveOperationException | IOException | URISyntaxException e) {
            throw new IllegalStateException("The mod could not be loaded", e);
        }
        HostGame.postModEvents(modBus);
        startServer();
    }

    /** Stops the current server and starts over with a fresh level and player (tests use this). */
    public static synchronized void restart() {
        boot();
        HostGame.quit(server);
        HostGame.leaveWorld();
        startServer();
    }

    private static void startServer() {
        PRESSED.forEach(key -> key.setDown(false));
        PRESSED.clear();
        net.minecraft.util.RandomSource.setGameSeed(0L);
        server = new MinecraftServer();
        level = new ServerLevel(server, Level.f_46428_);
        server.addLevel(level);
        HostGame.registerCommands(server);
        ServerPlayer first = spawned("Player");
        Minecraft.m_91087_().f_91073_ = new ClientLevel(level);
        playAs(first);
        HostGame.login(server, level, first);
    }

    /** A new player object at the spawn, 0 64 0. */
    private static ServerPlayer spawned(String name) {
        ServerPlayer spawned = new ServerPlayer(server, level, name);
        spawned.m_6034_(0.5, 64.0, 0.5);
        return spawned;
    }

    /**
     * The launcher's client plays this player from now on: the client's own player becomes one for
     * it (the one it had leaves the client level, which sees that player as a remote one again).
     */
    static void playAs(ServerPlayer played) {
        player = played;
        Host.player = played;
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_146870_();
        }
        minecraft.f_91074_ = new LocalPlayer(minecraft.f_91073_, played.m_7755_().getString(), played.m_20148_());
        // Packets name entities by id, so the client's player carries the server player's id.
        minecraft.f_91074_.setId(played.m_19879_());
    }

    /** login name [x y z]: another player joins, with permission level 0 as a new player has. */
    private static void login(String[] words) {
        ServerPlayer joining = spawned(words[1]);
        joining.permissionLevel = 0;
        if (words.length > 4) {
            BlockPos pos = position(words, 2);
            joining.m_6034_(pos.m_123341_() + 0.5D, pos.m_123342_(), pos.m_123343_() + 0.5D);
        }
        HostGame.login(server, level, joining);
        Host.print("[login] " + words[1] + " " + joining.m_19879_());
    }

    /**
     * control name: the client sits at that player's game. Its first client tick starts the mod's
     * client over for the new local player, and the player sees every entity afresh, so on the next
     * server tick it is sent what a client gets when it starts seeing each one.
     */
    private static void control(String name) {
        playAs(server.m_6846_().m_11314_().stream().filter(each -> each.m_7755_().getString().equals(name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("no player " + name)));
        HostGame.tickClient(player);
        HostGame.stopTracking(player);
    }

    /** relogin: the played player logs out, the client leaves, and the player joins again from its saved file. */
    private static void relogin() {
        ServerPlayer saved = player;
        HostGame.logout(server, saved);
        HostGame.leaveWorld();
        ServerPlayer back = new ServerPlayer(server, level, saved.m_7755_().getString());
        HostGame.load(back, saved);
        Minecraft.m_91087_().f_91073_ = new ClientLevel(level);
        playAs(back);
        HostGame.login(server, level, back);
    }

    /** Lists the compiled mod's classes: everything in the class folder that is not the stand-in. */
    private static List<Class<?>> modClasses() throws IOException, URISyntaxException, ClassNotFoundException {
        Path root = Path.of(Launcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Class<?>> classes = new ArrayList<>();
        List<String> names;
        try (Stream<Path> files = Files.walk(root)) {
            names = files.map(path -> root.relativize(path).toString().replace('\\', '/'))
                    .filter(name -> name.endsWith(".class"))
                    .filter(name -> Stream.of(STAND_IN_PACKAGES).noneMatch(name::startsWith))
                    .sorted()
                    .toList();
        }
        for (String name : names) {
            classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, Launcher.class.getClassLoader()));
        }
        return classes;
    }

    /**
     * Runs one line and returns false once the game has quit. The lines it printed are the tail of
     * {@link Host#printed}.
     */
    public static synchronized boolean run(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].isEmpty() || words[0].startsWith("#")) {
            return true;
        }
        try {
            switch (words[0]) {
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "key" -> holdKeys(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 1);
                case "press" -> keys(words[1]).forEach(key -> {
                    key.setDown(true);
                    PRESSED.add(key);
                });
                case "release" -> keys(words[1]).forEach(key -> {
                    key.setDown(false);
                    PRESSED.remove(key);
                });
                case "scroll" -> HostGame.scroll(Double.parseDouble(words[1]));
                case "look" -> {
                    player.m_146922_(Float.parseFloat(words[1]));
                    player.m_146926_(Float.parseFloat(words[2]));
                }
                case "use" -> {
                    // Right-click held that many ticks (none: one click), then let go.
                    HostGame.use(player);
                    tick(words.length > 1 ? Integer.parseInt(words[1]) : 0);
                    if (player.m_6117_()) {
                        player.m_5810_();
                    }
                }
                case "select" -> {
                    int slot = Integer.parseInt(words[1]);
                    if (slot < 0 || slot > 8) {
                        throw new IllegalArgumentException("hotbar slots are 0-8");
                    }
                    player.m_150109_().selected = slot;
                }
                case "drop" -> HostGame.drop(player);
                case "mine" -> mine(position(words, 1));
                case "useon" -> HostGame.useOn(player, position(words, 1));
                case "interact" -> HostGame.interact(player, entity(words[1]));
                case "attack" -> {
                    if (words.length > 1) {
                        HostGame.attack(player, entity(words[1]));
                    } else {
                        HostGame.attackAir();
                    }
                }
                case "hud" -> {
                    GuiGraphics graphics = HostGame.drawHud();
                    graphics.drawnText.forEach(text -> Host.print("[hud] " + text));
                    graphics.drawnFills.forEach(fill -> Host.print("[hud] fill " + fill));
                    player.f_8906_.bossBars.forEach(bar -> Host.print(String.format("[hud] boss bar %s %.0f%%",
                            bar.getName().getString(), bar.getProgress() * 100.0F)));
                }
                case "state" -> HostGame.printState(player);
                case "login" -> login(words);
                case "control" -> control(words[1]);
                case "relogin" -> relogin();
                case "respawn" -> {
                    ServerPlayer respawned = spawned(player.m_7755_().getString());
                    HostGame.respawn(server, level, player, respawned);
                }
                case "block" -> Host.print("[block] " + level.m_8055_(position(words, 1)));
                case "quit" -> {
                    HostGame.quit(server);
                    return false;
                }
                default -> {
                    if (!words[0].startsWith("/")) {
                        Host.print("[launcher] unknown line: " + line);
                    } else {
                        server.m_129892_().performCommand(HostGame.source(player), line.trim().substring(1));
                    }
                }
            }
        } catch (RuntimeException e) {
            Host.print("[launcher] " + line.trim() + " failed: " + e);
        }
        return true;
    }

    private static BlockPos position(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]), Integer.parseInt(words[from + 2]));
    }

    /** Digs the block tick by tick until it breaks, then prints how many ticks it took. */
    private static void mine(BlockPos pos) {
        int ticks = 0;
        for (float progress = HostGame.digProgress(player, pos); progress < 1.0F; progress += HostGame.digProgress(player, pos)) {
            if (progress <= 0.0F) {
                throw new IllegalArgumentException("nothing to dig at " + pos);
            }
            tick(1);
            ticks++;
        }
        Host.print("[mine] " + level.m_8055_(pos) + (HostGame.breakBlock(player, pos) ? " broken" : " kept") + " after " + ticks + " ticks");
    }

    private static Entity entity(String id) {
        Entity entity = level.m_6815_(Integer.parseInt(id));
        if (entity == null) {
            throw new IllegalArgumentException("no entity " + id);
        }
        return entity;
    }

    /**
     * Holds one or several key mappings (names joined by "+") for that many ticks, then releases them
     * and ticks once so releases are seen.
     */
    private static void holdKeys(String names, int ticks) {
        List<KeyMapping> keys = keys(names);
        keys.forEach(key -> key.setDown(true));
        tick(ticks);
        keys.forEach(key -> key.setDown(false));
        tick(1);
    }

    /** The key mappings named in "a+b+c": mod keys by the name after "key.superman.", vanilla ones after "key.". */
    private static List<KeyMapping> keys(String names) {
        List<KeyMapping> keys = new ArrayList<>();
        for (String name : names.split("\\+")) {
            KeyMapping key = KeyMapping.byName("key.superman." + name);
            if (key == null) {
                key = KeyMapping.byName("key." + name);
            }
            if (key == null) {
                throw new IllegalArgumentException("no key " + name);
            }
            keys.add(key);
        }
        return keys;
    }

    /** Runs game ticks: the server first, then the client, as one process does. */
    public static synchronized void tick(int count) {
        for (int i = 0; i < count; i++) {
            HostGame.applyMovementKeys(player);
            HostGame.tickServer(server, level);
            HostGame.tickClient(player);
        }
    }

}
