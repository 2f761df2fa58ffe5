/*
 * Checks that ClientCrashHooks.crashWithoutExplanation makes the shared client's next tick throw a
 * ReportedException that carries the very report the client keeps, with an empty description and a
 * RuntimeException as its cause.
 */
package com.dallazo.lastsongofelysian.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

import com.dallazo.lastsongofelysian.TestWorld;

import host.Host;
import net.minecraft.ReportedException;

class ClientCrashHooksTest {
    @Test
    void theHookEndsTheClientAtItsNextTickWithABareReport() {
        Host host = TestWorld.host();
        ClientCrashHooks.crashWithoutExplanation();
        try {
            // The hook call itself must not throw. The failure is expected only when the tick
            // runs.
            ReportedException crash = assertThrows(ReportedException.class, () -> TestWorld.tick(1));
            assertSame(crash.m_134761_(), host.client.crashReport);
            assertEquals("", host.client.crashReport.m_127511_());
            assertInstanceOf(RuntimeException.class, host.client.crashReport.m_127524_());
        } finally {
            // The stand-in's crashed client never ticks again; the next tests need it running.
            host.client.crashReport = null;
        }
    }
}
