/*
 * First onboarding page, where the user picks an app language and a home currency from radio lists
 * and then moves to the welcome step. Each choice is kept in local state for the radio marks and
 * is also pushed out at once. The language goes to LocaleManager and the currency goes to the
 * caller's onCurrency callback. ChoiceRow is the radio line used here, and the profile screen
 * reuses it for its language list.
 */
package com.tf.jdlexpense.app.onboarding

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tf.jdlexpense.app.LocaleManager
import com.tf.jdlexpense.app.R
import com.tf.jdlexpense.domain.onboarding.OnboardingStep

/** First onboarding step: app language and home currency. */
@Composable
fun LanguageCurrencyScreen(vm: OnboardingViewModel, homeCurrency: String, onCurrency: (String) -> Unit) {
    // Seeded from the current locale tag, so the mark matches the language already in effect when
    // the page opens.
    var language by remember { mutableStateOf(LocaleManager.currentTag()) }
    // Seeded once from the parameter; remember has no key, so a later homeCurrency argument does
    // not reset the selection.
    var currency by remember { mutableStateOf(homeCurrency) }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp)) {
        Text(stringResource(R.string.onboarding_lang_title), style = MaterialTheme.typography.headlineSmall)
        Text(stringResource(R.string.onboarding_lang_subtitle), style = MaterialTheme.typography.bodyMedium)
        LocaleManager.options.forEach { option ->
            ChoiceRow("${option.flag}  ${option.label}", language == option.tag) {
                language = option.tag
                // Local state and LocaleManager are updated together on the tap; pressing Next
                // applies nothing further.
                LocaleManager.setLanguage(option.tag)
            }
        }
        Spacer(Modifier.height(16.dp))
        Text(stringResource(R.string.onboarding_currency_title), style = MaterialTheme.typography.headlineSmall)
        Text(stringResource(R.string.onboarding_currency_subtitle), style = MaterialTheme.typography.bodyMedium)
        HomeCurrencyOptions.all.forEach { code ->
            ChoiceRow(code, currency == code) {
                currency = code
                // Reported to the caller on every tap, not only on Next, so the last tapped code
                // is what the caller holds.
                onCurrency(code)
            }
        }
        Spacer(Modifier.height(16.dp))
        Button(onClick = { vm.advance(OnboardingStep.WELCOME) }, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.btn_next))
        }
    }
}

/** One selectable line of a single-choice list. */
@Composable
internal fun ChoiceRow(label: String, selected: Boolean, onClick: () -> Unit) {
    // The row and the radio share one onClick, so tapping either the label or the button selects
    // the line.
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick), verticalAlignment = Alignment.CenterVertically) {
        RadioButton(selected = selected, onClick = onClick)
        Text(label)
    }
}
