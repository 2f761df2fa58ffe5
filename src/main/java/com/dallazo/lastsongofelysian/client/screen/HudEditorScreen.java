/*
 * Lets the player place, scale and show or hide the six HUD elements in ENTRIES, each backed by a
 * ClientHudConfig.HudElement whose x, y, scale and enabled values the buttons and mouse drags
 * write. m_7856_ builds one button per entry that changes the selected index, step buttons for x,
 * y and scale, a visibility toggle, reset and done; refreshButtons keeps the toggle's label
 * matching the selected entry. m_88315_ draws a tinted rectangle for every entry from previewRect,
 * then the panels and the selected entry's values. Dragging spans three mouse handlers: a press
 * inside the selected preview sets dragging and the grab offset, drag events rewrite x and y, and
 * any release clears the flag.
 */
package com.dallazo.lastsongofelysian.client.screen;

import com.dallazo.lastsongofelysian.config.ClientHudConfig;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class HudEditorScreen extends Screen {
	/**
	 * Each entry pairs a label key and a config element with the unscaled preview size in pixels
	 * and an ARGB colour; its position in this list is the number held in selected.
	 */
	private static final List<Entry> ENTRIES = List.of(
		new Entry("hud.editor.lastsongofelysian.corruption", ClientHudConfig.CORRUPTION, 128, 16, 0xFF9B55E8),
		new Entry("hud.editor.lastsongofelysian.weapon_energy", ClientHudConfig.WEAPON_ENERGY, 128, 16, 0xFFFFA23A),
		new Entry("hud.editor.lastsongofelysian.blood_release", ClientHudConfig.BLOOD_RELEASE, 126, 18, 0xFFFF3939),
		new Entry("hud.editor.lastsongofelysian.discipline", ClientHudConfig.DISCIPLINE, 120, 28, 0xFFFFC95D),
		new Entry("hud.editor.lastsongofelysian.combo", ClientHudConfig.COMBO, 120, 26, 0xFF8CE7FF),
		new Entry("hud.editor.lastsongofelysian.evasion", ClientHudConfig.EVASION, 126, 22, 0xFF79E8FF)
	);

	/**
	 * Index into ENTRIES, starting at 0 so the first entry is chosen when the screen opens; only
	 * the list buttons change it.
	 */
	private int selected;
	private Button visibilityButton;
	/**
	 * Set only by a left press inside the selected preview and cleared on release; the offsets
	 * record where inside the preview the press landed, so the preview does not jump to the
	 * cursor.
	 */
	private boolean dragging;
	private double dragOffsetX;
	private double dragOffsetY;

	public HudEditorScreen() {
		super(Component.m_237115_("screen.lastsongofelysian.hud_editor"));
	}

	@Override
	protected void m_7856_() {
		// List buttons stack 22 pixels apart: the third entry (i = 2) sits at y = 42 + 44 = 86.
		int listX = 10;
		int listY = 42;

		for (int i = 0; i < ENTRIES.size(); i++) {
			// Copied into an effectively final local so each lambda captures its own entry index.
			int index = i;
			Entry entry = ENTRIES.get(i);

			m_142416_(Button.m_253074_(
				Component.m_237115_(entry.translationKey),
				button -> {
					selected = index;
					refreshButtons();
				}
			).m_252987_(listX, listY + i * 22, 126, 20).m_253136_());
		}

		// The controls column starts 172 pixels from the right edge but never left of 148, so on
		// narrow screens it stays clear of the list panel that ends at 142; a 400-wide screen puts
		// it at 228.
		int controlsX = Math.max(148, this.f_96543_ - 172);

		m_142416_(Button.m_253074_(
			Component.m_237113_("−"),
			button -> changeX(-5)
		).m_252987_(controlsX + 4, 68, 32, 20).m_253136_());

		m_142416_(Button.m_253074_(
			Component.m_237113_("+"),
			button -> changeX(5)
		).m_252987_(controlsX + 132, 68, 32, 20).m_253136_());

		m_142416_(Button.m_253074_(
			Component.m_237113_("−"),
			button -> changeY(-5)
		).m_252987_(controlsX + 4, 108, 32, 20).m_253136_());

		m_142416_(Button.m_253074_(
			Component.m_237113_("+"),
			button -> changeY(5)
		).m_252987_(controlsX + 132, 108, 32, 20).m_253136_());

		m_142416_(Button.m_253074_(
			Component.m_237113_("−"),
			button -> changeScale(-0.1)
		).m_252987_(controlsX + 4, 148, 32, 20).m_253136_());

		m_142416_(Button.m_253074_(
			Component.m_237113_("+"),
			button -> changeScale(0.1)
		).m_252987_(controlsX + 132, 148, 32, 20).m_253136_());

		// Kept in a field so refreshButtons can relabel it; the empty label is filled by the
		// refreshButtons call at the end of this method.
		visibilityButton = m_142416_(Button.m_253074_(
			Component.m_237119_(),
			button -> {
				ClientHudConfig.HudElement settings = selected().settings;
				settings.setEnabled(!settings.enabled().get());
				refreshButtons();
			}
		).m_252987_(controlsX + 4, 182, 160, 20).m_253136_());

		m_142416_(Button.m_253074_(
			Component.m_237115_("button.lastsongofelysian.hud_editor.reset"),
			button -> {
				selected().settings.reset();
				refreshButtons();
			}
		).m_252987_(controlsX + 4, 206, 78, 20).m_253136_());

		m_142416_(Button.m_253074_(
			Component.m_237115_("gui.done"),
			button -> m_7379_()
		).m_252987_(controlsX + 86, 206, 78, 20).m_253136_());

		refreshButtons();
	}

	private void changeX(int amount) {
		ClientHudConfig.HudElement settings = selected().settings;
		// Adding moves the preview right for either anchor, since a right-edge offset also grows
		// toward the edge. Both buttons keep the sum on the value's side of zero (-1 or less, or 0
		// or more), so a step never flips the anchor.
		int x = settings.x().get() + amount;
		settings.setX(settings.x().get() < 0 ? Math.min(-1, x) : Math.max(0, x));
	}

	private void changeY(int amount) {
		ClientHudConfig.HudElement settings = selected().settings;
		// Same sign-keeping clamp as changeX, for the bottom edge: stored -3 minus 5 gives -8,
		// while stored 2 minus 5 gives 0 rather than -3.
		int y = settings.y().get() + amount;
		settings.setY(settings.y().get() < 0 ? Math.min(-1, y) : Math.max(0, y));
	}

	private void changeScale(double amount) {
		ClientHudConfig.HudElement settings = selected().settings;

		double next = settings.scale().get() + amount;
		// Rounding to one decimal stops repeated 0.1 steps from piling up binary error: 1.1 + 0.1
		// is 1.2000000000000002 and is stored as 1.2.
		settings.setScale(Math.round(next * 10.0) / 10.0);
	}

	private void refreshButtons() {
		// Returns early if called before m_7856_ has assigned the toggle.
		if (visibilityButton == null) {
			return;
		}

		visibilityButton.m_93666_(Component.m_237115_(
			selected().settings.enabled().get()
				? "button.lastsongofelysian.hud_editor.visible"
				: "button.lastsongofelysian.hud_editor.hidden"
		));
	}

	private Entry selected() {
		return ENTRIES.get(selected);
	}

	@Override
	public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
		// Previews come first so the panels and text drawn after them sit on top where they
		// overlap.
		renderPreviews(graphics);

		graphics.m_280509_(4, 8, 142, 204, 0xD014111B);

		// Same formula as in m_7856_, so the panel lines up with its buttons.
		int controlsX = Math.max(148, this.f_96543_ - 172);
		graphics.m_280509_(controlsX, 8, controlsX + 168, 232, 0xD014111B);

		graphics.m_280653_(f_96547_, this.f_96539_, 73, 17, 0xFFFFE5F3);
		graphics.m_280653_(
			f_96547_,
			Component.m_237115_(selected().translationKey),
			controlsX + 84,
			17,
			selected().color
		);
		graphics.m_280653_(
			f_96547_,
			Component.m_237115_("screen.lastsongofelysian.hud_editor.drag_hint"),
			this.f_96543_ / 2,
			this.f_96544_ - 14,
			0xFFE0D9E7
		);

		ClientHudConfig.HudElement settings = selected().settings;

		graphics.m_280653_(
			f_96547_,
			Component.m_237110_("screen.lastsongofelysian.hud_editor.x", settings.x().get()),
			controlsX + 84,
			48,
			0xFFFFFFFF
		);

		graphics.m_280137_(
			f_96547_,
			Integer.toString(settings.x().get()),
			controlsX + 84,
			74,
			0xFFFFD8EE
		);

		graphics.m_280653_(
			f_96547_,
			Component.m_237110_("screen.lastsongofelysian.hud_editor.y", settings.y().get()),
			controlsX + 84,
			88,
			0xFFFFFFFF
		);

		graphics.m_280137_(
			f_96547_,
			Integer.toString(settings.y().get()),
			controlsX + 84,
			114,
			0xFFFFD8EE
		);

		graphics.m_280653_(
			f_96547_,
			Component.m_237110_("screen.lastsongofelysian.hud_editor.scale", settings.scale().get()),
			controlsX + 84,
			128,
			0xFFFFFFFF
		);

		graphics.m_280137_(
			f_96547_,
			String.format("%.1f×", settings.scale().get()),
			controlsX + 84,
			154,
			0xFFFFD8EE
		);

		super.m_88315_(graphics, mouseX, mouseY, partialTick);
	}

	private void renderPreviews(GuiGraphics graphics) {
		for (int i = 0; i < ENTRIES.size(); i++) {
			Entry entry = ENTRIES.get(i);
			Rect rect = previewRect(entry);
			int color = entry.color;
			// Keeps the entry colour's RGB and replaces its alpha, 0x70 when selected and 0x3A
			// otherwise; the selected corruption colour 0xFF9B55E8 becomes 0x709B55E8.
			int fillColor = (i == selected ? 0x70000000 : 0x3A000000) | (color & 0x00FFFFFF);
			graphics.m_280509_(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height, fillColor);

			int borderColor = i == selected ? 0xFFFFFFFF : color;

			// Four one-pixel strips along the inner edges form the border, white for the selected
			// entry.
			graphics.m_280509_(rect.x, rect.y, rect.x + rect.width, rect.y + 1, borderColor);
			graphics.m_280509_(rect.x, rect.y + rect.height - 1, rect.x + rect.width, rect.y + rect.height, borderColor);
			graphics.m_280509_(rect.x, rect.y, rect.x + 1, rect.y + rect.height, borderColor);
			graphics.m_280509_(rect.x + rect.width - 1, rect.y, rect.x + rect.width, rect.y + rect.height, borderColor);

			// The label is skipped on previews too small to hold it; at scale 0.3 the 128 by 16
			// preview is 39 by 5 and gets none.
			if (rect.width >= 50 && rect.height >= 10) {
				Component label = Component.m_237115_(entry.translationKey);

				// The text sits about centred for an 8-pixel line and never nearer than 1 pixel to
				// the top: a 16-high preview puts it at y + 4.
				graphics.m_280614_(
					f_96547_,
					label,
					rect.x + 4,
					rect.y + Math.max(1, (rect.height - 8) / 2),
					0xFFFFFFFF,
					true
				);
			}
		}
	}

	private Rect previewRect(Entry entry) {
		double scale = entry.settings.scale().get();

		// Base size times scale, rounded up and at least 1: 126 at scale 1.5 gives 189, and a
		// scale of 0 or below still yields a 1 by 1 preview.
		int width = Math.max(1, (int) Math.ceil(entry.width * scale));
		int height = Math.max(1, (int) Math.ceil(entry.height * scale));

		int configuredX = entry.settings.x().get();
		int configuredY = entry.settings.y().get();

		// Negative offsets are measured from the right/bottom screen edge.
		int x = configuredX >= 0
			? configuredX
			: this.f_96543_ - width + configuredX;

		int y = configuredY >= 0
			? configuredY
			: this.f_96544_ - height + configuredY;

		return new Rect(x, y, width, height);
	}

	@Override
	public boolean m_6375_(double mouseX, double mouseY, int button) {
		// Widgets see the click first, so pressing a button never starts a drag even over a
		// preview.
		if (super.m_6375_(mouseX, mouseY, button)) {
			return true;
		}

		// Only the selected entry can be grabbed; presses on other previews fall through and
		// return false.
		Rect rect = previewRect(selected());

		if (button == 0 && rect.contains(mouseX, mouseY)) {
			dragging = true;
			dragOffsetX = mouseX - rect.x;
			dragOffsetY = mouseY - rect.y;
			return true;
		}

		return false;
	}

	@Override
	public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
		if (dragging && button == 0) {
			Entry entry = selected();
			Rect rect = previewRect(entry);

			// The position comes from the absolute cursor minus the grab offset, not from dragX
			// and dragY, so rounding does not build up across events: grabbed 10 pixels in with
			// the cursor at 260.4, the left edge is 250.
			int desiredX = (int) Math.round(mouseX - dragOffsetX);
			int desiredY = (int) Math.round(mouseY - dragOffsetY);

			// A negative stored X stays measured from the right edge, so the new left edge is
			// turned back into such an offset. With a 400-wide screen, a 128-wide preview and a
			// left edge of 250: 250 - (400 - 128) = -22, and previewRect gives 400 - 128 - 22 =
			// 250 again. The sign is read before writing, and such an offset is kept at -1 or less
			// (0 would mean the left/top edge) and a left/top one at 0 or more, so one drag step
			// keeps the anchor either way.
			entry.settings.setX(entry.settings.x().get() < 0
				? Math.min(-1, desiredX - (this.f_96543_ - rect.width))
				: Math.max(0, desiredX));

			// Same conversion for y against the screen height and the preview's height.
			entry.settings.setY(entry.settings.y().get() < 0
				? Math.min(-1, desiredY - (this.f_96544_ - rect.height))
				: Math.max(0, desiredY));

			return true;
		}

		// Other buttons, and drags that began outside the selected preview, go to the parent's
		// handling.
		return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
	}

	@Override
	public boolean m_6348_(double mouseX, double mouseY, int button) {
		// Cleared before calling super, for every button and wherever the release lands, so a drag
		// never outlives its press.
		dragging = false;
		return super.m_6348_(mouseX, mouseY, button);
	}

	@Override
	public boolean m_7043_() {
		return false;
	}

	private record Entry(
		String translationKey,
		ClientHudConfig.HudElement settings,
		int width,
		int height,
		int color
	) {
	}

	private record Rect(int x, int y, int width, int height) {
		/**
		 * Half-open bounds leave the right and bottom edges outside: a 128-wide rect at x 10
		 * covers 10 up to but not including 138.
		 */
		private boolean contains(double mouseX, double mouseY) {
			return mouseX >= x
				&& mouseX < x + width
				&& mouseY >= y
				&& mouseY < y + height;
		}
	}
}
