/*
 * Fixed payment-method choices, found again from the combined label text that bilingualLabel
 * produces.
 */
package com.tf.jdlexpense.domain.expense

/**
 * 支払区分の候補。
 */
object DefaultPaymentMethods {
    val all: List<PaymentMethod> = listOf(
        PaymentMethod("立替", "Reimburse", "現金", "Cash"),
        PaymentMethod("法人カード", "CorpCard", "楽天", "Rakuten"),
        PaymentMethod("デビット", "DebitCard", "三菱UFJ", "MUFG"),
        PaymentMethod("振込", "BankTransfer", "三井住友", "SMBC"),
        PaymentMethod("小口現金", "PettyCash"),
    )

    /**
     * Exact string match against every entry; an unknown or edited label returns null.
     */
    fun byBilingualLabel(label: String): PaymentMethod? = all.find { it.bilingualLabel() == label }

    /** 先頭の候補（立替）を既定とする。 */
    val default: PaymentMethod get() = all.first()
}
