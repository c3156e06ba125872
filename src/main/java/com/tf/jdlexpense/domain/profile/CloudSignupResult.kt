package com.tf.jdlexpense.domain.profile

/**
 * Result of a [CloudSignupApi.signIn] attempt. Sealed so callers handle it
 * exhaustively and a failure always carries a typed [SignupFailureReason].
 */
sealed interface CloudSignupResult {
    /** Sign-in succeeded: [trdActId] is the account id returned by the backend. */
    data class Success(val trdActId: Int) : CloudSignupResult

    /** Sign-in failed for [reason]. */
    data class Failure(val reason: SignupFailureReason) : CloudSignupResult
}
