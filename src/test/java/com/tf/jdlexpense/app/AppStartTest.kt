/*
 * Launches the app with no stored state under Robolectric and checks that the first screen is the
 * language and home-currency picker, identified by its two headings.
 */
package com.tf.jdlexpense.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun freshInstallOpensOnTheLanguageAndCurrencyScreen() {
        startApp()
        compose.onNodeWithText("Language").assertExists()
        compose.onNodeWithText("Home currency").assertExists()
    }
}
