/*
 * Generates random positive user ids from SecureRandom, retrying until the id's display form
 * passes the boundary-character checks. Each draw has its sign bit masked off, is reduced modulo
 * MAX_SAFE_ID + 1, and is redrawn if zero, so every returned id lies in 1..MAX_SAFE_ID.
 */
package com.tf.jdlexpense.domain.profile

import java.security.SecureRandom

object SecureUserIdGenerator {
    private val secureRandom = SecureRandom()

    fun generateUserId(): Long {
        while (true) {
            val value = nextRandomId()
            if (isDisplaySafe(value)) {
                return value
            }
        }
    }

    // Non-zero random id in 1..MAX_SAFE_ID.
    private fun nextRandomId(): Long {
        while (true) {
            // With the sign bit cleared, the remainder falls in 0..MAX_SAFE_ID.
            val value = (secureRandom.nextLong() and Long.MAX_VALUE) % (MAX_SAFE_ID + 1)
            if (value != 0L) {
                return value
            }
        }
    }

    // Rejects ids whose display form starts or ends with a boundary char, or has two in a row.
    private fun isDisplaySafe(value: Long): Boolean {
        val display = value.toDisplayId()
        if (isBoundaryChar(display.first()) || isBoundaryChar(display.last())) {
            return false
        }
        // Stopping before lastIndex keeps display[i + 1] in bounds.
        for (i in 0 until display.lastIndex) {
            if (isBoundaryChar(display[i]) && isBoundaryChar(display[i + 1])) {
                return false
            }
        }
        return true
    }

    private fun isBoundaryChar(c: Char): Boolean = c == '_' || c == '.'

    private const val MAX_SAFE_ID = 9_007_199_254_740_991L
}
