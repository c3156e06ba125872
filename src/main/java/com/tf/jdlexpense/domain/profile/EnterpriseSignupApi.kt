package com.tf.jdlexpense.domain.profile

/**
 * Port for the **ENTERPRISE leg** of `signup-profile`.
 *
 * Redeems a join code for the given [userId].
 */
interface EnterpriseSignupApi {
    /**
     * Returns a typed failure reason instead of throwing for expected errors.
     */
    suspend fun redeemJoinCode(joinCode: String, userId: Long): JoinCodeResult
}
