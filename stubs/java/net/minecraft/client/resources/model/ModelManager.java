// Plain stand-in for net.minecraft.client.resources.model.ModelManager (Minecraft 1.20.1): the baked-model store; the stand-in bakes no block or item models, so it holds nothing.
package net.minecraft.client.resources.model;

public class ModelManager {
}
