/*
 * Checks a single receipt against a CapturePolicy and returns its issues in a fixed order:
 * LATE_CAPTURE first, then LOCATION_MISSING.
 */
package com.tf.jdlexpense.domain.capture

object CapturePolicyEvaluator {
    /**
     * Avalia as regras pontuais sobre um único comprovante e devolve os problemas encontrados.
     * Lista vazia = nada a bloquear.
     */
    fun evaluate(
        policy: CapturePolicy,
        daysCaptureAfterReceipt: Int?,
        hasLocation: Boolean,
        hasExplanation: Boolean
    ): List<PolicyIssue> = buildList {
        // Late only when the day gap is known and strictly above the maximum. With the default of
        // 3, a gap of 3 passes and 4 raises LATE_CAPTURE unless there is an explanation. A null or
        // negative gap never counts as late.
        if (
            daysCaptureAfterReceipt != null &&
            daysCaptureAfterReceipt > policy.maxDaysCaptureAfterReceipt &&
            policy.requireExplanationIfLate &&
            !hasExplanation
        ) {
            add(
                PolicyIssue(
                    code = "LATE_CAPTURE",
                    message = "Explanation required: captured $daysCaptureAfterReceipt days after the receipt date"
                )
            )
        }
        // A missing location is an issue only when the policy forbids it, which the default policy
        // does not.
        if (!hasLocation && !policy.allowMissingLocation) {
            add(
                PolicyIssue(
                    code = "LOCATION_MISSING",
                    message = "Location is required but was not captured"
                )
            )
        }
    }
}
