/*
 * Checks the display-id encoding of user ids, and the range and shape of generated ids.
 */
package com.tf.jdlexpense.domain.profile

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class UserIdTest {
    @Test
    fun displayIdRoundTrips() {
        // 64 encodes as 10, so each character is a base-64 digit; 100 is 1*64+36.
        assertEquals("1a", 100L.toDisplayId())
        assertEquals("0", 0L.toDisplayId())
        assertEquals("10", 64L.toDisplayId())
        for (v in listOf(0L, 63L, 64L, 100L, 9_007_199_254_740_991L, Long.MAX_VALUE)) assertEquals(v, v.toDisplayId().fromDisplayId())
        // An empty string or a character outside the digit set, such as -, decodes to null.
        // Negative ids cannot be encoded.
        assertNull("".fromDisplayId())
        assertNull("ab-c".fromDisplayId())
        assertTrue(runCatching { (-1L).toDisplayId() }.isFailure)
    }

    @Test
    fun generatedIdsAreInRangeAndDisplaySafe() {
        repeat(300) {
            val id = SecureUserIdGenerator.generateUserId()
            // The upper bound is 2^53-1.
            assertTrue(id in 1L..9_007_199_254_740_991L)
            val d = id.toDisplayId()
            // A generated id never shows _ or . at either end, or two of them in a row.
            assertTrue(d, d.first() !in "_." && d.last() !in "_." && !Regex("[_.]{2}").containsMatchIn(d))
        }
    }
}
