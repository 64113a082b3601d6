// Stand-in of Minecraft 1.20.1 for the superman mod: an axis-aligned box with real math.
package net.minecraft.world.phys;

import java.util.Optional;

import net.minecraft.core.BlockPos;

/**
 * An immutable axis-aligned box given by its min and max corners.
 */
public class AABB {
    /** minX */
    public final double f_82288_;
    /** minY */
    public final double f_82289_;
    /** minZ */
    public final double f_82290_;
    /** maxX */
    public final double f_82291_;
    /** maxY */
    public final double f_82292_;
    /** maxZ */
    public final double f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    public AABB(Vec3 a, Vec3 b) {
        this(a.f_82479_, a.f_82480_, a.f_82481_, b.f_82479_, b.f_82480_, b.f_82481_);
    }

    /** The unit box of a block. */
    public AABB(BlockPos pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + 1, pos.m_123343_() + 1);
    }

    /** inflate by the same amount on every axis */
    public AABB m_82400_(double amount) {
        return m_82377_(amount, amount, amount);
    }

    /** inflate per axis */
    public AABB m_82377_(double x, double y, double z) {
        return new AABB(f_82288_ - x, f_82289_ - y, f_82290_ - z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** deflate */
    public AABB m_82406_(double amount) {
        return m_82400_(-amount);
    }

    /** move */
    public AABB m_82386_(double x, double y, double z) {
        return new AABB(f_82288_ + x, f_82289_ + y, f_82290_ + z, f_82291_ + x, f_82292_ + y, f_82293_ + z);
    }

    /** expandTowards: stretches the box along the vector on the side it points to. */
    public AABB m_82369_(Vec3 v) {
        double minX = f_82288_ + Math.min(0.0D, v.f_82479_);
        double minY = f_82289_ + Math.min(0.0D, v.f_82480_);
        double minZ = f_82290_ + Math.min(0.0D, v.f_82481_);
        double maxX = f_82291_ + Math.max(0.0D, v.f_82479_);
        double maxY = f_82292_ + Math.max(0.0D, v.f_82480_);
        double maxZ = f_82293_ + Math.max(0.0D, v.f_82481_);
        return new AABB(minX, minY, minZ, maxX, maxY, maxZ);
    }

    /** intersects */
    public boolean m_82381_(AABB other) {
        return f_82288_ < other.f_82291_ && f_82291_ > other.f_82288_
                && f_82289_ < other.f_82292_ && f_82292_ > other.f_82289_
                && f_82290_ < other.f_82293_ && f_82293_ > other.f_82290_;
    }

    /** contains: the point is inside (max faces excluded). */
    public boolean m_82390_(Vec3 p) {
        return p.f_82479_ >= f_82288_ && p.f_82479_ < f_82291_
                && p.f_82480_ >= f_82289_ && p.f_82480_ < f_82292_
                && p.f_82481_ >= f_82290_ && p.f_82481_ < f_82293_;
    }

    /** getCenter */
    public Vec3 m_82399_() {
        return new Vec3((f_82288_ + f_82291_) / 2.0D, (f_82289_ + f_82292_) / 2.0D, (f_82290_ + f_82293_) / 2.0D);
    }

    /** getSize: the mean edge length. */
    public double m_82309_() {
        return ((f_82291_ - f_82288_) + (f_82292_ - f_82289_) + (f_82293_ - f_82290_)) / 3.0D;
    }

    /** clip: where the segment from start to end first enters the box, if it does. */
    public Optional<Vec3> m_82371_(Vec3 start, Vec3 end) {
        double[] s = {start.f_82479_, start.f_82480_, start.f_82481_};
        double[] d = {end.f_82479_ - s[0], end.f_82480_ - s[1], end.f_82481_ - s[2]};
        double[] min = {f_82288_, f_82289_, f_82290_};
        double[] max = {f_82291_, f_82292_, f_82293_};
        double tEnter = 0.0D;
        double tExit = 1.0D;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(d[axis]) < 1.0E-12D) {
                if (s[axis] < min[axis] || s[axis] > max[axis]) {
                    return Optional.empty();
                }
                continue;
            }
            double t1 = (min[axis] - s[axis]) / d[axis];
            double t2 = (max[axis] - s[axis]) / d[axis];
            tEnter = Math.max(tEnter, Math.min(t1, t2));
            tExit = Math.min(tExit, Math.max(t1, t2));
            if (tEnter > tExit) {
                return Optional.empty();
            }
        }
        return Optional.of(new Vec3(s[0] + d[0] * tEnter, s[1] + d[1] * tEnter, s[2] + d[2] * tEnter));
    }

    @Override
    public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
