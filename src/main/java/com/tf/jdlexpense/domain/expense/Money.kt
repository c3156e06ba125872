package com.tf.jdlexpense.domain.expense

/**
 * Amount using [minor] (minor unit) and [currency] to avoid the floating point number errors of Double.
 *
 * The number of decimal digits differs depending on the currency;
 * [format] uses the exponent of [currency] to place the decimal point.
 */
data class Money(
    val minor: Long, // amount in minor units
    val currency: String,
) {
    val isJpy: Boolean get() = currency == ""

    /**
     * For display / export. If the exponent of [currency] is not 0, the result has a decimal point
     * (the number of digits after it is [exponentOf] of [currency]).
     */
    fun format(): String {
        val exp = exponentOf(currency)
        if (exp == 0) return minor.toString()
        val factor = pow10(exp)
        val whole = minor / factor
        val frac = (minor % factor).toString().padStart(exp, '0')
        return "$whole.$frac"
    }

    companion object {
        /**
         * The number of decimal digits per currency. Unlisted currencies use 2.
         */
        private val EXPONENTS =
            mapOf("" to 0, "" to 0, "" to 2, "" to 2, "" to 2, "" to 2, "" to 2, "" to 2, "" to 2)

        fun exponentOf(currency: String): Int = EXPONENTS[currency] ?: 2

        private fun pow10(n: Int): Long {
            var r = 1L; repeat(n) { r *= 10L }; return r
        }

        /**
         * Parses minor units from display amount strings (`"12.34"`, `"1,234"` etc.) and currency.
         * Keep the fractional part up to [exponentOf] and truncate the rest (do not use floating point number).
         */
        fun fromDisplay(amount: String, currency: String): Money {
            val exp = exponentOf(currency)
            val cleaned = amount.replace(",", "").trim()
            val minor = if (cleaned.contains('.')) {
                val parts = cleaned.split('.')
                val whole = parts[0].ifEmpty { "0" }.toLong()
                val fracPadded = (parts.getOrElse(1) { "" } + "0".repeat(exp)).take(exp)
                if (exp == 0) whole else whole * pow10(exp) + fracPadded.ifEmpty { "0" }.toLong()
            } else if (exp == 0) {
                cleaned.toLong()
            } else {
                cleaned.toLong() * pow10(exp)
            }
            return Money(minor, currency)
        }
    }
}
