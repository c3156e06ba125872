package com.tf.jdlexpense.app.onboarding

/**
 * Canonical list of home currencies offered in the onboarding picker.
 */
object HomeCurrencyOptions {
    /**
     * ISO 4217 codes; list order is the order shown in the picker, so reordering changes the
     * display.
     */
    val all: List<String> =
        listOf(
            "JPY",
            "CNY",
            "HKD",
            "TWD",
            "KRW",
            "THB",
            "SGD",
            "VND",
            "IDR",
            "PHP",
            "MYR",
            "USD",
            "EUR",
            "AUD",
            "GBP",
        )
}
