package com.tf.jdlexpense.domain.capture

import java.time.LocalDate
import java.time.OffsetDateTime

object CaptureDivergence {
    /**
     * Dias entre a data de captura e a data do recibo. null quando a data do recibo
     * não é informada. Positivo = captura após o recibo (atraso); zero = mesmo dia;
     * negativo = captura antes do recibo.
     */
    fun days(capturedAtIso: String, receiptDate: LocalDate?): Int? {
        receiptDate ?: return null
        // Uses the date in the capture's own offset, not the device zone. Example: capture on the
        // 10th, receipt on the 7th gives 3.
        val captureLocalDate = OffsetDateTime.parse(capturedAtIso).toLocalDate()
        return (captureLocalDate.toEpochDay() - receiptDate.toEpochDay()).toInt()
    }
}
