package com.tf.jdlexpense.domain.export

/**
 * How the payment was made; determines which offset account is used on the credit line.
 */
enum class PaymentType {
    /** 個人立替: personal advance. */
    PERSONAL_ADVANCE,

    /** 法人カード: corporate card. */
    CORPORATE_CARD,
}
