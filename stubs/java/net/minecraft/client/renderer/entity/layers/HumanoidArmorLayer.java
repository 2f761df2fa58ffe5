// Plain stand-in for net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer (Minecraft 1.20.1): draws what is worn in the four armour slots with the inner (legs) or outer armour model.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> extends RenderLayer<T, M> {
    private final A innerModel;
    private final A outerModel;

    public HumanoidArmorLayer(RenderLayerParent<T, M> renderer, A innerModel, A outerModel, ModelManager modelManager) {
        super(renderer);
        this.innerModel = innerModel;
        this.outerModel = outerModel;
    }

    /**
     * render: chest, legs, feet, then head. A non-empty stack in a slot is drawn as armour,
     * posed like the wearer, with only that slot's parts shown and the texture
     * {namespace}:textures/models/armor/{item path}_layer_{1, or 2 for legs}.png.
     */
    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffers, int packedLight, T entity, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        renderPiece(poseStack, buffers, entity, EquipmentSlot.CHEST, packedLight);
        renderPiece(poseStack, buffers, entity, EquipmentSlot.LEGS, packedLight);
        renderPiece(poseStack, buffers, entity, EquipmentSlot.FEET, packedLight);
        renderPiece(poseStack, buffers, entity, EquipmentSlot.HEAD, packedLight);
    }

    private void renderPiece(PoseStack poseStack, MultiBufferSource buffers, T entity, EquipmentSlot slot, int packedLight) {
        ItemStack stack = entity.m_6844_(slot);
        // Any non-empty stack is drawn here. The game draws a slot only when it holds an ArmorItem
        // made for that slot.
        if (stack.m_41619_()) return;
        A model = slot == EquipmentSlot.LEGS ? innerModel : outerModel;
        m_117386_().m_102872_(model);
        setPartVisibility(model, slot);
        // The piece is drawn untinted in one pass, with no dye colour, trim or enchantment glint
        // as the game would add.
        model.m_7695_(poseStack, buffers.m_6299_(RenderType.m_110431_(armorTexture(stack, slot))), packedLight, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    private void setPartVisibility(A model, EquipmentSlot slot) {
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
            default -> {
            }
        }
    }

    /**
     * The game names the texture after the armour material, so iron_chestplate gives
     * iron_chestplate_layer_1.png here but iron_layer_1.png in the game.
     */
    private static ResourceLocation armorTexture(ItemStack stack, EquipmentSlot slot) {
        ResourceLocation key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        String namespace = key == null ? "minecraft" : key.m_135827_();
        String path = key == null ? "missingno" : key.m_135815_();
        return new ResourceLocation(namespace, "textures/models/armor/" + path + "_layer_" + (slot == EquipmentSlot.LEGS ? 2 : 1) + ".png");
    }
}
