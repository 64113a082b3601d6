// Stand-in of Minecraft 1.20.1 for the superman mod: lit TNT.
package net.minecraft.world.entity.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ExplosionEvent;

/**
 * Lit TNT with its fuse (80 ticks) and the entity that lit it. The fuse burns down each tick; then
 * the TNT is removed and explodes with power 4.
 */
public class PrimedTnt extends Entity {
    private int fuse = 80;
    /** Stored only: there is no explosion to attribute. */
    private final LivingEntity owner;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
        this.owner = null;
    }

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        super(EntityType.TNT, level);
        m_6034_(x, y, z);
        this.owner = owner;
    }

    @Override
    public void m_8119_() {
        m_6075_();
        if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0D, -0.04D, 0.0D));
        }
        m_6478_(MoverType.SELF, m_20184_());
        m_20256_(m_20184_().m_82490_(0.98D));
        if (--fuse <= 0) {
            m_146870_();
            explode(4.0F);
        }
    }

    /**
     * An explosion as Forge runs one: ExplosionEvent.Start (cancel: none), then the blocks it reaches
     * in ExplosionEvent.Detonate, whose listeners may change the list, then those blocks are destroyed.
     * A block is reached when the power left at its distance d, power − 0.75 d, beats its blast
     * resistance, 0.3 × (resistance + 0.3): the game's ray rule without the blocks in between or the
     * random spread. Entities are not hurt.
     */
    private void explode(float power) {
        Level level = m_9236_();
        if (MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Start(level))) {
            return;
        }
        Vec3 center = new Vec3(m_20185_(), m_20227_(0.0625D), m_20189_());
        List<BlockPos> blown = new ArrayList<>();
        int reach = (int) Math.ceil(power / 0.75F);
        BlockPos origin = BlockPos.m_274561_(center.f_82479_, center.f_82480_, center.f_82481_);
        for (int x = -reach; x <= reach; x++) {
            for (int y = -reach; y <= reach; y++) {
                for (int z = -reach; z <= reach; z++) {
                    BlockPos pos = origin.m_7918_(x, y, z);
                    BlockState state = level.m_8055_(pos);
                    double distance = Vec3.m_82512_(pos).m_82554_(center);
                    if (!state.m_60795_() && power - 0.75D * distance > 0.3D * (state.m_60734_().m_7325_() + 0.3D)) {
                        blown.add(pos);
                    }
                }
            }
        }
        MinecraftForge.EVENT_BUS.post(new ExplosionEvent.Detonate(level, blown));
        blown.forEach(pos -> level.m_46961_(pos, true));
    }
}
