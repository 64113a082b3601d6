// Stand-in of Minecraft 1.20.1 for the superman mod: the level as the client sees it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The client's copy of a level. In the one-process stand-in it keeps no world of its own: blocks,
 * time and entities are read from (and block changes written to) the server level it shows, and
 * particles and sounds are counted there. Its players are the client's own player entities, which
 * stand in for the server players with the same UUID wherever the client looks at entities.
 */
public class ClientLevel extends Level {
    private final ServerLevel source;
    private final List<AbstractClientPlayer> players = new ArrayList<>();

    /** Host: the client view of a server level. */
    public ClientLevel(ServerLevel source) {
        super(source.m_46472_(), true);
        this.source = source;
    }

    /** Joins a client player (the local player does so when made). */
    public void addPlayer(AbstractClientPlayer player) {
        players.add(player);
    }

    /** The entity as the client sees it: its own player entity in place of the server's player. */
    private Entity asSeen(Entity entity) {
        if (entity instanceof Player) {
            for (AbstractClientPlayer player : players) {
                if (player.m_20148_().equals(entity.m_20148_())) {
                    return player;
                }
            }
        }
        return entity;
    }

    // ---- blocks: the server level's ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return source.m_8055_(pos);
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return source.m_7731_(pos, state, flags);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return source.m_6924_(type, x, z);
    }

    @Override
    public boolean m_45527_(BlockPos pos) {
        return source.m_45527_(pos);
    }

    // ---- entities: the server level's, with the client's players in place of the server's ----

    @Override
    protected List<Entity> liveEntities() {
        List<Entity> seen = new ArrayList<>();
        for (Entity entity : source.m_8583_()) {
            seen.add(asSeen(entity));
        }
        return seen;
    }

    /** getEntity by the id the server gave the entity. */
    @Override
    public Entity m_6815_(int id) {
        Entity entity = source.m_6815_(id);
        return entity == null ? null : asSeen(entity);
    }

    /** players: the client's player entities that are still in the world. */
    @Override
    public List<AbstractClientPlayer> m_6907_() {
        players.removeIf(Entity::m_213877_);
        return new ArrayList<>(players);
    }

    // ---- time: the server level's ----

    @Override
    public long m_46467_() {
        return source.m_46467_();
    }

    @Override
    public long m_46468_() {
        return source.m_46468_();
    }

    @Override
    public boolean m_46461_() {
        return source.m_46461_();
    }

    // ---- effects: counted on the server level, so one world has one count ----

    @Override
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource soundSource, float volume, float pitch) {
        source.m_5594_(except, pos, sound, soundSource, volume, pitch);
    }

    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource soundSource, float volume, float pitch) {
        source.m_6263_(except, x, y, z, sound, soundSource, volume, pitch);
    }

    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource soundSource, float volume, float pitch, boolean distanceDelay) {
        source.m_7785_(x, y, z, sound, soundSource, volume, pitch, distanceDelay);
    }

    @Override
    public void m_46796_(int type, BlockPos pos, int data) {
        source.m_46796_(type, pos, data);
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        source.m_7106_(particle, x, y, z, dx, dy, dz);
    }
}
