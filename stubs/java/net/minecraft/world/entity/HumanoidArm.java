// Plain stand-in for net.minecraft.world.entity.HumanoidArm (Minecraft 1.20.1): the left or right arm.
package net.minecraft.world.entity;

public enum HumanoidArm {
    LEFT, RIGHT;

    /** getOpposite */
    public HumanoidArm m_20828_() {
        return this == LEFT ? RIGHT : LEFT;
    }
}
