// Plain stand-in for net.minecraft.client.model.HumanoidModel (Minecraft 1.20.1): head, hat, body, two arms and two legs, posed by look, walk, crouch and each arm's pose.
package net.minecraft.client.model;

import java.util.List;
import java.util.function.Function;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.model.geom.builders.PartPose;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;

public class HumanoidModel<T extends LivingEntity> extends AgeableListModel<T> implements ArmedModel, HeadedModel {
    private static final float PI = (float) Math.PI;

    /** head, hat, body, rightArm, leftArm, rightLeg, leftLeg */
    public final ModelPart f_102808_;
    public final ModelPart f_102809_;
    public final ModelPart f_102810_;
    public final ModelPart f_102811_;
    public final ModelPart f_102812_;
    public final ModelPart f_102813_;
    public final ModelPart f_102814_;
    /** leftArmPose */
    public ArmPose f_102815_ = ArmPose.EMPTY;
    /** rightArmPose */
    public ArmPose f_102816_ = ArmPose.EMPTY;
    /** crouching */
    public boolean f_102817_;
    /** swimAmount */
    public float f_102818_;

    public HumanoidModel(ModelPart root) {
        this(root, RenderType::m_110458_);
    }

    public HumanoidModel(ModelPart root, Function<ResourceLocation, RenderType> renderType) {
        super(renderType);
        f_102808_ = root.m_171324_("head");
        f_102809_ = root.m_171324_("hat");
        f_102810_ = root.m_171324_("body");
        f_102811_ = root.m_171324_("right_arm");
        f_102812_ = root.m_171324_("left_arm");
        f_102813_ = root.m_171324_("right_leg");
        f_102814_ = root.m_171324_("left_leg");
    }

    /** createMesh: the humanoid's seven parts, grown by the deformation and lowered by yOffset pixels. */
    public static MeshDefinition m_170681_(CubeDeformation deformation, float yOffset) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, deformation), PartPose.m_171419_(0.0F, yOffset, 0.0F));
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0).m_171488_(-4.0F, -8.0F, -4.0F, 8.0F, 8.0F, 8.0F, deformation.m_171469_(0.5F)), PartPose.m_171419_(0.0F, yOffset, 0.0F));
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171488_(-4.0F, 0.0F, -2.0F, 8.0F, 12.0F, 4.0F, deformation), PartPose.m_171419_(0.0F, yOffset, 0.0F));
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171488_(-3.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, deformation), PartPose.m_171419_(-5.0F, 2.0F + yOffset, 0.0F));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171480_().m_171488_(-1.0F, -2.0F, -2.0F, 4.0F, 12.0F, 4.0F, deformation), PartPose.m_171419_(5.0F, 2.0F + yOffset, 0.0F));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, deformation), PartPose.m_171419_(-1.9F, 12.0F + yOffset, 0.0F));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171480_().m_171488_(-2.0F, 0.0F, -2.0F, 4.0F, 12.0F, 4.0F, deformation), PartPose.m_171419_(1.9F, 12.0F + yOffset, 0.0F));
        return mesh;
    }

    @Override
    protected Iterable<ModelPart> m_5607_() {
        return List.of(f_102808_);
    }

    @Override
    protected Iterable<ModelPart> m_5608_() {
        return List.of(f_102810_, f_102811_, f_102812_, f_102813_, f_102814_, f_102809_);
    }

    @Override
    public ModelPart m_5585_() {
        return f_102808_;
    }

    /**
     * setupAnim: the head follows the look angles (degrees); arms and legs swing opposite each
     * other with the walk; crouching leans the body forward; then each arm takes its pose.
     */
    @Override
    public void m_6973_(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // ageInTicks, attackTime and swimAmount are ignored here; Minecraft uses them for the idle
        // arm bob, the attack swing and the swimming pose.
        for (ModelPart part : List.of(f_102808_, f_102810_, f_102811_, f_102812_, f_102813_, f_102814_)) part.m_233569_();
        f_102808_.f_104204_ = netHeadYaw * PI / 180.0F;
        f_102808_.f_104203_ = headPitch * PI / 180.0F;
        float swing = (float) Math.cos(limbSwing * 0.6662F);
        f_102811_.f_104203_ = -swing * limbSwingAmount;
        f_102812_.f_104203_ = swing * limbSwingAmount;
        f_102813_.f_104203_ = swing * 1.4F * limbSwingAmount;
        f_102814_.f_104203_ = -swing * 1.4F * limbSwingAmount;
        if (f_102609_) {
            // Riding sets the arms to -PI/5 and the legs to -1.4 here; Minecraft adds -PI/5 to the
            // arms' walking swing and also tilts the legs about z.
            f_102811_.f_104203_ = f_102812_.f_104203_ = -PI / 5.0F;
            f_102813_.f_104203_ = f_102814_.f_104203_ = -1.4F;
            f_102813_.f_104204_ = PI / 10.0F;
            f_102814_.f_104204_ = -PI / 10.0F;
        }
        if (f_102817_) {
            f_102810_.f_104203_ = 0.5F;
            f_102808_.f_104201_ += 4.2F;
            f_102810_.f_104201_ += 3.2F;
            f_102811_.f_104201_ += 3.2F;
            f_102812_.f_104201_ += 3.2F;
            f_102811_.f_104203_ += 0.4F;
            f_102812_.f_104203_ += 0.4F;
            f_102813_.f_104202_ += 4.0F;
            f_102814_.f_104202_ += 4.0F;
            f_102813_.f_104201_ += 0.2F;
            f_102814_.f_104201_ += 0.2F;
        }
        // Each arm takes only its own pose here; in Minecraft a two-handed pose such as a bow or
        // crossbow also moves the other arm.
        poseArm(f_102811_, f_102816_, -1.0F);
        poseArm(f_102812_, f_102815_, 1.0F);
        f_102809_.m_104315_(f_102808_);
    }

    /** side: -1 for the right arm, 1 for the left. */
    private void poseArm(ModelPart arm, ArmPose pose, float side) {
        switch (pose) {
            case EMPTY -> arm.f_104204_ = 0.0F;
            case ITEM -> {
                arm.f_104203_ = arm.f_104203_ * 0.5F - PI / 10.0F;
                arm.f_104204_ = 0.0F;
            }
            case BLOCK -> {
                arm.f_104203_ = arm.f_104203_ * 0.5F - 0.9F;
                arm.f_104204_ = -side * PI / 6.0F;
            }
            case THROW_SPEAR -> {
                arm.f_104203_ = arm.f_104203_ * 0.5F - PI;
                arm.f_104204_ = 0.0F;
            }
            case BRUSH -> {
                arm.f_104203_ = arm.f_104203_ * 0.5F - PI / 5.0F;
                arm.f_104204_ = 0.0F;
            }
            case CROSSBOW_CHARGE -> {
                arm.f_104203_ = -1.0F;
                arm.f_104204_ = -side * 0.8F;
            }
            // Aiming poses: the arm points where the head looks.
            case BOW_AND_ARROW, CROSSBOW_HOLD, SPYGLASS, TOOT_HORN -> {
                arm.f_104203_ = f_102808_.f_104203_ - PI / 2.0F;
                arm.f_104204_ = f_102808_.f_104204_ + side * 0.1F;
            }
        }
    }

    /** copyPropertiesTo: the other model gets this one's flags, arm poses and part poses. */
    public void m_102872_(HumanoidModel<T> other) {
        super.m_102624_(other);
        other.f_102815_ = f_102815_;
        other.f_102816_ = f_102816_;
        other.f_102817_ = f_102817_;
        other.f_102818_ = f_102818_;
        other.f_102808_.m_104315_(f_102808_);
        other.f_102809_.m_104315_(f_102809_);
        other.f_102810_.m_104315_(f_102810_);
        other.f_102811_.m_104315_(f_102811_);
        other.f_102812_.m_104315_(f_102812_);
        other.f_102813_.m_104315_(f_102813_);
        other.f_102814_.m_104315_(f_102814_);
    }

    /** setAllVisible */
    public void m_8009_(boolean visible) {
        f_102808_.f_104207_ = visible;
        f_102809_.f_104207_ = visible;
        f_102810_.f_104207_ = visible;
        f_102811_.f_104207_ = visible;
        f_102812_.f_104207_ = visible;
        f_102813_.f_104207_ = visible;
        f_102814_.f_104207_ = visible;
    }

    /** getArm */
    protected ModelPart m_102851_(HumanoidArm arm) {
        return arm == HumanoidArm.LEFT ? f_102812_ : f_102811_;
    }

    @Override
    public void m_6002_(HumanoidArm arm, PoseStack poseStack) {
        m_102851_(arm).m_104299_(poseStack);
    }

    public enum ArmPose {
        EMPTY(false),
        ITEM(false),
        BLOCK(false),
        BOW_AND_ARROW(true),
        THROW_SPEAR(false),
        CROSSBOW_CHARGE(true),
        CROSSBOW_HOLD(true),
        SPYGLASS(false),
        TOOT_HORN(false),
        BRUSH(false);

        private final boolean twoHanded;

        ArmPose(boolean twoHanded) {
            this.twoHanded = twoHanded;
        }

        /** isTwoHanded */
        public boolean m_102897_() {
            return twoHanded;
        }
    }
}
