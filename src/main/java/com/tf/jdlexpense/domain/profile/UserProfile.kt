/*
 * Immutable profile data; email may be null, and currency is a plain String.
 */
package com.tf.jdlexpense.domain.profile

data class UserProfile(
    val accountModel: AccountModel,
    val trdActId: Int,
    val displayName: String,
    val email: String?,
    val defaultCurrency: String,
)
