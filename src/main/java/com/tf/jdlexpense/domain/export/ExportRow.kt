package com.tf.jdlexpense.domain.export

/**
 * One debit or credit row in the generated CSV.
 *
 * @param side        DEBIT or CREDIT side of the journal entry.
 * @param account     Account name (勘定科目名); full-width for the primary and credit accounts.
 * @param amount      Amount in yen.
 * @param taxCode     Tax-rate code such as "10%". Empty string for rows without one.
 */
data class ExportRow(
    val side: Side,
    val account: String,
    val amount: Int,
    val taxCode: String = "",
)
