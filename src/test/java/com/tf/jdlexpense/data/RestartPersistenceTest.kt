/*
 * Checks that what one AppContainer stores is still there for a second AppContainer built on the
 * same application, as after a restart. This covers expenses, profiles, the onboarding step,
 * merchant categories, home currency, the user id, and both tokens. Suspend stores are written and
 * read on the IO dispatcher, while currency and tokens are set directly.
 */
package com.tf.jdlexpense.data

import androidx.work.testing.WorkManagerTestInitHelper
import com.tf.jdlexpense.app.AppContainer
import com.tf.jdlexpense.domain.expense.ExpenseRecord
import com.tf.jdlexpense.domain.merchant.MerchantCategory
import com.tf.jdlexpense.domain.onboarding.OnboardingStep
import com.tf.jdlexpense.domain.profile.AccountModel
import com.tf.jdlexpense.domain.profile.UserProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RestartPersistenceTest {
    @Test fun aNewContainerOnTheSameFilesKeepsWhatTheFirstStored() {
        val app = RuntimeEnvironment.getApplication()
        // The container schedules sync work, so the test WorkManager has to be set up first.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
        val profile = UserProfile(AccountModel.LOCAL, 7, "Hanako", "hanako@example.com", "USD")
        val merchants = listOf(MerchantCategory("Starbucks", "会議費"))
        // trdActId 7 ties the expense to the profile saved with it.
        val expense = ExpenseRecord("e1", 7, 1L, capturedAtIso = "2026-01-05T10:00:00", foreignAmount = null, currency = "JPY",
            settledAmountJpy = 800, awaitingSettlement = false, categoryCode = "交通費", subCategoryCode = "", merchantTaxId = "T1")

        val first = AppContainer(app)
        runBlocking(Dispatchers.IO) {
            first.repository.save(expense)
            first.profileRepository.save(profile)
            first.onboardingRepository.advance(OnboardingStep.PERMISSIONS)
            first.merchantSource.save(merchants)
        }
        first.homeCurrency = "EUR"
        first.credentialStore.saveJwt("jwt-1")
        first.credentialStore.saveRefreshToken("refresh-1")

        // A second container over the same application plays the part of the restarted process.
        val second = AppContainer(app)
        assertEquals(listOf(profile), second.profiles)
        // The only stored profile becomes the active profile again.
        assertEquals(profile, second.activeProfile)
        assertEquals("EUR", second.homeCurrency)
        // The user id is read back rather than generated anew.
        assertEquals(first.userId, second.userId)
        assertEquals("jwt-1" to "refresh-1", second.credentialStore.loadJwt() to second.credentialStore.loadRefreshToken())
        runBlocking(Dispatchers.IO) {
            assertEquals(listOf(expense), second.repository.all())
            assertEquals(OnboardingStep.PERMISSIONS, second.onboardingRepository.currentStep())
            assertEquals(merchants, second.merchantSource.all())
        }
    }
}
