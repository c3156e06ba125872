/*
 * Abstracts reading today's date behind an interface, so callers depend on it instead of the
 * system clock.
 */
package com.tf.jdlexpense.domain.util

import java.time.LocalDate

interface ClockProvider {
    fun today(): LocalDate
}
