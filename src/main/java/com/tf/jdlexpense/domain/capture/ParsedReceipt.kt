/*
 * Receipt fields, defaulting to null or empty when not found, plus flags for low confidence,
 * needed user confirmation and invalid invoice format.
 */
package com.tf.jdlexpense.domain.capture

import java.time.LocalDate

data class ParsedReceipt(
    val txnDate: LocalDate? = null,
    val amount: Int? = null,
    val merchant: String? = null,
    val taxLines: List<TaxLine> = emptyList(),
    val merchantTaxId: String? = null,
    val lowConfidence: Boolean = false,
    val needsUserConfirm: Boolean = false,
    val invalidInvoiceFormat: Boolean = false,
)
