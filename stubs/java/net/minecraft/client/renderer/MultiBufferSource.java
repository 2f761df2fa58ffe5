// Plain stand-in for net.minecraft.client.renderer.MultiBufferSource (Minecraft 1.20.1): hands out the buffers drawing goes to.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
