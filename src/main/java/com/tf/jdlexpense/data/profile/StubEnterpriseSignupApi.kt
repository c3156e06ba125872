package com.tf.jdlexpense.data.profile

import com.tf.jdlexpense.domain.profile.EnterpriseSignupApi
import com.tf.jdlexpense.domain.profile.JoinCodeResult
import com.tf.jdlexpense.domain.profile.ProfileRepository

/**
 * Dev stub for EnterpriseSignupApi.
 * Allocates the next local mock trdActId and always succeeds.
 */
class StubEnterpriseSignupApi(
    private val profileRepository: ProfileRepository
) : EnterpriseSignupApi {
    override suspend fun redeemJoinCode(joinCode: String, userId: Long): JoinCodeResult {
        // The same allocator as the other stubs serves this one, so ids stay unique across all
        // signup paths once each profile is saved.
        val trdActId = MockTrdActIdAllocator.next(profileRepository)
        return JoinCodeResult.Success(trdActId, companyName = "Mock Company Ltd.")
    }
}
