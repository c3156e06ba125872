package com.tf.jdlexpense.domain.profile

/**
 * Port for the **LOCAL leg** of `signup-profile`.
 *
 * A successful call returns a backend-issued `trd_act_id`; a failure is
 * reported as a typed reason.
 */
interface LocalSignupApi {
    /**
     * The caller supplies userId; the backend issues the trd_act_id on success.
     */
    suspend fun createProfile(userId: Long): LocalSignupResult
}
