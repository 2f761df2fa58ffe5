/*
 * Checks that ModText.literal splits a string into literal runs and translatable pieces for the
 * phrases in the test map. It prefers the longer "alpha beta" over "alpha", and it finds "gamma"
 * even inside "gammay". The second test shows that text with no phrase, or with nothing but one
 * phrase, is not wrapped in siblings.
 */
package com.dallazo.lastsongofelysian.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/** The test map (src/test/resources) holds "alpha", "alpha beta" and "gamma". */
class ModTextTest {
    @Test
    void knownPhrasesBecomeTranslatableAndTheRestStaysLiteral() {
        MutableComponent text = ModText.literal("x alpha beta gammay");

        assertEquals(List.of(Component.m_237113_("x "), Component.m_237115_("test.alpha_beta"), Component.m_237113_(" "),
                Component.m_237115_("test.gamma"), Component.m_237113_("y")), text.getSiblings());
    }

    @Test
    void textWithoutPhraseStaysOneLiteralAndAnExactPhraseOneTranslatable() {
        assertEquals(Component.m_237113_("nothing known"), ModText.literal("nothing known"));
        assertEquals(Component.m_237115_("test.alpha"), ModText.literal("alpha"));
    }
}
