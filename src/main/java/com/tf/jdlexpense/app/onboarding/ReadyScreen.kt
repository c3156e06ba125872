/*
 * Last onboarding page. It reads the account model chosen earlier from the view model's flow,
 * picks a demo or local subtitle, and advances to DONE when the user confirms.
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tf.jdlexpense.app.R
import com.tf.jdlexpense.domain.onboarding.OnboardingStep
import com.tf.jdlexpense.domain.profile.AccountModel

@Composable
fun ReadyScreen(vm: OnboardingViewModel) {
    // Collected as state, so the subtitle follows any change to the chosen model while the page is
    // showing.
    val model by vm.chosenModel.collectAsState()
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.ready_title), style = MaterialTheme.typography.headlineMedium)
        // Only DEMO gets the demo wording; every other model, including none chosen, falls through
        // to the local subtitle.
        val subtitle = if (model == AccountModel.DEMO) R.string.ready_subtitle_demo else R.string.ready_subtitle_local
        Text(stringResource(subtitle), style = MaterialTheme.typography.bodyLarge)
        Button(onClick = { vm.advance(OnboardingStep.DONE) }) {
            Text(stringResource(R.string.btn_lets_go))
        }
    }
}
