// Stand-in of Minecraft 1.20.1 for the superman mod: a level's blocks, entities, time and effects.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A level as plain state: blocks in a map (below y=64 stone, from y=64 up air, unless set),
 * entities in a list, game and day time, and counters for the particles and sounds it was asked
 * to show. Queries answer from that state. The queries are overridable so that a client level
 * can answer from a server level.
 */
public abstract class Level implements LevelAccessor {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = dimensionKey("overworld");
    /** NETHER */
    public static final ResourceKey<Level> f_46429_ = dimensionKey("the_nether");
    /** END */
    public static final ResourceKey<Level> f_46430_ = dimensionKey("the_end");

    /** The unset ground: every position below this y is stone, the rest air. */
    private static final int GROUND_TOP = 63;
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;
    private static final long DAY_LENGTH = 24000L;
    // The sun is up from dawn (day time 23000) until dusk (13000), as the sky darkening goes.
    private static final long DUSK = 13000L;
    private static final long DAWN = 23000L;

    /** isClientSide */
    public final boolean f_46443_;
    /** random */
    public final RandomSource f_46441_ = RandomSource.m_216327_();

    /** Host: number of particle calls by particle id. */
    public final Map<String, Integer> particleCounts = new HashMap<>();
    /** Host: number of sound calls by sound id (level events count as "level_event/<id>"). */
    public final Map<String, Integer> soundCounts = new HashMap<>();

    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    // Highest explicitly set y per column, so height scans start where something was set.
    private final Map<Long, Integer> columnTops = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final DamageSources damageSources = new DamageSources();
    private long gameTime;
    private long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    private static ResourceKey<Level> dimensionKey(String path) {
        return ResourceKey.m_135785_(ResourceKey.m_135788_(new ResourceLocation("dimension")), new ResourceLocation(path));
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y) {
            return Blocks.f_50016_.m_49966_();
        }
        BlockState state = blocks.get(pos);
        if (state != null) {
            return state;
        }
        return pos.m_123342_() <= GROUND_TOP ? Blocks.f_50069_.m_49966_() : Blocks.f_50016_.m_49966_();
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (pos.m_123342_() < MIN_Y || pos.m_123342_() >= MAX_Y) {
            return false;
        }
        BlockState previous = m_8055_(pos);
        BlockPos key = pos.m_7949_();
        blocks.put(key, state);
        columnTops.merge(columnKey(key.m_123341_(), key.m_123343_()), key.m_123342_(), Math::max);
        return !previous.equals(state);
    }

    /** setBlock with the usual update flags. */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** removeBlock: leaves the block's fluid (water stays water), otherwise air. */
    public boolean m_7471_(BlockPos pos, boolean isMoving) {
        return m_7731_(pos, leftBehind(m_8055_(pos)), 3);
    }

    /** destroyBlock. */
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        return m_46953_(pos, dropBlock, null);
    }

    /**
     * destroyBlock by an entity; false if there was nothing but air. With drops, the block's item
     * (if it has one) drops as an item entity at the block's centre.
     */
    public boolean m_46953_(BlockPos pos, boolean dropBlock, Entity breaker) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) {
            return false;
        }
        net.minecraft.world.item.Item drop = net.minecraft.world.item.Item.byBlock(state.m_60734_());
        if (dropBlock && drop != null) {
            m_7967_(new net.minecraft.world.entity.item.ItemEntity(this, pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D,
                    pos.m_123343_() + 0.5D, new net.minecraft.world.item.ItemStack(drop)));
        }
        return m_7731_(pos, leftBehind(state), 3);
    }

    private static BlockState leftBehind(BlockState state) {
        FluidState fluid = state.m_60819_();
        if (fluid.m_76178_()) {
            return Blocks.f_50016_.m_49966_();
        }
        return fluid.m_192917_(net.minecraft.world.level.material.Fluids.f_76193_)
                ? Blocks.f_49990_.m_49966_() : Blocks.f_49991_.m_49966_();
    }

    @Override
    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    /** isLoaded: the whole stand-in level is loaded. */
    public boolean m_46805_(BlockPos pos) {
        return true;
    }

    /** destroyBlockProgress: only the crack drawing in the game; nothing to keep here. */
    public void m_6801_(int breakerId, BlockPos pos, int progress) {
    }

    @Override
    public int m_141937_() {
        return MIN_Y;
    }

    @Override
    public int m_151558_() {
        return MAX_Y;
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        Predicate<BlockState> counts = type.m_64299_();
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = scanTop(x, z); y >= MIN_Y; y--) {
            if (counts.test(m_8055_(cursor.m_122178_(x, y, z)))) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    @Override
    public BlockPos m_5452_(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.m_123341_(), m_6924_(type, pos.m_123341_(), pos.m_123343_()), pos.m_123343_());
    }

    /** canSeeSky: nothing that stops movement or holds fluid at or above the position. */
    public boolean m_45527_(BlockPos pos) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        int top = scanTop(pos.m_123341_(), pos.m_123343_());
        for (int y = pos.m_123342_(); y <= top; y++) {
            BlockState state = m_8055_(cursor.m_122178_(pos.m_123341_(), y, pos.m_123343_()));
            if (state.m_280555_() || !state.m_60819_().m_76178_()) {
                return false;
            }
        }
        return true;
    }

    /** isRainingAt: the stand-in has no weather, so it never rains. */
    public boolean m_46758_(BlockPos pos) {
        return false;
    }

    private int scanTop(int x, int z) {
        return Math.max(GROUND_TOP, columnTops.getOrDefault(columnKey(x, z), MIN_Y));
    }

    private static long columnKey(int x, int z) {
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * clip: walks the ray block by block from its start and stops in the first block that entities
     * collide with (fluids never stop it); MISS at the end point otherwise.
     */
    public BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.from;
        Vec3 to = context.to;
        double dx = to.f_82479_ - from.f_82479_;
        double dy = to.f_82480_ - from.f_82480_;
        double dz = to.f_82481_ - from.f_82481_;
        BlockPos start = BlockPos.m_274446_(from);
        if (stopsRay(start)) {
            return new BlockHitResult(from, Direction.m_122366_(-dx, -dy, -dz), start, true);
        }
        int x = start.m_123341_();
        int y = start.m_123342_();
        int z = start.m_123343_();
        int stepX = (int) Math.signum(dx);
        int stepY = (int) Math.signum(dy);
        int stepZ = (int) Math.signum(dz);
        // Ray fraction at which the next x/y/z block boundary is crossed, and per whole block.
        double nextX = boundary(from.f_82479_, x, stepX, dx);
        double nextY = boundary(from.f_82480_, y, stepY, dy);
        double nextZ = boundary(from.f_82481_, z, stepZ, dz);
        double deltaX = stepX == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0D / dx);
        double deltaY = stepY == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0D / dy);
        double deltaZ = stepZ == 0 ? Double.POSITIVE_INFINITY : Math.abs(1.0D / dz);
        while (true) {
            double t;
            Direction face;
            if (nextX <= nextY && nextX <= nextZ) {
                t = nextX;
                x += stepX;
                nextX += deltaX;
                face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (nextY <= nextZ) {
                t = nextY;
                y += stepY;
                nextY += deltaY;
                face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                t = nextZ;
                z += stepZ;
                nextZ += deltaZ;
                face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
            if (t > 1.0D) {
                return BlockHitResult.m_82426_(to, Direction.m_122366_(dx, dy, dz), BlockPos.m_274446_(to));
            }
            BlockPos pos = new BlockPos(x, y, z);
            if (stopsRay(pos)) {
                return new BlockHitResult(new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t), face, pos, false);
            }
        }
    }

    private static double boundary(double start, int block, int step, double delta) {
        if (step == 0) {
            return Double.POSITIVE_INFINITY;
        }
        double edge = step > 0 ? block + 1 : block;
        return (edge - start) / delta;
    }

    private boolean stopsRay(BlockPos pos) {
        return m_8055_(pos).m_280555_();
    }

    /** noCollision: no colliding block overlaps the box. */
    public boolean m_45756_(Entity entity, AABB box) {
        int minX = (int) Math.floor(box.f_82288_);
        int minY = (int) Math.floor(box.f_82289_);
        int minZ = (int) Math.floor(box.f_82290_);
        int maxX = (int) Math.ceil(box.f_82291_) - 1;
        int maxY = (int) Math.ceil(box.f_82292_) - 1;
        int maxZ = (int) Math.ceil(box.f_82293_) - 1;
        for (BlockPos pos : BlockPos.m_121976_(minX, minY, minZ, maxX, maxY, maxZ)) {
            if (m_8055_(pos).m_280555_() && new AABB(pos).m_82381_(box)) {
                return false;
            }
        }
        return true;
    }

    // ---- entities ----

    /** addFreshEntity: the entity joins the level's list. */
    public boolean m_7967_(Entity entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
        return true;
    }

    /** The live entities, dropping those that were removed since the last look. */
    protected List<Entity> liveEntities() {
        entities.removeIf(Entity::m_213877_);
        return entities;
    }

    /** getEntitiesOfClass: live entities of the class whose box meets the area and that pass the test. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> test) {
        List<T> found = new ArrayList<>();
        for (Entity entity : new ArrayList<>(liveEntities())) {
            if (type.isInstance(entity) && entity.m_20191_().m_82381_(area)) {
                T typed = type.cast(entity);
                if (test.test(typed)) {
                    found.add(typed);
                }
            }
        }
        return found;
    }

    /** getEntities: live entities other than the excluded one whose box meets the area and pass the test. */
    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> test) {
        List<Entity> found = new ArrayList<>();
        for (Entity entity : new ArrayList<>(liveEntities())) {
            if (entity != except && entity.m_20191_().m_82381_(area) && test.test(entity)) {
                found.add(entity);
            }
        }
        return found;
    }

    /** getEntity by numeric id. */
    public Entity m_6815_(int id) {
        for (Entity entity : liveEntities()) {
            if (entity.m_19879_() == id) {
                return entity;
            }
        }
        return null;
    }

    /** players */
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (entity instanceof Player player) {
                players.add(player);
            }
        }
        return players;
    }

    /** getPlayerByUUID */
    public Player m_46003_(UUID uuid) {
        for (Player player : m_6907_()) {
            if (player.m_20148_().equals(uuid)) {
                return player;
            }
        }
        return null;
    }

    /** getNearestPlayer: the closest non-spectator player within the distance (any distance if negative). */
    public Player m_45930_(Entity from, double distance) {
        Player nearest = null;
        double best = distance < 0.0D ? Double.MAX_VALUE : distance * distance;
        for (Player player : m_6907_()) {
            double d = player.m_20280_(from);
            if (!player.m_5833_() && d <= best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    // ---- time, dimension, services ----

    /** getGameTime: ticks since the level started. */
    public long m_46467_() {
        return gameTime;
    }

    /** getDayTime: the time of day in ticks (24000 per day, not wrapped). */
    public long m_46468_() {
        return dayTime;
    }

    /** Sets the day time; the server level exposes this as setDayTime. */
    protected void setDayTimeValue(long time) {
        this.dayTime = time;
    }

    /** isDay: the sun is up (overworld only; other dimensions have no day). */
    public boolean m_46461_() {
        if (dimension != f_46428_) {
            return false;
        }
        long time = Math.floorMod(dayTime, DAY_LENGTH);
        return time < DUSK || time >= DAWN;
    }

    /** isNight: the overworld sun is down. */
    public boolean m_46462_() {
        return dimension == f_46428_ && !m_46461_();
    }

    /** Host: one game tick of level time (game time and day time advance). */
    public void tick() {
        gameTime++;
        dayTime++;
        liveEntities();
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** getRandom */
    public RandomSource m_213780_() {
        return f_46441_;
    }

    /** damageSources */
    public DamageSources m_269111_() {
        return damageSources;
    }

    /** getServer: none for a plain level; the server level has one. */
    public MinecraftServer m_7654_() {
        return null;
    }

    // ---- effects: counted, not shown ----

    /** playSound at a block: counted by sound id. */
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        countSound(sound.id());
    }

    /** playSound at a point: counted by sound id. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        countSound(sound.id());
    }

    /** playLocalSound (client): counted by sound id. */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        countSound(sound.id());
    }

    /** levelEvent: an id'd sound or effect, counted as "level_event/<id>". */
    public void m_46796_(int type, BlockPos pos, int data) {
        countSound("level_event/" + type);
    }

    /** addParticle (client): counted by particle id. */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        countParticle(particle);
    }

    protected void countParticle(ParticleOptions particle) {
        particleCounts.merge(particle.id(), 1, Integer::sum);
    }

    protected void countSound(String id) {
        soundCounts.merge(id, 1, Integer::sum);
    }
}
