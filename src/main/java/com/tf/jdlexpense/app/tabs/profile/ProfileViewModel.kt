/*
 * Handles the profile screen's account actions: resetting the app, and binding the user to an
 * enterprise, local or cloud account. Each bind path calls its signup API. On Success it saves a
 * new UserProfile, removes the first demo profile found along with its expenses, awaits
 * onProfileJoined, then publishes Success on that path's own StateFlow; a Failure result publishes
 * the API's reason instead. The UI reads each result flow and calls the matching consume method to
 * set it back to null, so one outcome is not handled twice. All work runs in viewModelScope
 * coroutines.
 */
package com.tf.jdlexpense.app.tabs.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tf.jdlexpense.domain.expense.ExpenseRepository
import com.tf.jdlexpense.domain.onboarding.OnboardingRepository
import com.tf.jdlexpense.domain.profile.AccountModel
import com.tf.jdlexpense.domain.profile.CloudSignupApi
import com.tf.jdlexpense.domain.profile.CloudSignupResult
import com.tf.jdlexpense.domain.profile.EnterpriseSignupApi
import com.tf.jdlexpense.domain.profile.JoinCodeFailureReason
import com.tf.jdlexpense.domain.profile.JoinCodeResult
import com.tf.jdlexpense.domain.profile.LocalSignupApi
import com.tf.jdlexpense.domain.profile.LocalSignupResult
import com.tf.jdlexpense.domain.profile.ProfileRepository
import com.tf.jdlexpense.domain.profile.SignupFailureReason
import com.tf.jdlexpense.domain.profile.UserProfile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * homeCurrencyProvider is read at each local or cloud signup, so the currency saved is whatever it
 * returns at that moment; clearCredentials and onResetComplete are called only by resetApp.
 */
class ProfileViewModel(
    private val onboardingRepo: OnboardingRepository,
    private val expenseRepository: ExpenseRepository,
    private val profileRepo: ProfileRepository,
    private val enterpriseSignupApi: EnterpriseSignupApi,
    private val localSignupApi: LocalSignupApi,
    private val cloudSignupApi: CloudSignupApi,
    private val userId: Long,
    private val homeCurrencyProvider: () -> String,
    private val clearDemoSeedFlag: () -> Unit,
    private val clearCredentials: () -> Unit,
    private val onResetComplete: () -> Unit,
    private val onProfileJoined: suspend (UserProfile) -> Unit,
) : ViewModel() {

    /**
     * Null means no outcome is waiting; a join attempt sets it only when the API returns Success
     * or Failure, and consumeJoinCompanyResult clears it.
     */
    private val _joinCompanyResult = MutableStateFlow<JoinCompanyResult?>(null)
    val joinCompanyResult: StateFlow<JoinCompanyResult?> = _joinCompanyResult

    private val _localCreateResult = MutableStateFlow<LocalCreateResult?>(null)
    val localCreateResult: StateFlow<LocalCreateResult?> = _localCreateResult

    private val _cloudSignInResult = MutableStateFlow<CloudSignInResult?>(null)
    val cloudSignInResult: StateFlow<CloudSignInResult?> = _cloudSignInResult

    // ── Demo graduation ────────────────────────────────────────────────────────
    // When the user binds to any real account, their accumulated DEMO data is
    // cleaned up — demo expenses are removed and the demo profile is deleted.

    private suspend fun graduateFromDemoIfNeeded() {
        val profiles = profileRepo.loadAll()
        // Only the first DEMO profile is handled; with none, the method returns before clearing
        // the demo seed flag.
        val demoProfile = profiles.firstOrNull { it.accountModel == AccountModel.DEMO } ?: return
        // Expenses are matched on the demo profile's trdActId, so expenses of other profiles are
        // kept; each match is deleted one by one by clientId.
        val demoExpenses = expenseRepository.all().filter { it.trdActId == demoProfile.trdActId }
        demoExpenses.forEach { expenseRepository.delete(it.clientId) }
        clearDemoSeedFlag()
        profileRepo.delete(demoProfile.trdActId)
    }

    // ── Reset ──────────────────────────────────────────────────────────────────

    fun resetApp() {
        viewModelScope.launch {
            onboardingRepo.reset()
            // Only pending expenses are removed here, through deleteAllPending.
            expenseRepository.deleteAllPending()
            clearDemoSeedFlag()
            // Delete all stored profiles (demo + any real ones)
            for (profile in profileRepo.loadAll()) {
                profileRepo.delete(profile.trdActId)
            }
            // These steps run in sequence in one coroutine, so credentials are cleared and
            // onResetComplete runs only after every profile delete has returned.
            clearCredentials()
            onResetComplete()
        }
    }

    // ── Join company ───────────────────────────────────────────────────────────

    fun joinCompany(joinCode: String, currency: String, localName: String = "") {
        viewModelScope.launch {
            // The coroutine suspends here; if the ViewModel is cleared first, viewModelScope
            // cancels it and no result is published.
            val result = enterpriseSignupApi.redeemJoinCode(joinCode, userId)
            if (result is JoinCodeResult.Success) {
                // A blank localName, such as the default "" or "  ", falls back to the company
                // name from the join result; "Acme HQ" would be kept as given.
                val companyName = localName.ifBlank { result.companyName }
                val profile = UserProfile(
                    accountModel = AccountModel.ENTERPRISE,
                    trdActId = result.trdActId,
                    displayName = companyName,
                    email = null,
                    defaultCurrency = currency,
                )
                // The real profile is saved before graduation, and graduation deletes only a DEMO
                // profile, so this ENTERPRISE profile is kept.
                profileRepo.save(profile)
                graduateFromDemoIfNeeded()
                onProfileJoined(profile)

                // Success is set only after onProfileJoined returns, so the UI sees it once the
                // join callback has finished.
                _joinCompanyResult.value = JoinCompanyResult.Success
            } else if (result is JoinCodeResult.Failure) {
                _joinCompanyResult.value = JoinCompanyResult.Failure(result.reason)
            }
        }
    }

    fun consumeJoinCompanyResult() { _joinCompanyResult.value = null }

    // ── Create local (no-cloud) account ───────────────────────────────────────

    fun createLocalProfile() {
        viewModelScope.launch {
            val result = localSignupApi.createProfile(userId)
            if (result is LocalSignupResult.Success) {
                // Local profiles carry an empty display name and no email.
                val profile = UserProfile(
                    accountModel = AccountModel.LOCAL,
                    trdActId = result.trdActId,
                    displayName = "",
                    email = null,
                    defaultCurrency = homeCurrencyProvider(),
                )
                profileRepo.save(profile)
                graduateFromDemoIfNeeded()
                onProfileJoined(profile)

                _localCreateResult.value = LocalCreateResult.Success
            } else if (result is LocalSignupResult.Failure) {
                _localCreateResult.value = LocalCreateResult.Failure(result.reason)
            }
        }
    }

    fun consumeLocalCreateResult() { _localCreateResult.value = null }

    // ── Sign in with Google ────────────────────────────────────────────────────

    fun signInWithGoogle(email: String) {
        viewModelScope.launch {
            // The same email is sent to signIn and stored on the saved profile.
            val result = cloudSignupApi.signIn(email, userId)
            if (result is CloudSignupResult.Success) {
                val profile = UserProfile(
                    accountModel = AccountModel.GOOGLE_CLOUD,
                    trdActId = result.trdActId,
                    displayName = "",
                    email = email,
                    defaultCurrency = homeCurrencyProvider(),
                )
                profileRepo.save(profile)
                graduateFromDemoIfNeeded()
                onProfileJoined(profile)

                _cloudSignInResult.value = CloudSignInResult.Success
            } else if (result is CloudSignupResult.Failure) {
                _cloudSignInResult.value = CloudSignInResult.Failure(result.reason)
            }
        }
    }

    fun consumeCloudSignInResult() { _cloudSignInResult.value = null }
}

/** Outcome of [ProfileViewModel.joinCompany]. */
sealed interface JoinCompanyResult {
    data object Success : JoinCompanyResult
    /**
     * Wraps the API's failure reason unchanged so the UI can tell failures apart.
     */
    data class Failure(val reason: JoinCodeFailureReason) : JoinCompanyResult
}

/** Outcome of [ProfileViewModel.createLocalProfile]. */
sealed interface LocalCreateResult {
    data object Success : LocalCreateResult
    /**
     * Holds the SignupFailureReason from LocalSignupResult.Failure as given.
     */
    data class Failure(val reason: SignupFailureReason) : LocalCreateResult
}

/** Outcome of [ProfileViewModel.signInWithGoogle]. */
sealed interface CloudSignInResult {
    data object Success : CloudSignInResult
    /**
     * Holds the SignupFailureReason from CloudSignupResult.Failure as given.
     */
    data class Failure(val reason: SignupFailureReason) : CloudSignInResult
}
