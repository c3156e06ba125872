/*
 * One learning-table row: a merchant name and its category label.
 */
package com.tf.jdlexpense.domain.merchant

data class MerchantCategory(
    val merchant: String,
    val categoryJaLabel: String,
)
