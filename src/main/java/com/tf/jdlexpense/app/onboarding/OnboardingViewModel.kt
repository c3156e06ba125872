/*
 * Runs the onboarding flow. On creation it reads the stored step. Each move forward is saved to
 * the onboarding repository and then published as a navigation event, which the UI must clear with
 * consumeNavigationEvent. Choosing an account model saves a new profile with that model and the
 * supplied home currency. A non-DEMO model then goes to PERMISSIONS, and DEMO goes straight to
 * DONE.
 */
package com.tf.jdlexpense.app.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.tf.jdlexpense.domain.onboarding.OnboardingRepository
import com.tf.jdlexpense.domain.onboarding.OnboardingStep
import com.tf.jdlexpense.domain.profile.AccountModel
import com.tf.jdlexpense.domain.profile.ProfileRepository
import com.tf.jdlexpense.domain.profile.UserProfile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class OnboardingViewModel(
    private val onboardingRepo: OnboardingRepository,
    private val profileRepo: ProfileRepository,
    private val homeCurrencyProvider: () -> String,
) : ViewModel() {

    /**
     * Null means no navigation is pending. A StateFlow does not re-emit a value equal to its
     * current one, so this must be reset to null before the same step can fire again.
     */
    private val _navigationEvent = MutableStateFlow<OnboardingStep?>(null)
    val navigationEvent: StateFlow<OnboardingStep?> = _navigationEvent

    private val _chosenModel = MutableStateFlow(AccountModel.DEMO)
    val chosenModel: StateFlow<AccountModel> = _chosenModel

    init {
        viewModelScope.launch {
            val step = onboardingRepo.currentStep()
            // A stored LANGUAGE_CURRENCY leaves the user on the first screen. Any other stored
            // step, such as PERMISSIONS after a restart, navigates there.
            if (step != OnboardingStep.LANGUAGE_CURRENCY) {
                _navigationEvent.value = step
            }
        }
    }

    fun advance(to: OnboardingStep) {
        viewModelScope.launch {
            // The step is saved before the event is published, so a restart resumes at the same
            // step.
            onboardingRepo.advance(to)
            _navigationEvent.value = to
        }
    }

    fun skipToDemo() {
        viewModelScope.launch {
            _chosenModel.value = AccountModel.DEMO
            // The profile uses placeholder identity values: id 0, an empty name and no email.
            profileRepo.save(UserProfile(
                accountModel = AccountModel.DEMO,
                trdActId = 0,
                displayName = "",
                email = null,
                defaultCurrency = homeCurrencyProvider(),
            ))
            onboardingRepo.advance(OnboardingStep.DONE)
            _navigationEvent.value = OnboardingStep.DONE
        }
    }

    fun chooseModel(model: AccountModel) {
        viewModelScope.launch {
            _chosenModel.value = model
            profileRepo.save(UserProfile(
                accountModel = model,
                trdActId = 0,
                displayName = "",
                email = null,
                defaultCurrency = homeCurrencyProvider(),
            ))
            if (model != AccountModel.DEMO) {
                onboardingRepo.advance(OnboardingStep.PERMISSIONS)
                _navigationEvent.value = OnboardingStep.PERMISSIONS
            } else {
                onboardingRepo.advance(OnboardingStep.DONE)
                _navigationEvent.value = OnboardingStep.DONE
            }
        }
    }

    fun consumeNavigationEvent() {
        _navigationEvent.value = null
    }
}
