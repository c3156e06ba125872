/*
 * Pairs a local image URI with its role and an optional uploaded URL.
 */
package com.tf.jdlexpense.domain.expense

data class EvidenceImage(
    val localUri: String,
    val role: EvidenceRole = EvidenceRole.SUPPORTING,
    val uploadedUrl: String? = null
)
