/*
 * Pulls the first date out of receipt text, trying a Reiwa era pattern before a four-digit
 * Gregorian one; toIso formats the toLocalDate result.
 */
package com.tf.jdlexpense.domain.capture

import java.time.LocalDate

object DateExtraction {
    private val reiwa = Regex("""(?:令和|R)\s*(\d{1,2})\s*[.年/]\s*(\d{1,2})\s*[.月/]\s*(\d{1,2})""")
    private val greg = Regex("""(\d{4})\s*[.年/\-]\s*(\d{1,2})\s*[.月/\-]\s*(\d{1,2})""")

    fun toLocalDate(text: String): LocalDate? {
        // Reiwa year n maps to 2018 + n, so R6.3.15 gives 2024-03-15; an impossible date falls
        // through to the Gregorian pattern.
        reiwa.find(text)?.let { m ->
            val y = 2018 + m.groupValues[1].toInt()
            safe(y, m.groupValues[2].toInt(), m.groupValues[3].toInt())?.let { return it }
        }
        greg.find(text)?.let { m ->
            safe(m.groupValues[1].toInt(), m.groupValues[2].toInt(), m.groupValues[3].toInt())?.let { return it }
        }
        return null
    }

    fun toIso(text: String): String? = toLocalDate(text)?.toString()

    /** Month is 1-12 (java.time); impossible dates give null. */
    private fun safe(y: Int, mo: Int, d: Int): LocalDate? =
        runCatching { LocalDate.of(y, mo, d) }.getOrNull()
}
