package com.tf.jdlexpense.domain.profile

/**
 * Port for persisting and loading signup profiles.
 *
 * Profiles are keyed by their [UserProfile.trdActId], so several profiles can
 * coexist on one device.
 */
interface ProfileRepository {
    /** Persists [profile], keyed by its [UserProfile.trdActId]. */
    suspend fun save(profile: UserProfile)

    /** Returns the profile keyed by [trdActId], or null if none is stored. */
    suspend fun load(trdActId: Int): UserProfile?

    /** Returns all stored profiles. */
    suspend fun loadAll(): List<UserProfile>

    /** Deletes the stored profile keyed by [trdActId]. */
    suspend fun delete(trdActId: Int)
}
