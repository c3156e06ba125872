/*
 * Keeps a JWT and a refresh token in encrypted shared preferences, with entry names encrypted by
 * AES256-SIV and values by AES256-GCM under an AES256-GCM master key. Each save and clear is
 * written asynchronously through apply(), and each load returns null when nothing is stored.
 */
package com.tf.jdlexpense.data.security

import android.content.Context
import android.content.SharedPreferences
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

private const val PREFS_NAME = "capsure_credentials"
private const val KEY_JWT = "jwt"
private const val KEY_REFRESH = "refresh_token"

class CredentialStore(context: Context) {
    private val prefs: SharedPreferences = EncryptedSharedPreferences.create(
        context.applicationContext,
        PREFS_NAME,
        MasterKey.Builder(context.applicationContext)
            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
            .build(),
        EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
        EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
    )

    fun saveJwt(jwt: String) = prefs.edit().putString(KEY_JWT, jwt).apply()
    fun loadJwt(): String? = prefs.getString(KEY_JWT, null)

    fun saveRefreshToken(token: String) = prefs.edit().putString(KEY_REFRESH, token).apply()
    fun loadRefreshToken(): String? = prefs.getString(KEY_REFRESH, null)

    /**
     * Empties the whole preferences file, so both tokens are removed together.
     */
    fun clear() = prefs.edit().clear().apply()
}
