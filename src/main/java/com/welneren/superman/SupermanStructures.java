/*
 * Declares the mod's deferred registries for structure types and structure piece types under the
 * namespace "superman", with one entry of each kind for the two structures. register must be given
 * the mod event bus so the entries get created; the RegistryObject fields resolve only after that.
 */
package com.welneren.superman;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class SupermanStructures {
    public static final DeferredRegister<StructureType<?>> STRUCTURE_TYPES = DeferredRegister.create(Registries.f_256938_, "superman");
    public static final DeferredRegister<StructurePieceType> PIECE_TYPES = DeferredRegister.create(Registries.f_256786_, "superman");

    /**
     * Each StructureType supplier returns a lambda that yields the structure's CODEC.
     */
    public static final RegistryObject<StructureType<BabyPodCrashSiteStructure>> BABY_POD_CRASH_SITE = STRUCTURE_TYPES.register(
            "baby_pod_crash_site",
            () -> () -> BabyPodCrashSiteStructure.CODEC);
    public static final RegistryObject<StructureType<FortressOfSolitudeStructure>> FORTRESS_OF_SOLITUDE = STRUCTURE_TYPES.register(
            "fortress_of_solitude",
            () -> () -> FortressOfSolitudeStructure.CODEC);

    /**
     * Piece types are constructor references to the piece classes.
     */
    public static final RegistryObject<StructurePieceType> BABY_POD_CRASH_SITE_PIECE = PIECE_TYPES.register(
            "baby_pod_crash_site_piece",
            () -> BabyPodCrashSitePiece::new);
    public static final RegistryObject<StructurePieceType> FORTRESS_OF_SOLITUDE_PIECE = PIECE_TYPES.register(
            "fortress_of_solitude_piece",
            () -> FortressOfSolitudePiece::new);

    private SupermanStructures() {
    }

    public static void register(IEventBus modEventBus) {
        STRUCTURE_TYPES.register(modEventBus);
        PIECE_TYPES.register(modEventBus);
    }
}
