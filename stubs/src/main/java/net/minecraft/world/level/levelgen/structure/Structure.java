// Stand-in of Minecraft 1.20.1 for the superman mod: a structure and how it is generated.
package net.minecraft.world.level.levelgen.structure;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;

/**
 * A structure. Subclasses pick a generation point for a chunk ({@link #m_214086_}) whose stub adds
 * the pieces. The host runs that with {@link #generate}: find the stub, collect its pieces, let
 * each piece place its blocks over its bounding box, and record the start on the level.
 */
public abstract class Structure {
    // The factory behind each codec made by simpleCodec, so the host can build a structure
    // from its registered type (there is no structure JSON to decode).
    private static final Map<Codec<?>, Function<StructureSettings, ? extends Structure>> FACTORIES = new HashMap<>();

    private final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    /** simpleCodec: the codec of a structure class built from its settings alone. */
    public static <S extends Structure> Codec<S> m_226607_(Function<StructureSettings, S> factory) {
        Codec<S> codec = new Codec<S>() {
        };
        FACTORIES.put(codec, factory);
        return codec;
    }

    /** findGenerationPoint: where (and with which pieces) the structure starts for the chunk, if at all. */
    public abstract Optional<GenerationStub> m_214086_(GenerationContext context);

    /** type */
    public abstract StructureType<?> m_213658_();

    /** Host: the structure a registered type stands for, with default settings. */
    public static Structure fromType(StructureType<?> type) {
        Function<StructureSettings, ? extends Structure> factory = FACTORIES.get(type.codec());
        if (factory == null) {
            throw new IllegalArgumentException("No structure class behind type " + type);
        }
        return factory.apply(new StructureSettings());
    }

    /**
     * Host: generates the structure for the chunk holding {@code pos} into the level, as world
     * generation would (its own generation point, its own pieces' postProcess over each piece's
     * bounding box), and records the start under {@code id} on the level. Returns the box of all
     * pieces, or null when the structure declines that chunk.
     */
    public BoundingBox generate(ServerLevel level, ResourceLocation id, BlockPos pos) {
        ChunkGenerator generator = new ChunkGenerator(level);
        GenerationContext context = new GenerationContext(generator, new RandomState(), new ChunkPos(pos), level);
        Optional<GenerationStub> stub = m_214086_(context);
        if (stub.isEmpty()) {
            return null;
        }
        StructurePiecesBuilder builder = new StructurePiecesBuilder();
        stub.get().generator().accept(builder);
        List<StructurePiece> pieces = builder.pieces();
        if (pieces.isEmpty()) {
            return null;
        }
        BlockPos start = stub.get().position();
        StructureManager manager = new StructureManager(level);
        BoundingBox whole = pieces.get(0).m_73547_();
        for (StructurePiece piece : pieces) {
            whole = whole.union(piece.m_73547_());
            piece.m_213694_(level, manager, generator, level.m_213780_(), piece.m_73547_(), new ChunkPos(start), start);
        }
        level.placedStructures.add(new ServerLevel.PlacedStructure(id, start, whole));
        return whole;
    }

    /** The data-driven settings of a structure (biomes, spawns); the mod's structures use none. */
    public static class StructureSettings {
        public StructureSettings() {
        }
    }

    /** What a structure may consult when picking its generation point. */
    public record GenerationContext(ChunkGenerator f_226622_, RandomState f_226624_, ChunkPos f_226628_,
                                    LevelHeightAccessor f_226629_) {
    }

    /** A chosen start position and the step that adds the pieces. */
    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }
}
