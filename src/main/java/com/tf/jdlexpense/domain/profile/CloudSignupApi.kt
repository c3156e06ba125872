package com.tf.jdlexpense.domain.profile

/**
 * Port for the **GOOGLE_CLOUD leg** of `signup-profile`.
 *
 * The client supplies its [userId] and the backend returns the `trd_act_id`
 * it issued.
 */
interface CloudSignupApi {
    /** @param email the email address to sign in with.
     *  @param userId the user's self-generated account id. */
    suspend fun signIn(email: String, userId: Long): CloudSignupResult
}
