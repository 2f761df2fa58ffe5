/*
 * Keeps a mob floating near a stored anchor height held in hoverY. Each m_8107_ call in which the
 * level's m_5776_ is false pulls the mob toward that anchor plus a small sine bob. The anchor
 * starts as NaN and is chosen on the first such call. It is saved and loaded under one optional
 * tag key.
 */
package com.dallazo.lastsongofelysian.event;

import com.dallazo.lastsongofelysian.util.ModText;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class VoidRiftSovereignEntity extends PathfinderMob {
    private static final String NBT_HOVER_Y = "VoidRiftSovereignHoverY";

    /**
     * NaN means no anchor has been chosen yet. Both m_8107_ and the save path test
     * Double.isFinite, so a new entity, or one loaded without the key, picks its anchor on its
     * next qualifying call.
     */
    private double hoverY = Double.NaN;

    public VoidRiftSovereignEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.m_21552_()
                .m_22268_(Attributes.f_22276_, 200.0)
                .m_22268_(Attributes.f_22279_, 0.23)
                .m_22268_(Attributes.f_22277_, 32.0)
                .m_22268_(Attributes.f_22284_, 12.0)
                .m_22268_(Attributes.f_22278_, 0.65);
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(1, new LookAtPlayerGoal(this, Player.class, 18.0F, 1.0F));
        this.f_21345_.m_25352_(2, new RandomLookAroundGoal(this));
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        this.m_20242_(true);
        // When m_5776_ is true the method stops here, so the anchor and vector steps below run
        // only when it is false.
        if (this.m_9236_().m_5776_()) {
            return;
        }

        // Float around a remembered height, re-anchoring if pushed too far from it.
        if (!Double.isFinite(this.hoverY) || Math.abs(this.m_20186_() - this.hoverY) > 4.0) {
            // The anchor is reset 0.48 above the current m_20186_ value. For example, an anchor of
            // 64 with m_20186_ at 69 is 5 away, which exceeds 4, so the anchor becomes 69.48.
            this.hoverY = this.m_20186_() + 0.48;
        }

        // The bob follows the f_19797_ counter with amplitude ±0.075 and a period of about
        // 2π/0.105 ≈ 60 counts.
        double bobOffset = Math.sin(this.f_19797_ * 0.105) * 0.075;
        Vec3 movement = this.m_20184_();
        // The pull is 0.18 times the gap, clamped to ±0.055. A gap of 0.48 gives 0.0864, which
        // clamps to 0.055, while a gap of 0.2 gives 0.036 unchanged.
        double correction = Mth.m_14008_((this.hoverY + bobOffset - this.m_20186_()) * 0.18, -0.055, 0.055);
        // The x and z parts of the m_20184_ vector shrink by a factor of 0.72 on each call, so
        // sideways drift dies out, while y is replaced outright by the clamped pull.
        this.m_20334_(movement.f_82479_ * 0.72, correction, movement.f_82481_ * 0.72);
        this.f_19789_ = 0.0F;
    }

    @Override
    public boolean m_142535_(float distance, float damageMultiplier, DamageSource source) {
        return false;
    }

    @Override
    public Component m_7755_() {
        return ModText.literal("虚空裂相");
    }

    @Override
    public boolean m_6785_(double distanceToClosestPlayer) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (Double.isFinite(this.hoverY)) {
            tag.m_128347_(NBT_HOVER_Y, this.hoverY);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // A missing key restores NaN, so the anchor is chosen again on the next qualifying call.
        this.hoverY = tag.m_128441_(NBT_HOVER_Y) ? tag.m_128459_(NBT_HOVER_Y) : Double.NaN;
        this.m_20242_(true);
    }
}
