// Stand-in of Minecraft 1.20.1 for the superman mod: a block position with real integer math.
package net.minecraft.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

import net.minecraft.world.phys.Vec3;

/**
 * A block position. Every operation returns a new immutable position; {@link MutableBlockPos} is
 * the one that can be moved in place.
 */
public class BlockPos extends Vec3i {
    // Packing layout of asLong: 26 bits x, 26 bits z, 12 bits y.
    private static final int XZ_BITS = 26;
    private static final int Y_BITS = 12;
    private static final long XZ_MASK = (1L << XZ_BITS) - 1L;
    private static final long Y_MASK = (1L << Y_BITS) - 1L;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** containing: the block holding the point. */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** containing: the block holding the point. */
    public static BlockPos m_274446_(Vec3 point) {
        return m_274561_(point.f_82479_, point.f_82480_, point.f_82481_);
    }

    /** betweenClosed: every position of the box spanned by the two corners, corners included. */
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        return m_121976_(Math.min(a.m_123341_(), b.m_123341_()), Math.min(a.m_123342_(), b.m_123342_()),
                Math.min(a.m_123343_(), b.m_123343_()), Math.max(a.m_123341_(), b.m_123341_()),
                Math.max(a.m_123342_(), b.m_123342_()), Math.max(a.m_123343_(), b.m_123343_()));
    }

    /**
     * betweenClosed: every position from the min to the max corner, x fastest, then y, then z.
     * Positions are made as the iteration reaches them, so large boxes cost no memory.
     */
    public static Iterable<BlockPos> m_121976_(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        return () -> new Iterator<>() {
            private int x = minX;
            private int y = minY;
            private int z = minZ;

            @Override
            public boolean hasNext() {
                return minX <= maxX && minY <= maxY && z <= maxZ;
            }

            @Override
            public BlockPos next() {
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                BlockPos pos = new BlockPos(x, y, z);
                if (++x > maxX) {
                    x = minX;
                    if (++y > maxY) {
                        y = minY;
                        z++;
                    }
                }
                return pos;
            }
        };
    }

    /** above */
    public BlockPos m_7494_() {
        return m_7918_(0, 1, 0);
    }

    /** above(n) */
    public BlockPos m_6630_(int distance) {
        return m_7918_(0, distance, 0);
    }

    /** below */
    public BlockPos m_7495_() {
        return m_7918_(0, -1, 0);
    }

    /** offset by the given amounts */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    /** offset by a vector */
    public BlockPos m_121955_(Vec3i offset) {
        return m_7918_(offset.m_123341_(), offset.m_123342_(), offset.m_123343_());
    }

    /** subtract a vector */
    public BlockPos m_121996_(Vec3i offset) {
        return m_7918_(-offset.m_123341_(), -offset.m_123342_(), -offset.m_123343_());
    }

    /** relative: the neighbour on the given side. */
    public BlockPos m_121945_(Direction direction) {
        return m_7918_(direction.stepX, direction.stepY, direction.stepZ);
    }

    /** immutable: a fixed copy (already fixed for a plain position). */
    public BlockPos m_7949_() {
        return this;
    }

    /** asLong: packs the position into one long, distinct for every position in build range. */
    public long m_121878_() {
        return ((m_123341_() & XZ_MASK) << (XZ_BITS + Y_BITS))
                | ((m_123343_() & XZ_MASK) << Y_BITS)
                | (m_123342_() & Y_MASK);
    }

    /** getCenter: the middle of the block. */
    public Vec3 m_252807_() {
        return Vec3.m_82512_(this);
    }

    /** distToCenterSqr: squared distance from the block's middle to a point. */
    public double m_203193_(Vec3 point) {
        double dx = m_123341_() + 0.5D - point.f_82479_;
        double dy = m_123342_() + 0.5D - point.f_82480_;
        double dz = m_123343_() + 0.5D - point.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    /** A position that can be moved in place; {@link #m_7949_()} takes a fixed copy. */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            super(0, 0, 0);
        }

        /** set */
        public MutableBlockPos m_122178_(int x, int y, int z) {
            moveTo(x, y, z);
            return this;
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(m_123341_(), m_123342_(), m_123343_());
        }
    }
}
