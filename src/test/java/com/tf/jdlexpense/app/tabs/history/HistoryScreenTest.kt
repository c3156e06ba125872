/*
 * Drives the History tab through the whole app on a fixed 411×891 dp screen, starting from the
 * demo onboarding. The test checks the seeded list, a delete that is first cancelled and then
 * confirmed, and the TSV export on the system clipboard. It also checks a record saved through a
 * ScanViewModel on the same container, and that switching to another profile hides the demo
 * records. Assertions count text nodes, so they rely on each status label appearing once per
 * record.
 */
package com.tf.jdlexpense.app.tabs.history

import android.content.ClipboardManager
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.tf.jdlexpense.app.CapsureApplication
import com.tf.jdlexpense.app.onboardedAsDemo
import com.tf.jdlexpense.app.startApp
import com.tf.jdlexpense.app.tabs.scan.ScanViewModel
import com.tf.jdlexpense.domain.expense.ExpenseTsv
import com.tf.jdlexpense.domain.profile.AccountModel
import com.tf.jdlexpense.domain.profile.UserProfile
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class HistoryScreenTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<CapsureApplication>()

    /**
     * Counts nodes whose text contains the string, so "980" also matches a longer text that holds
     * those digits.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().size
    /**
     * Polls for up to 5 s until exactly n nodes match. With n = 0 it waits for the text to
     * disappear, and a timeout fails the test.
     */
    private fun waitFor(text: String, n: Int) = compose.waitUntil(5_000) { count(text) == n }

    @Test
    fun listsDeletesExportsAndFollowsTheActiveProfile() {
        onboardedAsDemo()
        startApp()
        waitFor("Scan", 1)
        compose.onNodeWithText("History").performClick()
        // The demo seed as seen here is two synced records and one pending record.
        waitFor("Synced", 2)
        assertEquals(1, count("Pending sync"))

        compose.onNodeWithText("Delete").performClick()
        // Cancelling the dialog leaves the pending record in place.
        compose.onNodeWithText("Cancel").performClick()
        assertEquals(1, count("Pending sync"))
        compose.onNodeWithText("Delete").performClick()
        compose.onAllNodesWithText("Delete").onLast().performClick() // the dialog's confirmation
        waitFor("Pending sync", 0)
        // Only the pending record was deleted, and both synced ones remain.
        assertEquals(2, count("Synced"))

        compose.onNodeWithText("Copy all as TSV").performClick()
        // Takes the first clip item's text and splits it into lines.
        val tsv = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.lines()
        assertEquals(listOf(ExpenseTsv.HEADER), tsv.take(1))
        // Three lines in all, the first being the header, with two records left in the list.
        assertEquals(3, tsv.size)

        // An expense saved through the scan tab's view model shows up.
        ScanViewModel(app.container).apply {
            setAmount("980")
            setPrimary(availableAccounts().first())
            save()
        }
        // Leaves History and enters it again before waiting for the new record.
        compose.onNodeWithText("Dashboard").performClick()
        compose.onNodeWithText("History").performClick()
        waitFor("980", 1)

        // Another profile sees only its own records.
        runBlocking {
            // Adds a local profile with trdActId 7, then refreshes the container's profile list so
            // the switcher can offer it.
            app.container.profileRepository.save(UserProfile(AccountModel.LOCAL, 7, "Mine", null, "JPY"))
            app.container.refreshProfiles()
        }
        // Tapping the active profile's name opens the switcher, where "Mine" is picked.
        compose.onNodeWithText("Demo profile").performClick()
        compose.onNodeWithText("Mine").performClick()
        // None of the demo records belong to trdActId 7, so the list becomes empty.
        waitFor("Synced", 0)
        compose.onNodeWithText("No expenses yet").assertExists()
    }
}
