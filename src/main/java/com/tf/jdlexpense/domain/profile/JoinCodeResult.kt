package com.tf.jdlexpense.domain.profile

/** Result of an [EnterpriseSignupApi.redeemJoinCode] attempt. */
sealed interface JoinCodeResult {
    /** Redemption succeeded: [trdActId] is the issued account id for [companyName]. */
    data class Success(val trdActId: Int, val companyName: String) : JoinCodeResult

    /** Redemption failed for [reason]. */
    data class Failure(val reason: JoinCodeFailureReason) : JoinCodeResult
}
