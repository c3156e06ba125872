package com.tf.jdlexpense.domain.presentation

/**
 * Immutable UI state for the classification screen.
 *
 * `currencyAmbiguous = true` means no single currency could be picked; the
 * candidates are listed in [currencyCandidates].
 *
 * `subAccount` is null until one of [subAccountOptions] is chosen.
 *
 * `validationError` is non-null when required fields are missing.
 */
data class ClassifyState(
    val merchant: String? = null,
    val amountDisplay: String? = null, // pre-formatted display string
    val currency: String? = null,
    val currencyAmbiguous: Boolean = false,
    val currencyCandidates: List<String> = emptyList(),
    val currencySymbol: String? = null,
    val primaryAccount: String? = null,
    val subAccount: String? = null,
    val subAccountOptions: List<String> = emptyList(),
    val dateIso: String? = null,
    val lowConfidenceFields: Set<Field> = emptySet(),
    val validationError: String? = null,
    val submitted: Boolean = false,
)
