// Stand-in of Minecraft 1.20.1 for the superman mod: the layer that draws worn armor.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Draws each worn armor piece over a humanoid: the item's client extensions (from its
 * initializeClient) may give the model, posed from the wearer's model and showing the slot's parts;
 * the texture is the item's armor texture, else the material's.
 */
public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> extends RenderLayer<T, M> {
    /** The packed overlay of an untinted model. */
    private static final int NO_OVERLAY = 10 << 16;

    private final A innerModel;
    private final A outerModel;

    public HumanoidArmorLayer(RenderLayerParent<T, M> renderer, A innerModel, A outerModel) {
        super(renderer);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity, float limbSwing,
            float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.CHEST, EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.HEAD}) {
            ItemStack stack = entity.m_6844_(slot);
            if (!(stack.m_41720_() instanceof ArmorItem armor) || armor.getType().m_266308_() != slot) {
                continue;
            }
            A model = slot == EquipmentSlot.LEGS ? innerModel : outerModel;
            copyPose(m_117386_(), model);
            model.m_8009_(false);
            switch (slot) {
                case HEAD -> model.f_102808_.f_104207_ = model.f_102809_.f_104207_ = true;
                case CHEST -> model.f_102810_.f_104207_ = model.f_102811_.f_104207_ = model.f_102812_.f_104207_ = true;
                case LEGS -> model.f_102810_.f_104207_ = model.f_102813_.f_104207_ = model.f_102814_.f_104207_ = true;
                default -> model.f_102813_.f_104207_ = model.f_102814_.f_104207_ = true;
            }
            HumanoidModel<?> worn = IClientItemExtensions.of(stack).getHumanoidArmorModel(entity, stack, slot, model);
            String texture = armor.getArmorTexture(stack, entity, slot, null);
            if (texture == null) {
                texture = "minecraft:textures/models/armor/" + armor.getMaterial().m_6082_() + "_layer_" + (slot == EquipmentSlot.LEGS ? 2 : 1) + ".png";
            }
            worn.m_7695_(poseStack, buffer.m_6299_(RenderType.armorCutoutNoCull(new ResourceLocation(texture))), packedLight, NO_OVERLAY,
                    1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /** copyPropertiesTo: the armor takes the wearer's flags and part poses. */
    private static void copyPose(HumanoidModel<?> from, HumanoidModel<?> to) {
        to.f_102608_ = from.f_102608_;
        to.f_102609_ = from.f_102609_;
        to.f_102610_ = from.f_102610_;
        to.f_102817_ = from.f_102817_;
        to.f_102815_ = from.f_102815_;
        to.f_102816_ = from.f_102816_;
        for (int i = 0; i < from.parts().length; i++) {
            to.parts()[i].m_104315_(from.parts()[i]);
        }
    }
}
