package com.tf.jdlexpense.domain.expense

/**
 * Consumption tax auto judgment.
 *
 * - Foreign → [OUT_OF_SCOPE].
 * - Valid invoice number present → [NORMAL] (`"10%"`).
 * - Otherwise → [TRANSITIONAL].
 */
object ForeignTax {
    /** 10% normal rate (invoice number present). */
    const val NORMAL = "10%"

    /** No valid invoice number. */
    const val TRANSITIONAL = ""

    /** Foreign expense. */
    const val OUT_OF_SCOPE = ""

    /**
     * Determine the tax label.
     *
     * - [isForeign] True → [OUT_OF_SCOPE] / False → if [hasValidInvoiceNo] is true
     *   [NORMAL] (10%), otherwise [TRANSITIONAL].
     */
    fun resolve(isForeign: Boolean, hasValidInvoiceNo: Boolean): String = when {
        isForeign -> OUT_OF_SCOPE
        hasValidInvoiceNo -> NORMAL
        else -> TRANSITIONAL
    }
}
