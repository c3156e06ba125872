/*
 * Walks one user through the Profile tab from the demo onboarding to a local account, then a
 * Google cloud sign-in, then joining a company. After each step it checks the container's active
 * profile. It then checks three more things: History follows the profile chosen in the banner, and
 * picking English sets the app locales. Reset clears profiles, pending records and the stored JWT
 * and returns to onboarding's language screen. Work the UI starts finishes off the main thread, so
 * every check polls through until, and node waits for its text to appear before returning it.
 */
package com.tf.jdlexpense.app.tabs.profile

import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.tf.jdlexpense.app.CapsureApplication
import com.tf.jdlexpense.app.onboardedAsDemo
import com.tf.jdlexpense.app.startApp
import com.tf.jdlexpense.app.R
import com.tf.jdlexpense.domain.expense.ExpenseRecord
import com.tf.jdlexpense.domain.profile.AccountModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class ProfileScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<CapsureApplication>()

    /**
     * Runs a suspend store call on the IO dispatcher and blocks until it returns.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }
    private fun str(res: Int) = app.getString(res)
    // Signups and Room calls finish off the main thread: let the main looper run until [done].
    private fun until(done: () -> Boolean) {
        // Makes up to 200 tries, idling Compose and sleeping 50 ms between them, so it waits
        // roughly 10 s before failing.
        repeat(200) { if (done()) return; rule.waitForIdle(); Thread.sleep(50) }
        fail("timed out")
    }
    /**
     * The third argument is useUnmergedTree, so text is matched in the unmerged tree by default.
     * merged = true matches in the merged tree, as for a text field found by its label.
     */
    private fun node(text: String, substring: Boolean = false, merged: Boolean = false): SemanticsNodeInteraction {
        until { rule.onAllNodesWithText(text, substring, !merged).fetchSemanticsNodes().isNotEmpty() }
        return rule.onNodeWithText(text, substring, !merged)
    }
    private fun tap(res: Int) = node(str(res)).performClick()
    private fun scrollTap(text: String) = node(text).performScrollTo().performClick()
    private fun type(label: Int, text: String) = node(str(label), merged = true).performScrollTo().performTextInput(text)

    @Test
    fun demoToLocalCloudCompanyThenSwitchLanguageAndReset() {
        onboardedAsDemo()
        startApp()
        val c = app.container
        // The demo seed is in place once the repository holds three records.
        until { io { c.repository.all() }.size == 3 }
        tap(R.string.tab_profile)

        scrollTap(str(R.string.btn_create_account))
        // Creating an account makes a local profile active.
        until { c.activeProfile.accountModel == AccountModel.LOCAL }
        val local = c.activeProfile
        // The local profile replaces the demo one, and the demo records go with it.
        assertEquals(listOf(local), c.profiles)
        assertEquals(emptyList<ExpenseRecord>(), io { c.repository.all() })
        // The banner shows the new profile's trdActId through the formatted string.
        node(str(R.string.profile_active_trdact).format(local.trdActId)).assertExists()

        // The email typed here becomes the cloud profile's email after sign-in.
        type(R.string.profile_cloud_choose_account, "me@example.com")
        scrollTap(str(R.string.profile_cloud_sign_in_google))
        until { c.activeProfile.accountModel == AccountModel.GOOGLE_CLOUD }
        assertEquals("me@example.com", c.activeProfile.email)

        type(R.string.profile_join_code_label, "ABC")
        type(R.string.profile_join_company_name_label, "Acme")
        // Opens the currency picker, whose label shows the home currency as the current choice,
        // and picks USD.
        scrollTap("${str(R.string.profile_join_currency_label)}: ${c.homeCurrency}")
        scrollTap("USD")
        scrollTap(str(R.string.profile_join_button))
        until { c.activeProfile.accountModel == AccountModel.ENTERPRISE }
        // The typed company name becomes the display name, and the picked currency becomes the
        // default.
        assertEquals("Acme" to "USD", c.activeProfile.displayName to c.activeProfile.defaultCurrency)

        // A record of the local profile is listed in History only once the banner switches to it.
        io { c.repository.save(ExpenseRecord("t1", local.trdActId, c.userId, AccountModel.LOCAL, "2026-01-01T09:00:00", null, "JPY", 100, false, "TESTCAT", "")) }
        tap(R.string.tab_history)
        // Checked without waiting: with Acme active, the local record must not be listed.
        rule.onNodeWithText("TESTCAT", substring = true).assertDoesNotExist()
        // Tapping the active profile's name opens the switcher, and choosing the local profile
        // makes its record appear.
        node("Acme").performClick()
        tap(R.string.account_model_local_title)
        node("TESTCAT", substring = true)

        tap(R.string.tab_profile)
        scrollTap("🇺🇸  English")
        // Picking the flag entry sets the application locales to English.
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())

        // A stored JWT lets the test check that reset clears credentials.
        c.credentialStore.saveJwt("jwt")
        scrollTap(str(R.string.btn_reset_app))
        tap(R.string.btn_reset_confirm)
        until { c.profiles.isEmpty() }
        // Reset returns to onboarding's language screen.
        node(str(R.string.onboarding_lang_subtitle)).assertExists()
        // No pending records survive the reset.
        assertEquals(emptyList<ExpenseRecord>(), io { c.repository.pending() })
        assertNull(c.credentialStore.loadJwt())
    }
}
