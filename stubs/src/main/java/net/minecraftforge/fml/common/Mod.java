// Stand-in of Forge for the superman mod: the mod and subscriber annotations.
package net.minecraftforge.fml.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.minecraftforge.api.distmarker.Dist;

/**
 * Marks the mod's entry class; the launcher finds it and constructs it with a fresh mod bus.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mod {
    /** The mod id. */
    String value();

    /**
     * Marks a class whose static {@code @SubscribeEvent} methods the launcher registers on the chosen
     * bus, for the listed sides.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.TYPE)
    @interface EventBusSubscriber {
        String modid() default "";

        Dist[] value() default {Dist.CLIENT, Dist.DEDICATED_SERVER};

        Bus bus() default Bus.FORGE;

        /** Which bus: the game bus (MinecraftForge.EVENT_BUS) or the mod's own bus. */
        enum Bus {
            FORGE,
            MOD
        }
    }
}
