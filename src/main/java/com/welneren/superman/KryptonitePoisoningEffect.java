/*
 * Adds no behaviour to MobEffect; category and colour go straight to the base constructor.
 */
package com.welneren.superman;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

public final class KryptonitePoisoningEffect extends MobEffect {
    public KryptonitePoisoningEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
