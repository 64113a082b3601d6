// Stand-in of Minecraft 1.20.1 for the superman mod: the server side of a level.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * The server level: a {@link Level} that belongs to a server, keeps saved data, sends particles
 * (counted) and remembers the structures placed into it.
 */
public class ServerLevel extends Level implements WorldGenLevel {
    /** Host: the structure starts placed into this level (by the host's /place structure). */
    public final List<PlacedStructure> placedStructures = new ArrayList<>();

    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    @Override
    public ServerLevel m_6018_() {
        return this;
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** setDayTime */
    public void m_8615_(long time) {
        setDayTimeValue(time);
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : liveEntities()) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /** getEntity by UUID */
    public Entity m_8791_(UUID uuid) {
        for (Entity entity : liveEntities()) {
            if (entity.m_20148_().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    /** getAllEntities */
    public Iterable<Entity> m_8583_() {
        return new ArrayList<>(liveEntities());
    }

    /** sendParticles to everyone: counted by particle id; returns how many players would see them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        countParticle(particle);
        return m_6907_().size();
    }

    /** sendParticles to one player: counted by particle id. */
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer player, T particle, boolean longDistance,
                                                       double x, double y, double z, int count,
                                                       double dx, double dy, double dz, double speed) {
        countParticle(particle);
        return true;
    }

    /**
     * findNearestMapStructure: the nearest placed structure start whose id is in the tag, within
     * the radius (in chunks) horizontally; null if there is none.
     */
    public BlockPos m_215011_(TagKey<Structure> tag, BlockPos pos, int radius, boolean skipKnownStructures) {
        BlockPos nearest = null;
        double best = (radius * 16.0D) * (radius * 16.0D);
        for (PlacedStructure placed : placedStructures) {
            if (!tag.contains(placed.id().toString())) {
                continue;
            }
            double dx = placed.position().m_123341_() - pos.m_123341_();
            double dz = placed.position().m_123343_() - pos.m_123343_();
            double distance = dx * dx + dz * dz;
            if (distance <= best) {
                best = distance;
                nearest = placed.position();
            }
        }
        return nearest;
    }

    /** Host: a structure start placed into the level: its id, start position and full box. */
    public record PlacedStructure(ResourceLocation id, BlockPos position, BoundingBox box) {
    }
}
