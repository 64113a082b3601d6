// Stand-in of Minecraft 1.20.1 for the superman mod: the level as the client sees it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/**
 * The client's copy of a level. In the one-process stand-in it keeps no world of its own: blocks and
 * time are read from the server level it shows, as the server's block updates would bring them, and
 * particles and sounds are counted there. Entities are the client's own, as in a real game: its local player stands
 * in for the server player with the same UUID, and every other server entity has a client copy of
 * the same id and UUID (a {@link RemotePlayer} for another player, one of the same type otherwise),
 * synced from it on each client tick (as the server's update packets would), so what the client
 * writes on a copy (like noPhysics for the carry visuals) stays there.
 */
public class ClientLevel extends Level {
    private final ServerLevel source;
    private final List<AbstractClientPlayer> players = new ArrayList<>();
    /** The client copies of the server's entities other than the local player, by their shared numeric id. */
    private final Map<Integer, Entity> copies = new LinkedHashMap<>();

    /** Host: the client view of a server level. */
    public ClientLevel(ServerLevel source) {
        super(source.m_46472_(), true);
        this.source = source;
    }

    /**
     * Joins a client player (the local player does so when made). A local player made for a player
     * the client saw as a remote one takes that copy's place.
     */
    public void addPlayer(AbstractClientPlayer player) {
        copies.values().removeIf(copy -> {
            if (copy instanceof RemotePlayer && copy.m_20148_().equals(player.m_20148_())) {
                copy.m_146870_();
                return true;
            }
            return false;
        });
        players.add(player);
    }

    /**
     * The entity as the client sees it: its own player entity in place of the server's player, and its
     * copy of any other entity (a remote player for another player), made when first seen.
     */
    private Entity asSeen(Entity entity) {
        Entity copy = copies.get(entity.m_19879_());
        if (copy == null && entity instanceof Player player) {
            for (AbstractClientPlayer own : players) {
                if (!own.m_213877_() && own.m_20148_().equals(entity.m_20148_())) {
                    return own;
                }
            }
            copy = new RemotePlayer(this, player.m_7755_().getString(), entity.m_20148_());
            copy.setId(entity.m_19879_());
            sync(entity, copy);
            copies.put(entity.m_19879_(), copy);
        } else if (copy == null) {
            copy = entity.m_6095_().m_20615_(this);
            copy.setId(entity.m_19879_());
            copy.m_20084_(entity.m_20148_());
            sync(entity, copy);
            copies.put(entity.m_19879_(), copy);
        }
        return copy;
    }

    /** Host: each client tick, the copies take the server entities' state, as update packets bring it. */
    public void syncEntities() {
        liveEntities();
        for (Entity entity : source.m_8583_()) {
            Entity copy = copies.get(entity.m_19879_());
            if (copy != null) {
                sync(entity, copy);
            }
        }
    }

    /** What the server sends of an entity and the client reads: motion, look, name, item, health and gear. */
    private static void sync(Entity from, Entity to) {
        to.m_6034_(from.m_20185_(), from.m_20186_(), from.m_20189_());
        to.f_19854_ = from.f_19854_;
        to.f_19855_ = from.f_19855_;
        to.f_19856_ = from.f_19856_;
        to.m_20256_(from.m_20184_());
        to.m_146922_(from.m_146908_());
        to.m_146926_(from.m_146909_());
        to.f_19859_ = from.f_19859_;
        to.f_19860_ = from.f_19860_;
        to.f_19797_ = from.f_19797_;
        to.m_6853_(from.m_20096_());
        to.m_6593_(from.m_7770_());
        to.m_6858_(from.m_20142_());
        to.m_20260_(from.m_6144_());
        if (from instanceof ItemEntity item) {
            ((ItemEntity) to).m_32045_(item.m_32055_());
        }
        if (from instanceof LivingEntity living) {
            LivingEntity livingCopy = (LivingEntity) to;
            livingCopy.m_21153_(living.m_21223_());
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                livingCopy.m_8061_(slot, living.m_6844_(slot));
            }
        }
    }

    // ---- blocks: the server level's ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        return source.m_8055_(pos);
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        return source.m_6924_(type, x, z);
    }

    @Override
    public boolean m_45527_(BlockPos pos) {
        return source.m_45527_(pos);
    }

    // ---- entities: the client's own, one for each of the server level's ----

    /** The client entities of the server's live ones; copies whose entity was removed go too. */
    @Override
    protected List<Entity> liveEntities() {
        List<Entity> seen = new ArrayList<>();
        Set<Integer> live = new HashSet<>();
        for (Entity entity : source.m_8583_()) {
            seen.add(asSeen(entity));
            live.add(entity.m_19879_());
        }
        copies.values().removeIf(copy -> {
            if (live.contains(copy.m_19879_())) {
                return false;
            }
            copy.m_146870_();
            return true;
        });
        return seen;
    }

    /** entitiesForRendering: the client's entities, its own player among them. */
    public Iterable<Entity> m_104735_() {
        return liveEntities();
    }

    /** getEntity by the id the server gave the entity. */
    @Override
    public Entity m_6815_(int id) {
        Entity entity = source.m_6815_(id);
        return entity == null ? null : asSeen(entity);
    }

    /** players: the client's player entities of the server's live players. */
    @Override
    public List<AbstractClientPlayer> m_6907_() {
        // Seeing the server's entities makes the remote players of newly joined ones and drops gone ones.
        liveEntities();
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
