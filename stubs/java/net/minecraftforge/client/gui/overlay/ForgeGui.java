// Plain stand-in for net.minecraftforge.client.gui.overlay.ForgeGui (Forge 47): the HUD as Forge draws it, overlay by overlay between RenderGuiEvent.Pre and Post.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;

public class ForgeGui extends Gui {
    private final Minecraft minecraft;
    public int screenWidth;
    public int screenHeight;

    public ForgeGui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Minecraft getMinecraft() {
        return minecraft;
    }

    public Font getFont() {
        return minecraft.f_91062_;
    }

    /** render: posts RenderGuiEvent.Pre (cancelled: nothing more), draws every registered overlay in order, posts RenderGuiEvent.Post. */
    public void m_280421_(GuiGraphics graphics, float partialTick) {
        screenWidth = graphics.m_280182_();
        screenHeight = graphics.m_280206_();
        if (MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(minecraft.m_91268_(), graphics, partialTick))) return;
        for (NamedGuiOverlay overlay : GuiOverlayManager.getOverlays()) {
            // This stub draws each overlay directly, while Forge's ForgeGui posts
            // RenderGuiOverlayEvent.Pre and Post around each one.
            overlay.overlay().render(this, graphics, partialTick, screenWidth, screenHeight);
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(minecraft.m_91268_(), graphics, partialTick));
    }
}
