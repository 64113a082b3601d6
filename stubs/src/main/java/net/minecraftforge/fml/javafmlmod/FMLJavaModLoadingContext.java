// Stand-in of Forge for the superman mod: the loading context that hands the mod its bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Gives the mod under construction its mod event bus, which the launcher sets beforehand.
 */
public final class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();
    private static IEventBus modEventBus;

    private FMLJavaModLoadingContext() {
    }

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    public IEventBus getModEventBus() {
        if (modEventBus == null) {
            throw new IllegalStateException("No mod event bus: the launcher sets it before constructing the mod");
        }
        return modEventBus;
    }

    /** Host: sets the bus that {@link #getModEventBus()} returns while the mod is constructed. */
    public static void setModEventBus(IEventBus bus) {
        modEventBus = bus;
    }
}
