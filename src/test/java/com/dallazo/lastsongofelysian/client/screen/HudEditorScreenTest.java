/*
 * Drives HudEditorScreen with clicks and drags on a booted Host, then checks the values in
 * ClientHudConfig, in the saved file and after a reload. Each test opens a new editor and picks an
 * element from the list on the left. It often presses reset to start from known values, then uses
 * the panel's buttons or drags a preview. Positive x and y measure from the left and top, negative
 * ones from the right and bottom, and -1 means flush to those edges. close() shuts the editor and
 * resets the four elements the tests move, since other tests read the same config.
 */
package com.dallazo.lastsongofelysian.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.config.ClientHudConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

import host.Host;
import net.minecraft.client.gui.screens.Screen;

/** The client's GUI is 427 x 240, so the editor's control panel starts at x = 255. */
class HudEditorScreenTest {
    /**
     * JUnit makes a new instance for each test, so Host.boot() runs once per test.
     */
    private final Host host = Host.boot();

    /**
     * Hands a new HudEditorScreen to the client and returns the client's f_91080_, the screen that
     * the clicks and drags are sent to.
     */
    private Screen open() {
        host.client.m_91152_(new HudEditorScreen());
        return host.client.f_91080_;
    }

    /** Other tests draw the HUD: the editor is closed and the elements it moved are put back. */
    @AfterEach
    void close() {
        host.client.m_91152_(null);
        for (ClientHudConfig.HudElement element : List.of(ClientHudConfig.COMBO, ClientHudConfig.CORRUPTION, ClientHudConfig.DISCIPLINE, ClientHudConfig.EVASION)) {
            element.reset();
        }
    }

    /**
     * A click is m_6375_ then m_6348_ at one point with button 0; the drag tests send m_7979_
     * between the two, with the move's deltas.
     */
    private static void click(Screen screen, int x, int y) {
        screen.m_6375_(x, y, 0);
        screen.m_6348_(x, y, 0);
    }

    @Test
    void buttonsChangeTheSelectedElementAndTheValuesAreSavedAndReadBack() {
        Screen screen = open();
        // List rows sit 22 px apart from y 47: corruption is first at 47, discipline fourth at
        // 113, combo at 135 and evasion sixth at 157.
        click(screen, 15, 135); // combo, the fifth entry of the list
        // In the panel, x 265 hits the left column and x 390 the right; the rows are x at 72, y at
        // 112, scale at 152, visibility at 186 and reset at 210.
        click(screen, 265, 210); // reset
        click(screen, 390, 72); // x +5
        click(screen, 265, 112); // y -5
        click(screen, 390, 152); // scale +0.1
        click(screen, 265, 186); // visibility

        // Reset gives combo x -14 and y 74, so x +5 gives -9 and y -5 gives 69; discipline keeps
        // its -14, which shows the buttons change only the selected element.
        assertEquals(-9, ClientHudConfig.COMBO.x().get());
        assertEquals(69, ClientHudConfig.COMBO.y().get());
        assertEquals(1.1, ClientHudConfig.COMBO.scale().get());
        assertFalse(ClientHudConfig.COMBO.enabled().get());
        assertEquals(-14, ClientHudConfig.DISCIPLINE.x().get());

        // The first config file the host tracks must already hold the new values under hud.combo,
        // with no separate save step in the test.
        Path file = host.configFiles.get(0);
        try (FileConfig saved = FileConfig.of(file)) {
            saved.load();
            assertEquals(-9, saved.<Number>get(List.of("hud", "combo", "x")).intValue());
            assertEquals(false, saved.get(List.of("hud", "combo", "enabled")));
        }
        host.reloadConfigs();
        assertEquals(69, ClientHudConfig.COMBO.y().get());

        // The screen still edits combo after the reload, and reset brings back x -14 and enabled.
        click(screen, 265, 210); // reset
        assertEquals(-14, ClientHudConfig.COMBO.x().get());
        assertTrue(ClientHudConfig.COMBO.enabled().get());
    }

    @Test
    void draggingTheSelectedPreviewMovesItAndKeepsEachAnchor() {
        Screen screen = open();
        click(screen, 15, 47); // corruption
        click(screen, 265, 210); // reset: x 10 from the left, y 36 above the bottom, 128 x 16

        // The press at (20, 190) lands inside the preview, whose top edge is 240 - 36 - 16 = 188.
        // The drag of (30, -10) gives x 10 + 30 = 40, and moving up 10 px makes y -36 become -46.
        screen.m_6375_(20, 190, 0);
        screen.m_7979_(50, 180, 0, 30, -10);
        screen.m_6348_(50, 180, 0);

        assertEquals(40, ClientHudConfig.CORRUPTION.x().get());
        assertEquals(-46, ClientHudConfig.CORRUPTION.y().get());
    }

    @Test
    void anElementAnchoredRightOrBottomDraggedFlushToThatEdgeKeepsItsAnchor() {
        Screen screen = open();
        try {
            click(screen, 15, 113); // discipline
            click(screen, 265, 210); // reset: 14 from the right (left edge 293), y 44, 120 x 28
            screen.m_6375_(300, 50, 0);
            screen.m_7979_(314, 50, 0, 14, 0); // left edge 307 = 427 - 120
            screen.m_6348_(314, 50, 0);
            // Flush right is stored as -1, so the value stays negative and keeps its right anchor;
            // the left-anchored drag in the last test ends at 0 instead.
            assertEquals(-1, ClientHudConfig.DISCIPLINE.x().get());

            click(screen, 15, 47); // corruption
            click(screen, 265, 210); // reset: top edge 188, 128 x 16
            screen.m_6375_(20, 190, 0);
            screen.m_7979_(20, 226, 0, 0, 36); // top edge 224 = 240 - 16
            screen.m_6348_(20, 226, 0);
            // The same holds at the bottom: a top edge of 224 leaves y at -1, not 0.
            assertEquals(-1, ClientHudConfig.CORRUPTION.y().get());
        } finally {
            ClientHudConfig.DISCIPLINE.reset();
            ClientHudConfig.CORRUPTION.reset();
        }
    }

    @Test
    void dragsPastTheLeftAndTopEdgesAndStepsAcrossZeroKeepEachAnchorAfterAReload() {
        Screen screen = open();
        click(screen, 15, 113); // discipline: y 44 from the top, 120 x 28
        // x 4 is set straight on the config, so the press at (6, 50) lands inside a preview
        // spanning x 4 to 124 and y 44 to 72.
        ClientHudConfig.DISCIPLINE.setX(4);
        screen.m_6375_(6, 50, 0);
        screen.m_7979_(0, 0, 0, -6, -50); // 2 px past the left edge, 6 px past the top
        // The drag would give x -2 and y -6; both stop at 0, so discipline stays anchored left and
        // top.
        screen.m_6348_(0, 0, 0);

        click(screen, 15, 157); // evasion
        ClientHudConfig.EVASION.setX(-4);
        ClientHudConfig.EVASION.setY(3);
        // A step that would cross zero stops at the anchor's edge: evasion's -4 + 5 stays -1 and 3
        // - 5 stays 0, and below combo's 3 - 5 stays 0 and -4 + 5 stays -1.
        click(screen, 390, 72); // x +5
        click(screen, 265, 112); // y -5
        click(screen, 15, 135); // combo
        ClientHudConfig.COMBO.setX(3);
        ClientHudConfig.COMBO.setY(-4);
        click(screen, 265, 72); // x -5
        click(screen, 390, 112); // y +5

        // After the reload the edge values read back exactly as set, so they were saved as they
        // are.
        host.reloadConfigs();
        assertEquals(List.of(0, 0), List.of(ClientHudConfig.DISCIPLINE.x().get(), ClientHudConfig.DISCIPLINE.y().get()));
        assertEquals(List.of(-1, 0), List.of(ClientHudConfig.EVASION.x().get(), ClientHudConfig.EVASION.y().get()));
        assertEquals(List.of(0, -1), List.of(ClientHudConfig.COMBO.x().get(), ClientHudConfig.COMBO.y().get()));
    }
}
