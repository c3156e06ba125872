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
import com.tf.jdlexpense.app.R
import com.tf.jdlexpense.app.startApp
import com.tf.jdlexpense.domain.profile.AccountModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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

    @Test
    fun pickingALanguageShowsTheAppInIt() {
        val scenario = startApp()
        val shown = listOf(R.string.onboarding_lang_title, R.string.btn_next, R.string.welcome_title, R.string.btn_get_started,
            R.string.tab_dashboard, R.string.tab_history, R.string.tab_scan, R.string.tab_cards, R.string.tab_profile)
        val english = shown.map(app::getString)
        // The system applies the stored per-app locale to the configuration; Robolectric leaves that to the test.
        fun pick(label: String) {
            scrollTap(label)
            RuntimeEnvironment.setQualifiers("+b+" + AppCompatDelegate.getApplicationLocales().toLanguageTags().replace('-', '+'))
            scenario.recreate()
        }
        pick("日本語")
        compose.onNodeWithText("言語").assertExists()
        compose.onNodeWithText("基本通貨").assertExists()
        compose.onNodeWithText("次へ").assertExists()
        for (label in listOf("中文", "ภาษาไทย", "Tiếng Việt", "Bahasa Indonesia")) {
            pick(label)
            shown.forEachIndexed { i, id -> assertNotEquals(label, english[i], app.getString(id)) }
        }
    }
}
