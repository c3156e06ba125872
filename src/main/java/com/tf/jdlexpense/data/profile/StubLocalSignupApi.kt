/*
 * Stub LocalSignupApi that returns Success with the highest stored trdActId plus one, or 1 when
 * none exist. It saves nothing, so repeated calls before a save return the same id.
 */
package com.tf.jdlexpense.data.profile

import com.tf.jdlexpense.domain.profile.LocalSignupApi
import com.tf.jdlexpense.domain.profile.LocalSignupResult
import com.tf.jdlexpense.domain.profile.ProfileRepository

/**
 * Dev stub for LocalSignupApi.
 * Allocates the next local mock trdActId.
 */
class StubLocalSignupApi(
    private val profileRepository: ProfileRepository
) : LocalSignupApi {
    override suspend fun createProfile(userId: Long): LocalSignupResult {
        val trdActId = MockTrdActIdAllocator.next(profileRepository)
        return LocalSignupResult.Success(trdActId)
    }
}
