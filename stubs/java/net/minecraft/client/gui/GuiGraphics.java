// Plain stand-in for net.minecraft.client.gui.GuiGraphics (Minecraft 1.20.1): records what is drawn instead of drawing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.common.MinecraftForge;
import org.joml.Matrix4f;
import org.joml.Vector4f;

public class GuiGraphics {
    public enum Kind { FILL, GRADIENT, TEXT, BLIT, ITEM, COLOR, TOOLTIP }

    /**
     * One recorded call. Coordinates are in the caller's (untransformed) units; pose is a copy of the
     * pose matrix and tint a copy of the shader colour at the time of the call.
     *
     * <ul>
     *   <li>FILL: (x1,y1)-(x2,y2) with x1 <= x2, y1 <= y2, color ARGB.</li>
     *   <li>GRADIENT: (x1,y1)-(x2,y2), color = top, color2 = bottom.</li>
     *   <li>TEXT: (x1,y1) = left/top where the text starts (centred text already shifted left),
     *       x2 = x1 + width, y2 = y1 + line height, text, color, shadow; subject = the Component or null.</li>
     *   <li>BLIT: (x1,y1)-(x2,y2), z = blit offset, subject = the TextureAtlasSprite.</li>
     *   <li>ITEM: (x1,y1)-(x1+16,y1+16), subject = the ItemStack.</li>
     *   <li>COLOR: setColor call; tint = the new colour.</li>
     *   <li>TOOLTIP: (x1,y1)-(x2,y2) the tooltip's box, z = 400, color/color2 = background top/bottom, text = the
     *       lines joined by newlines, subject = a {@link Tooltip}.</li>
     * </ul>
     */
    public record Draw(Kind kind, int x1, int y1, int x2, int y2, int z, int color, int color2, String text,
                       boolean shadow, Object subject, Matrix4f pose, Vector4f tint) {
    }

    /** Everything drawn so far, in call order. */
    public final List<Draw> draws = new ArrayList<>();

    private final int guiWidth;
    private final int guiHeight;
    private final PoseStack pose = new PoseStack();
    private final Vector4f tint = new Vector4f(1.0F, 1.0F, 1.0F, 1.0F);

    /**
     * The GUI size is passed in directly; the game's GuiGraphics is built from the client and a
     * buffer source and reads the size from the window.
     */
    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    /** The recorded draws of one kind, in call order. */
    public List<Draw> draws(Kind kind) {
        return draws.stream().filter(draw -> draw.kind() == kind).toList();
    }

    private void record(Kind kind, int x1, int y1, int x2, int y2, int z, int color, int color2, String text,
                        boolean shadow, Object subject) {
        draws.add(new Draw(kind, x1, y1, x2, y2, z, color, color2, text, shadow, subject,
                new Matrix4f(pose.m_85850_().m_252922_()), new Vector4f(tint)));
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** guiWidth */
    public int m_280182_() {
        return guiWidth;
    }

    /** guiHeight */
    public int m_280206_() {
        return guiHeight;
    }

    /** setColor: the shader tint for later draws, RGBA in 0-1. */
    public void m_280246_(float red, float green, float blue, float alpha) {
        tint.set(red, green, blue, alpha);
        record(Kind.COLOR, 0, 0, 0, 0, 0, 0, 0, null, false, null);
    }

    /** fill(x1, y1, x2, y2, argb): the corners may come in either order. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        record(Kind.FILL, Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), 0, color, color,
                null, false, null);
    }

    /** fillGradient(x1, y1, x2, y2, topColor, bottomColor) */
    public void m_280024_(int x1, int y1, int x2, int y2, int topColor, int bottomColor) {
        record(Kind.GRADIENT, x1, y1, x2, y2, 0, topColor, bottomColor, null, false, null);
    }

    /** drawString(Font, String, x, y, color, shadow): returns the x after the text. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return drawText(font, text, null, x, y, color, shadow);
    }

    /** drawString(Font, Component, x, y, color, shadow): returns the x after the text. */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawText(font, text.getString(), text, x, y, color, shadow);
    }

    /** drawCenteredString(Font, String, centreX, y, color), with shadow. */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        drawText(font, text, null, centerX - font.m_92895_(text) / 2, y, color, true);
    }

    /** drawCenteredString(Font, Component, centreX, y, color), with shadow. */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String string = text.getString();
        drawText(font, string, text, centerX - font.m_92895_(string) / 2, y, color, true);
    }

    private int drawText(Font font, String text, Component source, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        int end = x + font.m_92895_(text);
        record(Kind.TEXT, x, y, end, y + font.f_92710_, 0, color, color, text, shadow, source);
        return end;
    }

    /** blit(x, y, blitOffset, width, height, sprite) */
    public void m_280159_(int x, int y, int blitOffset, int width, int height, TextureAtlasSprite sprite) {
        record(Kind.BLIT, x, y, x + width, y + height, blitOffset, 0, 0, null, false, sprite);
    }

    /** renderItem(stack, x, y): a 16x16 item icon. */
    public void m_280480_(ItemStack stack, int x, int y) {
        // An empty stack is recorded too, while the game's renderItem draws nothing for an empty
        // stack.
        record(Kind.ITEM, x, y, x + 16, y + 16, 0, 0, 0, null, false, stack);
    }

    /** A drawn tooltip: its lines after wrapping, border colours (top, bottom) and the max width it was wrapped to (-1: none). */
    public record Tooltip(List<String> lines, int borderStart, int borderEnd, int maxWidth) {
    }

    /**
     * renderTooltip(font, stack, mouseX, mouseY): the stack's tooltip lines for the client's player go through
     * RenderTooltipEvent.GatherComponents (cancelled: no tooltip) and are wrapped to its max width; the box sits
     * 12 px right of and above the mouse, kept on screen, in the colours RenderTooltipEvent.Color leaves.
     */
    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
        Minecraft minecraft = Minecraft.m_91087_();
        List<FormattedText> elements = new ArrayList<>(stack.m_41651_(minecraft == null ? null : minecraft.f_91074_, TooltipFlag.f_256752_));
        RenderTooltipEvent.GatherComponents gather = new RenderTooltipEvent.GatherComponents(stack, guiWidth, guiHeight, elements, -1);
        if (MinecraftForge.EVENT_BUS.post(gather)) return;
        List<String> lines = new ArrayList<>();
        for (FormattedText element : gather.getTooltipElements()) lines.addAll(wrap(font, element.getString(), gather.getMaxWidth()));
        if (lines.isEmpty()) return;
        int width = lines.stream().mapToInt(font::m_92895_).max().orElse(0);
        int height = lines.size() == 1 ? 8 : 10 + (lines.size() - 1) * 10;
        int x = mouseX + 12;
        int y = mouseY - 12;
        if (x + width > guiWidth) x = Math.max(mouseX - 24 - width, 4);
        if (y + height + 3 > guiHeight) y = guiHeight - height - 3;
        // No RenderTooltipEvent.Pre is posted, so listeners cannot move or cancel the tooltip here
        // as they can in Forge.
        RenderTooltipEvent.Color color = new RenderTooltipEvent.Color(stack, this, x, y, font, 0xF0100010, 0x505000FF, 0x5028007F);
        MinecraftForge.EVENT_BUS.post(color);
        record(Kind.TOOLTIP, x, y, x + width, y + height, 400, color.getBackgroundStart(), color.getBackgroundEnd(),
                String.join("\n", lines), false, new Tooltip(List.copyOf(lines), color.getBorderStart(), color.getBorderEnd(), gather.getMaxWidth()));
    }

    /** Splits text into lines no wider than maxWidth, at spaces where it can, else between characters. */
    private static List<String> wrap(Font font, String text, int maxWidth) {
        if (maxWidth <= 0 || font.m_92895_(text) <= maxWidth) return List.of(text);
        List<String> lines = new ArrayList<>();
        String line = "";
        for (String word : text.split(" ", -1)) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if (font.m_92895_(candidate) <= maxWidth) {
                line = candidate;
                continue;
            }
            if (!line.isEmpty()) lines.add(line);
            line = word;
            while (font.m_92895_(line) > maxWidth && line.codePointCount(0, line.length()) > 1) {
                int cut = line.offsetByCodePoints(0, Math.max(1, maxWidth / Font.CHAR_WIDTH));
                lines.add(line.substring(0, cut));
                line = line.substring(cut);
            }
        }
        lines.add(line);
        return lines;
    }
}
