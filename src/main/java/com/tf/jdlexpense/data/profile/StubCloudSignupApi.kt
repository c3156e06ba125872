package com.tf.jdlexpense.data.profile

import com.tf.jdlexpense.domain.profile.CloudSignupApi
import com.tf.jdlexpense.domain.profile.CloudSignupResult
import com.tf.jdlexpense.domain.profile.ProfileRepository

/**
 * Dev stub for CloudSignupApi.
 * Allocates the next local mock trdActId and always succeeds.
 */
class StubCloudSignupApi(
    private val profileRepository: ProfileRepository
) : CloudSignupApi {
    override suspend fun signIn(email: String, userId: Long): CloudSignupResult {
        // The id is worked out from the saved profiles only. Two sign-ins with no profile saved in
        // between get the same trdActId.
        val trdActId = MockTrdActIdAllocator.next(profileRepository)
        return CloudSignupResult.Success(trdActId)
    }
}
