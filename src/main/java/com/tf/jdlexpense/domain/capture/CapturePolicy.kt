package com.tf.jdlexpense.domain.capture

/**
 * Defaults allow missing location and tolerate up to 3 days late before needing a justification.
 */
data class CapturePolicy(
    /**
     * Se true, permite captura sem localização geográfica.
     *
     * Padrão `true`.
     */
    val allowMissingLocation: Boolean = true,

    /**
     * Dias máximos entre a data do recibo e a data de captura.
     *
     * Padrão 3 dias. Capturas posteriores exigem justificativa quando [requireExplanationIfLate] é true.
     */
    val maxDaysCaptureAfterReceipt: Int = 3,

    /**
     * Quando true, exige justificativa preenchida quando a diferença de dias
     * excede [maxDaysCaptureAfterReceipt].
     */
    val requireExplanationIfLate: Boolean = true
)
