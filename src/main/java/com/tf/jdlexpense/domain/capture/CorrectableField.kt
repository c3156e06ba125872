package com.tf.jdlexpense.domain.capture

/** Campo do comprovante que pode ser corrigido. */
enum class CorrectableField { AMOUNT, MERCHANT, DATE, MERCHANT_TAX_ID }
