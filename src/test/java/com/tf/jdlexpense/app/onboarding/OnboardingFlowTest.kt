/*
 * Walks the onboarding screens through Compose semantics under Robolectric. Each test checks what
 * its path leaves behind: the chosen locale and home currency, the active account model, the
 * stored step after a restart, and readable output in dark mode. Taps go by visible text,
 * scrolling first where the language and currency screen needs it. Locale changes are applied by
 * hand through Robolectric qualifiers and an activity recreate.
 */
package com.tf.jdlexpense.app.onboarding

import android.Manifest
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.test.assertAny
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onChildren
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.tf.jdlexpense.app.CapsureApplication
import com.tf.jdlexpense.app.MainActivity
import com.tf.jdlexpense.app.R
import com.tf.jdlexpense.app.startApp
import com.tf.jdlexpense.domain.profile.AccountModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class OnboardingFlowTest {
    @get:Rule
    val compose = createEmptyComposeRule()
    /**
     * The running application, read after each flow to check the state stored in its container.
     */
    private val app = ApplicationProvider.getApplicationContext<CapsureApplication>()

    /**
     * Taps the node whose whole text matches. This fails if none or more than one node matches.
     */
    private fun tap(text: String) = compose.onNodeWithText(text).performClick()

    // The language and currency screen scrolls.
    private fun scrollTap(text: String) = compose.onNodeWithText(text, substring = true).performScrollTo().performClick()

    @Test
    fun localAccountFromFirstLaunchToMainScreen() {
        // Both permissions are granted before launch, so the flow runs with them already held.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.POST_NOTIFICATIONS)
        startApp()
        scrollTap("English")
        scrollTap("USD")
        // Picking a language sets the per-app locale through AppCompatDelegate, and its tags read
        // back as en.
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        assertEquals("USD", app.container.homeCurrency)
        scrollTap("Next"); tap("Get started"); tap("Next")
        // Choosing Local and going on through the last screen must leave a LOCAL profile active on
        // the dashboard.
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
        // The first launch stops on the first intro step and closes. The second launch must return
        // to that same step, read from the stored onboarding state.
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
            // Turns the stored locale tags into a Robolectric qualifier before recreating, so
            // resources load in that language. For example, the tag ja becomes +b+ja.
            RuntimeEnvironment.setQualifiers("+b+" + AppCompatDelegate.getApplicationLocales().toLanguageTags().replace('-', '+'))
            scenario.recreate()
        }
        pick("日本語")
        compose.onNodeWithText("言語").assertExists()
        compose.onNodeWithText("基本通貨").assertExists()
        compose.onNodeWithText("次へ").assertExists()
        for (label in listOf("中文", "ภาษาไทย", "Tiếng Việt", "Bahasa Indonesia")) {
            pick(label)
            // Every listed string must differ from its English text in each of these languages. An
            // untranslated string that falls back to English fails here, with the language as the
            // message.
            shown.forEachIndexed { i, id -> assertNotEquals(label, english[i], app.getString(id)) }
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-night")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun darkModeKeepsOnboardingReadableAndTheStoredCurrencySelected() {
        // Scrolls to the currency and passes if any child node is selected, meaning that currency
        // is the marked choice.
        fun currencySelected(code: String) = compose.onNodeWithText(code).performScrollTo().onChildren().assertAny(isSelected())
        // Most of the screen is its background: light, with dark text on it.
        fun assertReadable(scenario: ActivityScenario<MainActivity>) = scenario.onActivity { a ->
            val view = a.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val pixels = IntArray(bitmap.width * bitmap.height).also { bitmap.getPixels(it, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height) }
            val luminance = pixels.map { Color.luminance(it) }
            // A median luminance above 0.8 shows that light background covers most pixels. For
            // example, with 1000 pixels the 500th darkest must still be above 0.8; the minimum
            // below 0.2 then shows some dark text exists.
            assertTrue(luminance.sorted()[luminance.size / 2] > 0.8f)
            assertTrue(luminance.min() < 0.2f)
        }
        // The first launch starts with JPY selected and picks HKD. The second launch must show HKD
        // selected, proving the choice was stored.
        startApp().use {
            currencySelected("JPY")
            assertReadable(it)
            scrollTap("HKD")
        }
        val scenario = startApp()
        currencySelected("HKD")
        scrollTap("Next")
        // After Next the welcome screen appears, and it is checked for readability in dark mode as
        // well.
        compose.onNodeWithText("Get started").assertExists()
        assertReadable(scenario)
    }
}
