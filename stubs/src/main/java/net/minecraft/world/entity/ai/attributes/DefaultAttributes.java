// Stand-in of Minecraft 1.20.1 for the superman mod: the attribute suppliers registered per entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

/**
 * Which AttributeSupplier each living entity type uses. Vanilla types register theirs when they are
 * built; mod types get theirs from {@code EntityAttributeCreationEvent}, posted with {@link #suppliers()}.
 */
public final class DefaultAttributes {
    private static final Map<EntityType<? extends LivingEntity>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    private DefaultAttributes() {
    }

    /**
     * Host: the live table, to hand to {@code new EntityAttributeCreationEvent(map)} so the mod's
     * {@code put} calls land here.
     */
    public static Map<EntityType<? extends LivingEntity>, AttributeSupplier> suppliers() {
        return SUPPLIERS;
    }

    /** getSupplier: the registered set; a living type without one cannot be created. */
    public static AttributeSupplier m_22297_(EntityType<?> type) {
        AttributeSupplier supplier = SUPPLIERS.get(type);
        if (supplier == null) {
            throw new IllegalStateException("No attributes registered for entity type " + type);
        }
        return supplier;
    }
}
