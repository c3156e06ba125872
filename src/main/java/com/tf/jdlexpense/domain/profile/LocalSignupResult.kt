package com.tf.jdlexpense.domain.profile

/**
 * Result of a [LocalSignupApi.createProfile] attempt. Sealed so callers
 * handle it exhaustively and a failure always carries a typed reason.
 */
sealed interface LocalSignupResult {
    /** The backend issued [trdActId]. */
    data class Success(val trdActId: Int) : LocalSignupResult

    /** Profile creation failed for [reason]. */
    data class Failure(val reason: SignupFailureReason) : LocalSignupResult
}
