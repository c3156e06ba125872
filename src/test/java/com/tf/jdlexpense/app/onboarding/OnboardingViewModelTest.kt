/*
 * Checks OnboardingViewModel against the real onboarding step store and local profile store under
 * Robolectric, so each assertion reads back what the view model actually persisted. Choosing a
 * model emits a navigation event and also writes the step. The demo shortcut rewrites the single
 * stored profile and completes onboarding.
 */
package com.tf.jdlexpense.app.onboarding

import androidx.test.core.app.ApplicationProvider
import com.tf.jdlexpense.data.onboarding.SharedPrefOnboardingStore
import com.tf.jdlexpense.data.profile.LocalProfileStore
import com.tf.jdlexpense.domain.onboarding.OnboardingStep
import com.tf.jdlexpense.domain.profile.AccountModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnboardingViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()
    private val steps = SharedPrefOnboardingStore(context)
    private val profiles = LocalProfileStore(context)
    /**
     * Each call builds a fresh view model over the same two stores. The lambda supplies "EUR",
     * which the first test expects as the saved profile's default currency.
     */
    private fun vm() = OnboardingViewModel(steps, profiles) { "EUR" }

    @Test
    fun aRealModelGoesToPermissionsAndTheDemoShortcutFinishes() = runBlocking {
        val vm = vm()
        vm.chooseModel(AccountModel.ENTERPRISE)
        assertEquals(OnboardingStep.PERMISSIONS, vm.navigationEvent.value)
        assertEquals(OnboardingStep.PERMISSIONS, steps.currentStep())
        // Choosing a model saves exactly one profile, since single() fails on zero or several.
        assertEquals(AccountModel.ENTERPRISE to "EUR", profiles.loadAll().single().let { it.accountModel to it.defaultCurrency })

        vm.skipToDemo()
        assertEquals(OnboardingStep.DONE, vm.navigationEvent.value)
        assertEquals(true, steps.isComplete())
        // The shortcut replaces the enterprise profile rather than adding one, because single()
        // still passes.
        assertEquals(AccountModel.DEMO, profiles.loadAll().single().accountModel)
    }

    @Test
    fun resumesAtAStoredStepButNotAtTheFirst() = runBlocking {
        // A fresh store gives no navigation event, so a new view model at the first step does not
        // navigate. After the step store advances, the next new view model emits the stored step
        // when it is created.
        assertNull(vm().navigationEvent.value)
        steps.advance(OnboardingStep.HOW_IT_WORKS)
        assertEquals(OnboardingStep.HOW_IT_WORKS, vm().navigationEvent.value)
    }
}
