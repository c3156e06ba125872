/*
 * Pins how CapturePolicyEvaluator turns a capture's day gap, location presence and explanation
 * flag into rule codes. It also checks how CaptureDivergence derives that day gap from an ISO
 * timestamp with an offset.
 */
package com.tf.jdlexpense.domain.capture

import org.junit.Assert.assertEquals
import org.junit.Test
import java.time.LocalDate

class CapturePolicyTest {
    private fun codes(days: Int?, loc: Boolean = true, why: Boolean = false, p: CapturePolicy = CapturePolicy()) =
        CapturePolicyEvaluator.evaluate(p, days, loc, why).map { it.code }

    @Test
    fun lateCaptureNeedsExplanationPastTheLimit() {
        assertEquals(emptyList<String>(), codes(3))
        // Under the default policy 3 days passes and 4 days is flagged, so the limit sits at 3
        // days. A given explanation or a null gap clears the flag.
        assertEquals(listOf("LATE_CAPTURE"), codes(4))
        assertEquals(emptyList<String>(), codes(4, why = true))
        assertEquals(emptyList<String>(), codes(null))
        assertEquals(emptyList<String>(), codes(9, p = CapturePolicy(requireExplanationIfLate = false)))
        // days come from the capture's own offset date
        assertEquals(3, CaptureDivergence.days("2024-05-10T00:30:00+09:00", LocalDate.of(2024, 5, 7)))
        // With no reference date there is no gap, which the null case above treats as never late.
        assertEquals(null, CaptureDivergence.days("2024-05-10T00:30:00+09:00", null))
    }

    @Test
    fun missingLocationOnlyWhenPolicyForbidsIt() {
        assertEquals(emptyList<String>(), codes(0, loc = false))
        val strict = CapturePolicy(allowMissingLocation = false)
        // Five days is also late here, and LATE_CAPTURE comes before LOCATION_MISSING in the
        // result.
        assertEquals(listOf("LATE_CAPTURE", "LOCATION_MISSING"), codes(5, loc = false, p = strict))
        assertEquals(emptyList<String>(), codes(0, loc = true, p = strict))
    }
}
