/*
 * Drives the main screen's bottom tabs through Compose semantics under Robolectric. It covers tab
 * switching, join links that prefill a code, and the pending-expense badge on the scan button. The
 * demo profile is either written straight into the stores or reached by tapping through
 * onboarding. Seeding and saving finish off the main thread, so checks wait on counts of matching
 * text nodes instead of asserting at once.
 */
package com.tf.jdlexpense.app.navigation

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.tf.jdlexpense.app.CapsureApplication
import com.tf.jdlexpense.app.MainActivity
import com.tf.jdlexpense.app.onboardedAsDemo
import com.tf.jdlexpense.app.startApp
import com.tf.jdlexpense.app.tabs.scan.ScanViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class MainScaffoldTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Polls for up to five seconds until exactly count nodes show the text. A count of 0 waits for
     * the text to disappear.
     */
    private fun waitFor(text: String, count: Int = 1) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().size == count
    }

    @Test
    fun eachTabOpensItsScreenAndTheDemoRecordsAreSeededOnce() {
        onboardedAsDemo()
        // The app is launched once and closed, then launched again. The exact counts checked on
        // History below show the demo records were not seeded a second time on restart.
        startApp().close()
        startApp()
        waitFor("Scan")
        compose.onNodeWithText("Dashboard").performClick()
        waitFor("Dashboard", count = 2) // the tab's label and the screen's title
        compose.onNodeWithText("History").performClick()
        // Waits for exactly two synced rows. The single pending row asserted next completes the
        // seeded set; a second seeding would double both counts.
        waitFor("Synced", count = 2)
        assertEquals(1, compose.onAllNodesWithText("Pending sync").fetchSemanticsNodes().size)
        compose.onNodeWithText("Cards").performClick()
        compose.onNodeWithText("Cards coming soon").assertExists()
        compose.onNodeWithText("Profile").performClick()
        compose.onNodeWithText("My profiles").assertExists()
        compose.onNodeWithText("Scan").performClick()
        compose.onNodeWithText("Add receipt").assertExists()
    }

    @Test
    fun aJoinLinkPrefillsTheJoinCode() {
        onboardedAsDemo()
        // Both the code and joincode query names are accepted. Each link ends in its code, which
        // takeLast(3) pulls out, for example ABC.
        for (link in listOf("jdlexpense://join?code=ABC", "jdlexpense://join?joincode=XYZ")) {
            // use closes each scenario, so every link gets its own fresh launch.
            startApp(Intent(Intent.ACTION_VIEW, Uri.parse(link), ApplicationProvider.getApplicationContext(), MainActivity::class.java)).use {
                waitFor("Profile")
                compose.onNodeWithText("Profile").performClick()
                compose.onNodeWithText(link.takeLast(3)).assertExists()
            }
        }
    }

    @Test
    fun theScanButtonCountsThePendingExpenses() {
        fun badges() = compose.onAllNodesWithContentDescription("Items waiting").fetchSemanticsNodes().size
        startApp()
        // Taps through onboarding to the demo shortcut. The seeded data then shows a badge reading
        // 1.
        compose.onNodeWithText("Next").performScrollTo().performClick()
        compose.onNodeWithText("Get started").performClick()
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Skip and try the demo").performClick()
        compose.waitUntil(5_000) { badges() == 1 }
        compose.onNodeWithContentDescription("Items waiting").assertTextEquals("1")

        compose.onNodeWithText("History").performClick()
        waitFor("Pending sync")
        compose.onNodeWithText("Delete").performClick()
        // The first Delete is the row's button. The last match is the confirmation dialog's button
        // drawn over it.
        compose.onAllNodesWithText("Delete").onLast().performClick() // the dialog's confirmation
        waitFor("Pending sync", count = 0)
        compose.onNodeWithText("Dashboard").performClick()
        compose.waitUntil(5_000) { badges() == 0 }

        // Saves an expense through a view model built on the app's shared container, outside the
        // UI. This shows the badge follows the stored data rather than the screen that changed it.
        ScanViewModel(ApplicationProvider.getApplicationContext<CapsureApplication>().container).apply {
            setAmount("980")
            setPrimary(availableAccounts().first())
            save()
        }
        compose.onNodeWithText("History").performClick()
        // After switching tabs the badge returns at 1, counting the newly saved pending expense.
        compose.waitUntil(5_000) { badges() == 1 }
    }
}
