// Stand-in of Forge for the superman mod: who a server packet is sent to.
package net.minecraftforge.network;

import java.util.function.BiPredicate;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/**
 * A kind of packet target; {@code with(...)} names the player or entity it is about. A target reaches
 * the one local player when the player is that player, or (for the tracking kinds) is in the same
 * level as the entity, since the local client sees the whole level.
 *
 * @param <T> what the target is about
 */
public final class PacketDistributor<T> {
    /** One player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>((player, receiver) -> player == receiver);
    /** Every player tracking the entity, and the entity itself if it is a player. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(
            (entity, receiver) -> entity == receiver || entity.m_9236_() == receiver.m_9236_());

    private final BiPredicate<T, ServerPlayer> reaches;

    private PacketDistributor(BiPredicate<T, ServerPlayer> reaches) {
        this.reaches = reaches;
    }

    public PacketTarget with(Supplier<T> subject) {
        T about = subject.get();
        return new PacketTarget(receiver -> reaches.test(about, receiver));
    }

    /** A resolved target: which players a packet reaches. */
    public static final class PacketTarget {
        private final Predicate<ServerPlayer> receivers;

        private PacketTarget(Predicate<ServerPlayer> receivers) {
            this.receivers = receivers;
        }

        /** Host: whether the packet reaches this player. */
        public boolean reaches(ServerPlayer player) {
            return receivers.test(player);
        }
    }
}
