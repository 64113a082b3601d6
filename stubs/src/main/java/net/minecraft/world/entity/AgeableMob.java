// Stand-in of Minecraft 1.20.1 for the superman mod: mobs with an age (babies below zero).
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** Keeps an age in ticks: negative is a baby that grows up by one each tick. */
public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    /** getAge. */
    public int m_146764_() {
        return age;
    }

    /** setAge. */
    public void m_146762_(int age) {
        this.age = age;
    }

    @Override
    public boolean m_6162_() {
        return age < 0;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        if (age < 0) {
            age++;
        } else if (age > 0) {
            age--;
        }
    }
}
