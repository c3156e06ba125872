/*
 * Exercises ProfileViewModel against the application container's own repositories, so each result
 * is read back from the stores the app uses. Both tests seed a demo profile with its records plus
 * a local profile holding one pending record. One test then joins a company and the other resets
 * the app. The view model gets the container's seed-flag and credential clearing functions. Its
 * join callback refreshes the container's profile list and activates the joined profile.
 */
package com.tf.jdlexpense.app.tabs.profile

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.testing.WorkManagerTestInitHelper
import com.tf.jdlexpense.app.AppContainer
import com.tf.jdlexpense.app.CapsureApplication
import com.tf.jdlexpense.domain.expense.ExpenseRecord
import com.tf.jdlexpense.domain.expense.ExpenseStatus
import com.tf.jdlexpense.domain.onboarding.OnboardingStep
import com.tf.jdlexpense.domain.profile.AccountModel
import com.tf.jdlexpense.domain.profile.UserProfile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf

/** The demo graduation and reset rules, through the real stores of the app's container. */
@RunWith(AndroidJUnit4::class)
class ProfileViewModelTest {
    private val c: AppContainer = ApplicationProvider.getApplicationContext<CapsureApplication>().let {
        WorkManagerTestInitHelper.initializeTestWorkManager(it) // the container schedules sync work
        it.container
    }

    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }
    private fun until(done: () -> Boolean) {
        // Idles the Robolectric main looper between up to 200 checks spaced 25 ms apart, so
        // callbacks posted to the main thread get to run.
        repeat(200) { if (done()) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
        fail("timed out")
    }

    /**
     * onResetComplete does nothing by default, and the reset test passes a probe instead.
     */
    private fun vm(onReset: () -> Unit = {}) = ProfileViewModel(
        c.onboardingRepository, c.repository, c.profileRepository, c.enterpriseSignupApi, c.localSignupApi,
        c.cloudSignupApi, c.userId, { c.homeCurrency }, c.demoRepository::clearSeedFlag, c.credentialStore::clear,
        onResetComplete = onReset, onProfileJoined = { c.refreshProfiles(); c.activeProfile = it },
    )

    /** A demo profile (0) with its seeded records, and a local profile (5) with one pending record. */
    private fun seedDemoAndLocal() = io {
        c.profileRepository.save(UserProfile(AccountModel.DEMO, 0, "", null, "JPY"))
        c.profileRepository.save(UserProfile(AccountModel.LOCAL, 5, "", null, "JPY"))
        c.demoRepository.seedIfEmpty()
        c.repository.save(ExpenseRecord("keep", 5, c.userId, AccountModel.LOCAL, "2026-01-01T09:00:00", null, "JPY", 100, false, "X", ""))
    }

    @Test
    fun joiningDropsOnlyTheDemoProfileAndItsRecordsAndReseedsLater() {
        seedDemoAndLocal()
        val vm = vm()
        vm.joinCompany("ABC", "USD")
        // The result stays null until the join has finished.
        until { vm.joinCompanyResult.value != null }
        assertEquals(JoinCompanyResult.Success, vm.joinCompanyResult.value)
        // The name returned with the code stands in for a blank local name.
        val joined = UserProfile(AccountModel.ENTERPRISE, 6, "Mock Company Ltd.", null, "USD")
        assertEquals(joined, c.activeProfile)
        // Profile 0 (the demo) is gone, 5 (local) stays, and 6 is the joined company.
        assertEquals(setOf(5, 6), io { c.profileRepository.loadAll() }.map { it.trdActId }.toSet())
        // Every demo record was removed, and only the local profile's record is left.
        assertEquals(listOf("keep"), io { c.repository.all() }.map { it.clientId })
        // The seed flag went with the demo profile, so seeding runs again.
        io { c.demoRepository.seedIfEmpty() }
        // 4 is the kept record plus the 3 records that seeding adds.
        assertEquals(4, io { c.repository.all() }.size)
    }

    @Test
    fun resetEmptiesTheStoresBeforeReportingAndKeepsSyncedRecords() {
        seedDemoAndLocal()
        // Onboarding is marked complete and a JWT is stored, so the report can show that both were
        // cleared.
        io { c.onboardingRepository.advance(OnboardingStep.DONE) }
        c.credentialStore.saveJwt("jwt")
        var seenAtReport: List<Any?>? = null
        // The callback takes a snapshot of every store at the moment reset reports. This proves
        // the stores were emptied before the call.
        vm {
            seenAtReport = io { listOf(c.onboardingRepository.isComplete(), c.profileRepository.loadAll(), c.repository.pending(), c.credentialStore.loadJwt()) }
        }.resetApp()
        until { seenAtReport != null }
        // At report time onboarding is incomplete, and there are no profiles, no pending records
        // and no JWT.
        assertEquals(listOf(false, emptyList<UserProfile>(), emptyList<ExpenseRecord>(), null), seenAtReport)
        // Reset keeps the two synced demo records and drops only the pending ones.
        assertEquals(listOf(ExpenseStatus.SYNCED, ExpenseStatus.SYNCED), io { c.repository.all() }.map { it.status })
        io { c.demoRepository.seedIfEmpty() }
        // 5 is the 2 kept synced records plus 3 newly seeded ones. Seeding runs again even though
        // records remain.
        assertEquals(5, io { c.repository.all() }.size)
    }
}
