/*
 * Centred greeting page in onboarding that shows a title and tagline. When Get started is pressed,
 * it sends the view model to the how-it-works step.
 */
package com.tf.jdlexpense.app.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tf.jdlexpense.app.R
import com.tf.jdlexpense.domain.onboarding.OnboardingStep

@Composable
fun WelcomeScreen(vm: OnboardingViewModel) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.welcome_title), style = MaterialTheme.typography.headlineMedium)
        Text(stringResource(R.string.welcome_tagline), style = MaterialTheme.typography.bodyLarge)
        // The order across these pages runs WELCOME, then HOW_IT_WORKS, then ACCOUNT_PICKER, each
        // button naming its successor.
        Button(onClick = { vm.advance(OnboardingStep.HOW_IT_WORKS) }) {
            Text(stringResource(R.string.btn_get_started))
        }
    }
}
