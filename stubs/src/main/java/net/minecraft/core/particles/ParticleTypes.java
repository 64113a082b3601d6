// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.core.particles.ParticleTypes.
package net.minecraft.core.particles;

/**
 * The vanilla particle types the mod spawns, under their SRG names.
 */
public final class ParticleTypes {
    /** block: block debris, spawned through {@link BlockParticleOption}. */
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("minecraft:block");
    /** cloud. */
    public static final SimpleParticleType f_123796_ = new SimpleParticleType("minecraft:cloud");
    /** poof. */
    public static final SimpleParticleType f_123759_ = new SimpleParticleType("minecraft:poof");
    /** end_rod. */
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("minecraft:end_rod");
    /** explosion. */
    public static final SimpleParticleType f_123813_ = new SimpleParticleType("minecraft:explosion");
    /** explosion_emitter. */
    public static final SimpleParticleType f_123812_ = new SimpleParticleType("minecraft:explosion_emitter");
    /** flame. */
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("minecraft:flame");
    /** splash. */
    public static final SimpleParticleType f_123769_ = new SimpleParticleType("minecraft:splash");
    /** snowflake. */
    public static final SimpleParticleType f_175821_ = new SimpleParticleType("minecraft:snowflake");
    /** bubble. */
    public static final SimpleParticleType f_123795_ = new SimpleParticleType("minecraft:bubble");
    /** bubble_pop. */
    public static final SimpleParticleType f_123772_ = new SimpleParticleType("minecraft:bubble_pop");
    /** heart. */
    public static final SimpleParticleType f_123750_ = new SimpleParticleType("minecraft:heart");
    /** smoke. */
    public static final SimpleParticleType f_123762_ = new SimpleParticleType("minecraft:smoke");
    /** lava. */
    public static final SimpleParticleType f_123756_ = new SimpleParticleType("minecraft:lava");
    /** flash. */
    public static final SimpleParticleType f_123747_ = new SimpleParticleType("minecraft:flash");
    /** electric_spark. */
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("minecraft:electric_spark");
    /** glow. */
    public static final SimpleParticleType f_175827_ = new SimpleParticleType("minecraft:glow");
    /** crit. */
    public static final SimpleParticleType f_123797_ = new SimpleParticleType("minecraft:crit");
    /** white_ash. */
    public static final SimpleParticleType f_123790_ = new SimpleParticleType("minecraft:white_ash");

    private ParticleTypes() {
    }
}
