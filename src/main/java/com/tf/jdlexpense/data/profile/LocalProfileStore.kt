/*
 * Saves user profiles as flat, id-prefixed keys in a private SharedPreferences file. save and
 * delete each change the id index and the profile keys in one editor, so a single apply commits
 * both. load rebuilds a profile with defaults, and loadAll walks the index through load.
 */
package com.tf.jdlexpense.data.profile

import android.content.Context
import android.content.SharedPreferences

import com.tf.jdlexpense.domain.profile.AccountModel
import com.tf.jdlexpense.domain.profile.ProfileRepository
import com.tf.jdlexpense.domain.profile.UserProfile

/**
 * SharedPreferences-backed [ProfileRepository].
 *
 * Each profile is stored under individual string keys indexed by [UserProfile.trdActId].
 * A separate key holds the set of all known trdActIds so loadAll() can enumerate them.
 */
class LocalProfileStore(context: Context) : ProfileRepository {

    private val prefs = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    override suspend fun save(profile: UserProfile) {
        val id = profile.trdActId.toString()
        // knownIds() + id builds a new set rather than changing the one getStringSet returned.
        // Saving an existing id leaves the index unchanged.
        prefs.edit()
            .putStringSet(KEY_IDS, knownIds() + id)
            .putString("${id}_model",      profile.accountModel.name)
            .putString("${id}_name",       profile.displayName)
            .putString("${id}_currency",   profile.defaultCurrency)
            .apply {
                // This inner apply is Kotlin's scope function on the Editor, not Editor.apply(). A
                // null email removes any email left by an earlier save.
                profile.email?.let { putString("${id}_email", it) }
                    ?: remove("${id}_email")
            }
            .apply()
    }

    override suspend fun load(trdActId: Int): UserProfile? {
        val id = trdActId.toString()
        // The model key marks that a profile exists. Without it the profile counts as absent, even
        // if other keys remain.
        val modelName = prefs.getString("${id}_model", null) ?: return null
        return UserProfile(
            accountModel    = runCatching { AccountModel.valueOf(modelName) }
                                  .getOrDefault(AccountModel.DEMO),
            trdActId        = trdActId,
            displayName     = prefs.getString("${id}_name", "") ?: "",
            email           = prefs.getString("${id}_email", null),
            defaultCurrency = prefs.getString("${id}_currency", "JPY") ?: "JPY"
        )
    }

    override suspend fun loadAll(): List<UserProfile> =
        knownIds().mapNotNull { it.toIntOrNull()?.let { id -> load(id) } }

    override suspend fun delete(trdActId: Int) {
        val id = trdActId.toString()
        prefs.edit()
            .putStringSet(KEY_IDS, knownIds() - id)
            .remove("${id}_model")
            .remove("${id}_name")
            .remove("${id}_email")
            .apply()
    }

    private fun knownIds(): Set<String> =
        prefs.getStringSet(KEY_IDS, emptySet()) ?: emptySet()

    companion object {
        private const val PREFS_NAME = "capsure_profiles"
        private const val KEY_IDS    = "known_ids"
    }
}
