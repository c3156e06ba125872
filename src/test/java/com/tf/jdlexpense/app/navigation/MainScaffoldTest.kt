package com.tf.jdlexpense.app.navigation

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.tf.jdlexpense.app.MainActivity
import com.tf.jdlexpense.app.onboardedAsDemo
import com.tf.jdlexpense.app.startApp
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScaffoldTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    private fun waitFor(text: String, count: Int = 1) = compose.waitUntil(5_000) {
        compose.onAllNodesWithText(text).fetchSemanticsNodes().size == count
    }

    @Test
    fun eachTabOpensItsScreenAndTheDemoRecordsAreSeededOnce() {
        onboardedAsDemo()
        startApp().close()
        startApp()
        waitFor("Scan")
        compose.onNodeWithText("Dashboard").performClick()
        waitFor("Dashboard", count = 2) // the tab's label and the screen's title
        compose.onNodeWithText("History").performClick()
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
        for (link in listOf("jdlexpense://join?code=ABC", "jdlexpense://join?joincode=XYZ")) {
            startApp(Intent(Intent.ACTION_VIEW, Uri.parse(link), ApplicationProvider.getApplicationContext(), MainActivity::class.java)).use {
                waitFor("Profile")
                compose.onNodeWithText("Profile").performClick()
                compose.onNodeWithText(link.takeLast(3)).assertExists()
            }
        }
    }
}
