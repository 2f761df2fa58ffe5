// Plain stand-in for net.minecraft.world.phys.shapes.VoxelShape (Minecraft 1.20.1).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;

/** A shape made of boxes in block-local coordinates (a full block is 0..1 on each axis). */
public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(AABB... boxes) {
        this.boxes = List.of(boxes);
    }

    public VoxelShape(List<AABB> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    public boolean m_83281_() { return boxes.isEmpty(); }

    /** Largest coordinate on the axis over all boxes; negative infinity for an empty shape. */
    public double m_83297_(Direction.Axis axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (AABB b : boxes) max = Math.max(max, axis.choose(b.f_82291_, b.f_82292_, b.f_82293_));
        return max;
    }

    /** The boxes making up the shape. */
    public List<AABB> toAabbs() { return boxes; }
}
