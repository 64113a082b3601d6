// Stand-in of Minecraft 1.20.1 for the superman mod: the base of everything that moves in a level.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Position, old position, velocity, rotation, on-ground, UUID and numeric id, persistent data, fire,
 * freeze and air counters. Nothing rides in the stand-in. {@link #m_8119_()} adds the velocity to the
 * position; moves stop at solid blocks of the level (a plain per-block check, no shapes) and the
 * entity is on the ground when it stands on a solid block.
 */
public abstract class Entity {
    private static int nextId = 1;

    /** xo, yo, zo: the position at the start of the tick. */
    public double f_19854_;
    public double f_19855_;
    public double f_19856_;
    /** yRotO, xRotO: the rotation at the start of the tick. */
    public float f_19859_;
    public float f_19860_;
    /** horizontalCollision: the last move was stopped sideways by a block. */
    public boolean f_19862_;
    /** hurtMarked: the velocity changed this tick and should be sent to clients. */
    public boolean f_19864_;
    /** hasImpulse: the velocity was set from outside this tick. */
    public boolean f_19812_;
    /** noPhysics: moves pass through blocks. */
    public boolean f_19794_;
    /** fallDistance. */
    public float f_19789_;
    /** tickCount: ticks lived. */
    public int f_19797_;
    /** invulnerableTime: ticks left in which further hits are reduced (living entities). */
    public int f_19802_;
    /** random. */
    protected final RandomSource f_19796_ = RandomSource.m_216327_();

    private final EntityType<?> type;
    private Level level;
    private int id = nextId++;
    private UUID uuid = UUID.randomUUID();
    private double x;
    private double y;
    private double z;
    private Vec3 deltaMovement = new Vec3(0.0D, 0.0D, 0.0D);
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean noGravity;
    private boolean sprinting;
    private boolean shiftKeyDown;
    /** Stored only: the stand-in has no swimming movement. */
    private boolean swimming;
    /** Stored only: nothing is rendered. */
    private boolean glowingTag;
    private Pose pose = Pose.STANDING;
    private float maxUpStep = 0.6F;
    private int remainingFireTicks;
    private int ticksFrozen;
    private int airSupply = 300;
    private boolean removed;
    private Component customName;
    private boolean customNameVisible;
    private CompoundTag persistentData;
    protected float eyeHeight;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.eyeHeight = type.m_20679_() * 0.85F;
    }

    // ---- identity ----

    /** getId: unique per entity in this process. */
    public int m_19879_() {
        return id;
    }

    /** Host: takes the id the server gave this entity, as a client entity does from its spawn packet. */
    public void setId(int id) {
        this.id = id;
    }

    /** getUUID. */
    public UUID m_20148_() {
        return uuid;
    }

    /** setUUID (players keep the UUID of their profile). */
    public void m_20084_(UUID uuid) {
        this.uuid = uuid;
    }

    /** getType. */
    public EntityType<?> m_6095_() {
        return type;
    }

    /** level. */
    public Level m_9236_() {
        return level;
    }

    /** getServer: the server of the level (null on a client level). */
    public MinecraftServer m_20194_() {
        return level.m_7654_();
    }

    /** damageSources: the level's damage source factory. */
    public DamageSources m_269291_() {
        return level.m_269111_();
    }

    /** getPersistentData (Forge): data the mod keeps on the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    /** addAdditionalSaveData: subclasses write their own fields. */
    public void m_7380_(CompoundTag tag) {
    }

    /** readAdditionalSaveData: subclasses read their own fields. */
    public void m_7378_(CompoundTag tag) {
    }

    // ---- names ----

    /** getName: the custom name, else the type's translated name. */
    public Component m_7755_() {
        return customName != null ? customName : Component.m_237115_(type.m_20675_());
    }

    /** getDisplayName. */
    public Component m_5446_() {
        return m_7755_();
    }

    /** setCustomName. */
    public void m_6593_(Component name) {
        this.customName = name;
    }

    /** getCustomName. */
    public Component m_7770_() {
        return customName;
    }

    /** setCustomNameVisible. */
    public void m_20340_(boolean visible) {
        this.customNameVisible = visible;
    }

    /** isCustomNameVisible. */
    public boolean m_20151_() {
        return customNameVisible;
    }

    // ---- position and motion ----

    /** getX. */
    public double m_20185_() {
        return x;
    }

    /** getY. */
    public double m_20186_() {
        return y;
    }

    /** getZ. */
    public double m_20189_() {
        return z;
    }

    /** getY(scale): the height at that fraction of the bounding box. */
    public double m_20227_(double scale) {
        return y + m_20206_() * scale;
    }

    /** getEyeY. */
    public double m_20188_() {
        return y + eyeHeight;
    }

    /** getEyeHeight. */
    public float m_20192_() {
        return eyeHeight;
    }

    /** position. */
    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    /** blockPosition: the block the feet are in. */
    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    /** getEyePosition. */
    public Vec3 m_146892_() {
        return new Vec3(x, m_20188_(), z);
    }

    /** getEyePosition(partialTick): between the old and current position. */
    public Vec3 m_20299_(float partialTick) {
        return m_20318_(partialTick).m_82520_(0.0D, eyeHeight, 0.0D);
    }

    /** getPosition(partialTick): between the old and current position. */
    public Vec3 m_20318_(float partialTick) {
        return new Vec3(lerp(partialTick, f_19854_, x), lerp(partialTick, f_19855_, y), lerp(partialTick, f_19856_, z));
    }

    /** setPos. */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** moveTo: position and rotation, with the old values set alike so nothing is interpolated. */
    public void m_7678_(double x, double y, double z, float yaw, float pitch) {
        m_6034_(x, y, z);
        this.f_19854_ = x;
        this.f_19855_ = y;
        this.f_19856_ = z;
        m_146922_(yaw);
        m_146926_(pitch);
        this.f_19859_ = yaw;
        this.f_19860_ = pitch;
    }

    /** teleportTo: a move without interpolation that keeps the rotation. */
    public void m_6021_(double x, double y, double z) {
        m_7678_(x, y, z, yRot, xRot);
    }

    /** getBoundingBox: the type's width and height around the position. */
    public AABB m_20191_() {
        double half = m_20205_() / 2.0D;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    /** getBbWidth. */
    public float m_20205_() {
        return type.m_20678_();
    }

    /** getBbHeight. */
    public float m_20206_() {
        return type.m_20679_();
    }

    /** getDeltaMovement. */
    public Vec3 m_20184_() {
        return deltaMovement;
    }

    /** setDeltaMovement. */
    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    /** setDeltaMovement. */
    public void m_20334_(double x, double y, double z) {
        m_20256_(new Vec3(x, y, z));
    }

    /** push: adds to the velocity. */
    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
        this.f_19812_ = true;
    }

    /** onGround. */
    public boolean m_20096_() {
        return onGround;
    }

    /** setOnGround. */
    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    /** isNoGravity. */
    public boolean m_20068_() {
        return noGravity;
    }

    /** setNoGravity. */
    public void m_20242_(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /** setMaxUpStep: how high a move may step up onto a block. */
    public void m_274367_(float height) {
        this.maxUpStep = height;
    }

    /**
     * move: adds the offset to the position unless blocks stop it. Sideways the feet-to-head column
     * must be free (a step up to the max step height is tried first); downward the entity lands on
     * top of a solid block; upward it stops under one. noPhysics entities pass through. A move goes
     * in steps of at most half a block, so it stops at the first solid block in its path.
     */
    public void m_6478_(MoverType type, Vec3 offset) {
        int steps = f_19794_ ? 1 : Math.max(1, (int) Math.ceil(offset.m_82553_() / 0.5D));
        Vec3 step = offset.m_82490_(1.0D / steps);
        boolean hitWall = false;
        for (int i = 0; i < steps; i++) {
            // Once a wall stops it sideways, the rest of the move only rises or falls.
            moveStep(hitWall ? new Vec3(0.0D, step.f_82480_, 0.0D) : step);
            hitWall |= f_19862_;
        }
        f_19862_ = hitWall;
    }

    private void moveStep(Vec3 offset) {
        if (f_19794_) {
            m_6034_(x + offset.f_82479_, y + offset.f_82480_, z + offset.f_82481_);
            f_19862_ = false;
            return;
        }
        double newX = x + offset.f_82479_;
        double newY = y;
        double newZ = z + offset.f_82481_;
        f_19862_ = false;
        if ((offset.f_82479_ != 0.0D || offset.f_82481_ != 0.0D) && blocked(newX, newY, newZ)) {
            double stepped = Double.NaN;
            if (onGround) {
                for (int step = 1; step <= (int) Math.floor(maxUpStep); step++) {
                    double candidate = Math.floor(y + 0.001D) + step;
                    if (!blocked(newX, candidate, newZ)) {
                        stepped = candidate;
                        break;
                    }
                }
            }
            if (Double.isNaN(stepped)) {
                f_19862_ = true;
                newX = x;
                newZ = z;
                deltaMovement = new Vec3(0.0D, deltaMovement.f_82480_, 0.0D);
            } else {
                newY = stepped;
            }
        }
        double dy = offset.f_82480_;
        newY += dy;
        if (dy < 0.0D) {
            BlockPos feet = BlockPos.m_274561_(newX, newY, newZ);
            if (solid(feet)) {
                newY = feet.m_123342_() + 1.0D;
                deltaMovement = new Vec3(deltaMovement.f_82479_, 0.0D, deltaMovement.f_82481_);
            }
        } else if (dy > 0.0D) {
            BlockPos head = BlockPos.m_274561_(newX, newY + m_20206_(), newZ);
            if (solid(head)) {
                newY = Math.max(y, head.m_123342_() - m_20206_());
                deltaMovement = new Vec3(deltaMovement.f_82479_, 0.0D, deltaMovement.f_82481_);
            }
        }
        double movedY = newY - y;
        m_6034_(newX, newY, newZ);
        BlockPos below = BlockPos.m_274561_(newX, newY - 1.0E-3D, newZ);
        onGround = movedY <= 0.0D && solid(below);
        m_7840_(movedY, onGround, level.m_8055_(below), below);
    }

    /** checkFallDamage: adds falling distance, and on landing lets the fall be handled. */
    protected void m_7840_(double y, boolean onGround, BlockState state, BlockPos pos) {
        if (onGround) {
            if (f_19789_ > 0.0F) {
                m_142535_(f_19789_, 1.0F, m_269291_().m_268989_());
            }
            f_19789_ = 0.0F;
        } else if (y < 0.0D) {
            f_19789_ -= (float) y;
        }
    }

    /** hurt: plain entities take no damage (living entities override this). */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /** causeFallDamage: plain entities take none. */
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    private boolean blocked(double atX, double atY, double atZ) {
        int top = (int) Math.floor(atY + m_20206_() - 0.001D);
        for (int blockY = (int) Math.floor(atY + 0.001D); blockY <= top; blockY++) {
            if (solid(BlockPos.m_274561_(atX, blockY, atZ))) {
                return true;
            }
        }
        return false;
    }

    private boolean solid(BlockPos pos) {
        return level.m_8055_(pos).m_280555_();
    }

    // ---- rotation ----

    /** getYRot. */
    public float m_146908_() {
        return yRot;
    }

    /** setYRot. */
    public void m_146922_(float yaw) {
        this.yRot = yaw;
    }

    /** getXRot. */
    public float m_146909_() {
        return xRot;
    }

    /** setXRot (pitch, clamped to ±90 like the game). */
    public void m_146926_(float pitch) {
        this.xRot = Math.max(-90.0F, Math.min(90.0F, pitch));
    }

    /** getViewYRot. */
    public float m_5675_(float partialTick) {
        return partialTick == 1.0F ? yRot : (float) lerp(partialTick, f_19859_, yRot);
    }

    /** getViewXRot. */
    public float m_5686_(float partialTick) {
        return partialTick == 1.0F ? xRot : (float) lerp(partialTick, f_19860_, xRot);
    }

    /** getLookAngle: unit vector of the current pitch and yaw. */
    public Vec3 m_20154_() {
        return viewVector(xRot, yRot);
    }

    /** getViewVector(partialTick). */
    public Vec3 m_20252_(float partialTick) {
        return viewVector(m_5686_(partialTick), m_5675_(partialTick));
    }

    /** getUpVector(partialTick): the view vector turned 90° up. */
    public Vec3 m_20289_(float partialTick) {
        return viewVector(m_5686_(partialTick) - 90.0F, m_5675_(partialTick));
    }

    private static Vec3 viewVector(float pitch, float yaw) {
        double pitchRad = Math.toRadians(pitch);
        double yawRad = Math.toRadians(-yaw);
        double cosPitch = Math.cos(pitchRad);
        return new Vec3(Math.sin(yawRad) * cosPitch, -Math.sin(pitchRad), Math.cos(yawRad) * cosPitch);
    }

    private static double lerp(double delta, double start, double end) {
        return start + delta * (end - start);
    }

    // ---- distances ----

    /** distanceTo. */
    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /** distanceToSqr(entity). */
    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    /** distanceToSqr(x, y, z). */
    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceToSqr(point). */
    public double m_20238_(Vec3 point) {
        return m_20275_(point.f_82479_, point.f_82480_, point.f_82481_);
    }

    // ---- state flags ----

    /** isSprinting. */
    public boolean m_20142_() {
        return sprinting;
    }

    /** setSprinting. */
    public void m_6858_(boolean sprinting) {
        this.sprinting = sprinting;
    }

    /** isShiftKeyDown (sneak key). */
    public boolean m_6144_() {
        return shiftKeyDown;
    }

    /** setShiftKeyDown. */
    public void m_20260_(boolean down) {
        this.shiftKeyDown = down;
    }

    /** isCrouching: in the crouching pose. */
    public boolean m_6047_() {
        return pose == Pose.CROUCHING;
    }

    /** setSwimming. */
    public void m_20282_(boolean swimming) {
        this.swimming = swimming;
    }

    /** setPose. */
    public void m_20124_(Pose pose) {
        this.pose = pose;
    }

    /** setGlowingTag. */
    public void m_146915_(boolean glowing) {
        this.glowingTag = glowing;
    }

    /** isInvisible: nothing in the stand-in makes entities invisible. */
    public boolean m_20145_() {
        return false;
    }

    /** isSpectator: only players can be spectators. */
    public boolean m_5833_() {
        return false;
    }

    /** isPickable: whether a look can target it. */
    public boolean m_6087_() {
        return false;
    }

    /** isInWater: water at the feet. */
    public boolean m_20069_() {
        return level.m_8055_(m_20183_()).m_60713_(Blocks.f_49990_);
    }

    /** isInWaterOrBubble: water at the feet (there are no bubble columns). */
    public boolean m_20072_() {
        return m_20069_();
    }

    /** isInLava: lava at the feet. */
    public boolean m_20077_() {
        return level.m_8055_(m_20183_()).m_60713_(Blocks.f_49991_);
    }

    // ---- fire, freezing, air ----

    /** fireImmune. */
    public boolean m_5825_() {
        return false;
    }

    /** setSecondsOnFire: burning lasts at least that long. */
    public void m_20254_(int seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    /** isOnFire. */
    public boolean m_6060_() {
        return remainingFireTicks > 0 && !m_5825_();
    }

    /** clearFire. */
    public void m_20095_() {
        remainingFireTicks = 0;
    }

    /** getTicksFrozen. */
    public int m_146888_() {
        return ticksFrozen;
    }

    /** setTicksFrozen. */
    public void m_146917_(int ticks) {
        this.ticksFrozen = ticks;
    }

    /** getAirSupply. */
    public int m_20146_() {
        return airSupply;
    }

    /** getMaxAirSupply. */
    public int m_6062_() {
        return 300;
    }

    // ---- vehicle ----

    /** isPassenger: no launcher line mounts an entity, so none rides. */
    public boolean m_20159_() {
        return false;
    }

    // ---- life ----

    /** isAlive. */
    public boolean m_6084_() {
        return !removed;
    }

    /** isRemoved. */
    public boolean m_213877_() {
        return removed;
    }

    /** discard: removes the entity from the game. */
    public void m_146870_() {
        removed = true;
    }

    /** startSeenByPlayer: nothing to send in one process. */
    public void m_6457_(ServerPlayer player) {
    }

    /** stopSeenByPlayer. */
    public void m_6452_(ServerPlayer player) {
    }

    /** tick: the base tick, then the velocity is added to the position. */
    public void m_8119_() {
        m_6075_();
        m_6478_(MoverType.SELF, deltaMovement);
    }

    /**
     * baseTick: remembers the old position and rotation, counts the tick, burns the fire and freeze
     * counters down and uses up air under water.
     */
    protected void m_6075_() {
        f_19854_ = x;
        f_19855_ = y;
        f_19856_ = z;
        f_19859_ = yRot;
        f_19860_ = xRot;
        f_19797_++;
        f_19864_ = false;
        if (remainingFireTicks > 0) {
            remainingFireTicks = m_20069_() ? 0 : remainingFireTicks - 1;
        }
        if (ticksFrozen > 0) {
            ticksFrozen--;
        }
        boolean eyesInWater = level.m_8055_(BlockPos.m_274561_(x, m_20188_(), z)).m_60713_(Blocks.f_49990_);
        airSupply = eyesInWater ? Math.max(-20, airSupply - 1) : Math.min(m_6062_(), airSupply + 4);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + m_7755_().getString() + " #" + id + " at "
                + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }
}
