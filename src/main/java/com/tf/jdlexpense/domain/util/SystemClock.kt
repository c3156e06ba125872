/*
 * Implements ClockProvider with LocalDate.now(), which reads the system clock in the JVM's default
 * time zone.
 */
package com.tf.jdlexpense.domain.util

import java.time.LocalDate

class SystemClock : ClockProvider {
    override fun today(): LocalDate = LocalDate.now()
}
