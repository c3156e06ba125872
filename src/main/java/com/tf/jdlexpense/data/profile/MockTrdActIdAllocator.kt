package com.tf.jdlexpense.data.profile

import com.tf.jdlexpense.domain.profile.ProfileRepository

/**
 * Shared local allocator used by Mock signup APIs.
 *
 * Keeps trdActId generation deterministic and scoped to existing local profiles.
 */
object MockTrdActIdAllocator {
    suspend fun next(profileRepository: ProfileRepository): Int {
        // One above the highest stored trdActId. For example, profiles 3 and 7 give 8, and an
        // empty store gives 1.
        val maxExistingTrdActId = profileRepository
            .loadAll()
            .maxOfOrNull { it.trdActId }
            ?: 0
        return maxExistingTrdActId + 1
    }
}
