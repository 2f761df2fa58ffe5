// Plain stand-in for net.minecraft.nbt.NumericTag (Minecraft 1.20.1).
package net.minecraft.nbt;

/** A tag holding one number; compound getters convert between numeric types through it. */
public interface NumericTag extends Tag {
    Number getAsNumber();
}
