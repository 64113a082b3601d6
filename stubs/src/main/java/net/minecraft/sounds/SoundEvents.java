// Stand-in of Minecraft 1.20.1 for the superman mod: net.minecraft.sounds.SoundEvents.
package net.minecraft.sounds;

/**
 * The vanilla sounds the mod plays, under the SRG names it uses. Each id is the best reading of what
 * the mod means where it plays the sound. The ids matter only for the level's per-id sound counts.
 */
public final class SoundEvents {
    /** Kryptonite armor material. */
    public static final SoundEvent f_11673_ = new SoundEvent("minecraft:item.armor.equip_diamond");
    /** Carry grab. */
    public static final SoundEvent f_11674_ = new SoundEvent("minecraft:item.armor.equip_elytra");
    /** Superman suit and glasses materials. */
    public static final SoundEvent f_11678_ = new SoundEvent("minecraft:item.armor.equip_leather");
    /** Second boom of the solar flare. */
    public static final SoundEvent f_11705_ = new SoundEvent("minecraft:entity.lightning_bolt.thunder");
    /** Water running, with f_12278_. */
    public static final SoundEvent f_11707_ = new SoundEvent("minecraft:entity.generic.splash");
    /** Beacon activate (confirmed): awakening steps, One Million, heat twin start. */
    public static final SoundEvent f_11736_ = new SoundEvent("minecraft:block.beacon.activate");
    /** Fortress solar amplification, every 40 ticks. */
    public static final SoundEvent f_11737_ = new SoundEvent("minecraft:block.beacon.ambient");
    /** Rituals cancelled or finished. */
    public static final SoundEvent f_11738_ = new SoundEvent("minecraft:block.beacon.deactivate");
    /** Power level up, restorations. */
    public static final SoundEvent f_11739_ = new SoundEvent("minecraft:block.beacon.power_select");
    /** Face heat vision start. */
    public static final SoundEvent f_11874_ = new SoundEvent("minecraft:entity.blaze.shoot");
    /** The client flight loop. */
    public static final SoundEvent f_11886_ = new SoundEvent("minecraft:item.elytra.flying");
    /** Zod's dash. */
    public static final SoundEvent f_11893_ = new SoundEvent("minecraft:entity.ender_dragon.flap");
    /** Heat vision smelting. */
    public static final SoundEvent f_11907_ = new SoundEvent("minecraft:block.furnace.fire_crackle");
    /** Generic explode (confirmed): impacts, claps, solar flare. */
    public static final SoundEvent f_11913_ = new SoundEvent("minecraft:entity.generic.explode");
    /** Breath putting out fires and campfires. */
    public static final SoundEvent f_11937_ = new SoundEvent("minecraft:block.fire.extinguish");
    /** The run path shattering blocks. */
    public static final SoundEvent f_11983_ = new SoundEvent("minecraft:block.glass.break");
    /** Heat vision beam loops. */
    public static final SoundEvent f_12001_ = new SoundEvent("minecraft:entity.guardian.attack");
    /** Lift anchoring. */
    public static final SoundEvent f_12009_ = new SoundEvent("minecraft:entity.iron_golem.repair");
    /** Lift moving and heavy run steps. */
    public static final SoundEvent f_12010_ = new SoundEvent("minecraft:entity.iron_golem.step");
    /** Freezing lava, boiling water. */
    public static final SoundEvent f_12031_ = new SoundEvent("minecraft:block.lava.extinguish");
    /** Heat vision contact and craters. */
    public static final SoundEvent f_12032_ = new SoundEvent("minecraft:block.lava.pop");
    /** Heavy impacts (punches, Zod). */
    public static final SoundEvent f_12057_ = new SoundEvent("minecraft:entity.iron_golem.attack");
    /** Super breath loop. */
    public static final SoundEvent f_12230_ = new SoundEvent("minecraft:entity.phantom.flap");
    /** Water running. */
    public static final SoundEvent f_12278_ = new SoundEvent("minecraft:entity.player.splash");
    /** Throws and heavy hits. */
    public static final SoundEvent f_12314_ = new SoundEvent("minecraft:entity.player.attack.knockback");
    /** Flight landing. */
    public static final SoundEvent f_12316_ = new SoundEvent("minecraft:entity.player.attack.strong");
    /** Punches and carry releases. */
    public static final SoundEvent f_12317_ = new SoundEvent("minecraft:entity.player.attack.sweep");
    /** Genesis ritual start, fortress console. */
    public static final SoundEvent f_12326_ = new SoundEvent("minecraft:entity.player.levelup");
    /** Super run steps. */
    public static final SoundEvent f_12361_ = new SoundEvent("minecraft:entity.ravager.step");
    /** The baby pod recognising a Kryptonian. */
    public static final SoundEvent f_12376_ = new SoundEvent("minecraft:block.respawn_anchor.set_spawn");
    /** The star map locking on. */
    public static final SoundEvent f_12493_ = new SoundEvent("minecraft:ui.cartography_table.take_result");
    /** Heat vision priming TNT. */
    public static final SoundEvent f_12512_ = new SoundEvent("minecraft:entity.tnt.primed");
    /** Tornado wind, every 7 ticks. */
    public static final SoundEvent f_12517_ = new SoundEvent("minecraft:weather.rain");
    /** Krypto's charge. */
    public static final SoundEvent f_12619_ = new SoundEvent("minecraft:entity.wolf.growl");
    /** Awakening steps with nothing restored. */
    public static final SoundEvent f_144052_ = new SoundEvent("minecraft:block.amethyst_block.chime");
    /** Fortress door closing. */
    public static final SoundEvent f_144053_ = new SoundEvent("minecraft:block.amethyst_block.hit");
    /** Tunnelling flight breaking blocks. */
    public static final SoundEvent f_144108_ = new SoundEvent("minecraft:block.deepslate.break");
    /** Zod's freeze breath. */
    public static final SoundEvent f_144200_ = new SoundEvent("minecraft:block.powder_snow.place");
    /** Collar converting a wolf. */
    public static final SoundEvent f_144243_ = new SoundEvent("minecraft:block.amethyst_cluster.place");
    /** Shockwave clap. */
    public static final SoundEvent f_215771_ = new SoundEvent("minecraft:entity.warden.sonic_boom");
    /** Kryptonite warning, fortress door opening. */
    public static final SoundEvent f_276532_ = new SoundEvent("minecraft:block.amethyst_block.resonate");

    private SoundEvents() {
    }
}
