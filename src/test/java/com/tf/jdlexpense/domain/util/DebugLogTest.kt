/*
 * Checks that DebugLog starts empty after clear, keeps only the newest 200 events with the version
 * tag, and lays out the rich dump's sections.
 */
package com.tf.jdlexpense.domain.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DebugLogTest {
    @Test
    fun keepsLatestTwoHundredEventsAndDumpsThem() {
        DebugLog.clear()
        assertEquals("(no events logged)", DebugLog.dump())
        DebugLog.version = "1.2"
        repeat(205) { DebugLog.log("t", "e$it") }
        val lines = DebugLog.dump().lines()
        assertEquals(200, lines.size)
        // Logging e0 to e204 drops the five oldest, so e5 is the first line kept.
        assertTrue(lines.first().endsWith(" v1.2 [t] e5"))
        val rich = DebugLog.richDump("wifi", emptyList(), listOf("q1"), mapOf("k" to "v"))
        assertTrue(rich.contains("network: wifi\nk: v\nmerchant memory (0):\n  (empty)\nqueue (1):\n  q1\n--- events ---\n"))
        // DebugLog is shared state, so clearing it here keeps this test's events out of later
        // tests.
        DebugLog.clear()
    }
}
