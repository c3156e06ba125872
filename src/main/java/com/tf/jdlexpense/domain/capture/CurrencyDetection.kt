package com.tf.jdlexpense.domain.capture

/**
 * Only currency or candidates is meant to be filled, depending on confidence.
 */
data class CurrencyDetection(
    val confidence: CurrencyConfidence,
    /** ISO 4217. Preenchido quando [confidence] é CONFIDENT. */
    val currency: String?,
    /** Candidatos ISO quando [confidence] é AMBIGUOUS. */
    val candidates: List<String> = emptyList(),
    /** Símbolo/marcador encontrado no texto, quando houver. */
    val symbol: String? = null
)
