package com.welneren.superman;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

/**
 * Entry point for the Superman mod.
 *
 * <p>This class registers the mod's content and structures, wires the common
 * setup phase and registers the Forge event bus listeners used by the mod.
 */
@Mod(SupermanMod.MOD_ID)
public final class SupermanMod {
	public static final String MOD_ID = "superman";

	public SupermanMod() {
		IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
		SupermanRegistries.register(modEventBus);
		SupermanStructures.register(modEventBus);
		SupermanWorldFeatures.register(modEventBus);
		modEventBus.addListener(this::onCommonSetup);
		// The class itself is registered, not an instance, so only static listener methods in
		// SupermanEvents receive game events.
		MinecraftForge.EVENT_BUS.register(SupermanEvents.class);
	}

	private void onCommonSetup(FMLCommonSetupEvent event) {
		// enqueueWork defers network registration to the main thread, after the parallel setup
		// work.
		event.enqueueWork(SupermanNetwork::register);
	}
}
