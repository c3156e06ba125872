package com.tf.jdlexpense.app.onboarding

import android.Manifest
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ApplicationProvider
import com.tf.jdlexpense.app.CapsureApplication
import com.tf.jdlexpense.app.startApp
import com.tf.jdlexpense.domain.profile.AccountModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    private val app = ApplicationProvider.getApplicationContext<CapsureApplication>()

    private fun tap(text: String) = compose.onNodeWithText(text).performClick()

    // The language and currency screen scrolls.
    private fun scrollTap(text: String) = compose.onNodeWithText(text, substring = true).performScrollTo().performClick()

    @Test
    fun localAccountFromFirstLaunchToMainScreen() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS)
        startApp()
        scrollTap("English")
        scrollTap("USD")
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertEquals("USD", app.container.homeCurrency)
        scrollTap("Next"); tap("Get started"); tap("Next")
        tap("Local")
        tap("Continue")
        tap("Let's go")
        compose.onNodeWithText("Dashboard").assertExists()
        assertEquals(AccountModel.LOCAL, app.container.activeProfile.accountModel)
    }

    @Test
    fun demoShortcutFinishesAtOnce() {
        startApp()
        scrollTap("Next"); tap("Get started"); tap("Next")
        tap("Skip and try the demo")
        // The demo records are seeded off the main thread before the main screen shows.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Dashboard").fetchSemanticsNodes().isNotEmpty() }
        assertEquals(AccountModel.DEMO, app.container.activeProfile.accountModel)
    }

    @Test
    fun restartResumesAtTheStoredStep() {
        startApp().use {
            scrollTap("Next"); tap("Get started")
            compose.onNodeWithText("1. Capture").assertExists()
        }
        startApp()
        compose.onNodeWithText("1. Capture").assertExists()
    }
}
