package com.tf.jdlexpense.domain.capture

/**
 * Quão confiável é a moeda detectada no comprovante.
 * - CONFIDENT: a moeda está clara.
 * - AMBIGUOUS: mais de uma moeda compatível.
 * - UNKNOWN: nenhuma pista de moeda encontrada.
 */
enum class CurrencyConfidence { CONFIDENT, AMBIGUOUS, UNKNOWN }
