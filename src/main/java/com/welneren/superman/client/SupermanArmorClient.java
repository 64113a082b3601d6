/*
 * Supplies the client-side models for the Superman armour and the disguise glasses. A mod-bus
 * listener registers the mesh builders for three layers. The item extensions then bake the models
 * lazily from the current model set and cache them in static fields shared by both paths. Before
 * returning, each call copies the caller's default model pose onto the chosen model and shows only
 * the parts for the slot.
 */
package com.welneren.superman.client;

import com.welneren.superman.SupermanSuitManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "superman", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class SupermanArmorClient {
    public static final ModelLayerLocation OUTER_LAYER = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("superman", "superman_armor"), "outer");
    public static final ModelLayerLocation INNER_LAYER = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("superman", "superman_armor"), "inner");
    public static final ModelLayerLocation GLASSES_LAYER = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("superman", "disguise_glasses"), "main");
    /**
     * These caches all belong to cachedModelSet. Whenever it changes, every cached model must be
     * rebuilt or cleared, or a model from an old model set would be returned.
     */
    private static EntityModelSet cachedModelSet;
    private static SupermanArmorModel outerModel;
    private static SupermanArmorModel innerModel;
    private static DisguiseGlassesModel glassesModel;

    private SupermanArmorClient() {}

    @SubscribeEvent
    public static void onRegisterLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        event.registerLayerDefinition(OUTER_LAYER, SupermanArmorModel::createOuterLayer);
        event.registerLayerDefinition(INNER_LAYER, SupermanArmorModel::createInnerLayer);
        event.registerLayerDefinition(GLASSES_LAYER, DisguiseGlassesModel::createLayer);
    }

    public static IClientItemExtensions createExtensions() {
        return new IClientItemExtensions() {
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> defaultModel) {
                // This cast relies on getArmorModel only ever returning SupermanArmorModel
                // instances.
                SupermanArmorModel armorModel = (SupermanArmorModel) getArmorModel(slot);
                // Only the age is animated, as entity ticks plus the partial tick. The swing and
                // head angles are zero, and the limb poses come from the default model afterwards.
                armorModel.m_6973_(living, 0.0F, 0.0F, living.f_19797_ + Minecraft.m_91087_().m_91296_(), 0.0F, 0.0F);
                HumanoidModel<?> prepared = prepareArmorModel(armorModel, defaultModel, slot);
                // Hiding happens after the slot visibility is set, so it turns off every part the
                // slot had just shown.
                if (SupermanSuitManager.shouldHideSuit(living)) {
                    prepared.m_8009_(false);
                }
                return prepared;
            }
        };
    }

    public static IClientItemExtensions createGlassesExtensions() {
        return new IClientItemExtensions() {
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(LivingEntity living, ItemStack stack, EquipmentSlot slot, HumanoidModel<?> defaultModel) {
                EntityModelSet modelSet = Minecraft.m_91087_().m_167973_();
                // The models are rebuilt when the model set changes or the glasses model has been
                // cleared. The armour models are rebuilt too, because cachedModelSet is updated
                // here and getArmorModel would otherwise treat its old models as current.
                if (cachedModelSet != modelSet || glassesModel == null) {
                    cachedModelSet = modelSet;
                    outerModel = new SupermanArmorModel(modelSet.m_171103_(OUTER_LAYER));
                    innerModel = new SupermanArmorModel(modelSet.m_171103_(INNER_LAYER));
                    glassesModel = new DisguiseGlassesModel(modelSet.m_171103_(GLASSES_LAYER));
                }
                // The glasses are always prepared as a head piece, whatever slot they were asked
                // for.
                return prepareArmorModel(glassesModel, defaultModel, EquipmentSlot.HEAD);
            }
        };
    }

    private static HumanoidModel<?> getArmorModel(EquipmentSlot slot) {
        EntityModelSet modelSet = Minecraft.m_91087_().m_167973_();
        if (cachedModelSet != modelSet) {
            cachedModelSet = modelSet;
            // glassesModel is cleared instead of rebuilt, and the glasses extension bakes it again
            // on its next call.
            glassesModel = null;
            outerModel = new SupermanArmorModel(modelSet.m_171103_(OUTER_LAYER));
            innerModel = new SupermanArmorModel(modelSet.m_171103_(INNER_LAYER));
        }
        // Leggings use the inner layer model, and every other slot uses the outer one.
        return slot == EquipmentSlot.LEGS ? innerModel : outerModel;
    }

    /**
     * The flags and part poses are copied from the default model so the armour follows the
     * wearer's animation. The same cached model is mutated for each wearer, so the result is valid
     * only until the next call.
     */
    private static HumanoidModel<?> prepareArmorModel(HumanoidModel<?> armorModel, HumanoidModel<?> defaultModel, EquipmentSlot slot) {
        armorModel.f_102817_ = defaultModel.f_102817_;
        armorModel.f_102609_ = defaultModel.f_102609_;
        armorModel.f_102610_ = defaultModel.f_102610_;
        armorModel.f_102815_ = defaultModel.f_102815_;
        armorModel.f_102816_ = defaultModel.f_102816_;
        armorModel.f_102808_.m_104315_(defaultModel.f_102808_);
        armorModel.f_102809_.m_104315_(defaultModel.f_102809_);
        armorModel.f_102810_.m_104315_(defaultModel.f_102810_);
        armorModel.f_102811_.m_104315_(defaultModel.f_102811_);
        armorModel.f_102812_.m_104315_(defaultModel.f_102812_);
        armorModel.f_102813_.m_104315_(defaultModel.f_102813_);
        armorModel.f_102814_.m_104315_(defaultModel.f_102814_);
        setVisibility(armorModel, slot);
        return armorModel;
    }

    private static void setVisibility(HumanoidModel<?> model, EquipmentSlot slot) {
        // Every part is hidden first, then the slot's parts are shown. The body appears for both
        // CHEST and LEGS.
        model.m_8009_(false);
        switch (slot) {
            case HEAD -> {
                model.f_102808_.f_104207_ = true;
                model.f_102809_.f_104207_ = true;
            }
            case CHEST -> {
                model.f_102810_.f_104207_ = true;
                model.f_102811_.f_104207_ = true;
                model.f_102812_.f_104207_ = true;
            }
            case LEGS -> {
                model.f_102810_.f_104207_ = true;
                model.f_102813_.f_104207_ = true;
                model.f_102814_.f_104207_ = true;
            }
            case FEET -> {
                model.f_102813_.f_104207_ = true;
                model.f_102814_.f_104207_ = true;
            }
            // Any other slot leaves the whole model hidden.
            default -> {
            }
        }
    }
}
