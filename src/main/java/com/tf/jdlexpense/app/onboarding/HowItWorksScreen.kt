/*
 * Onboarding page that lists three titled steps from string resources. When Next is pressed, it
 * moves the onboarding view model on to the account picker step.
 */
package com.tf.jdlexpense.app.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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

/**
 * Each pair is a title resource and its body resource. They are drawn in list order, so adding a
 * pair adds one more step to the page.
 */
private val steps = listOf(
    R.string.how_it_works_step1_title to R.string.how_it_works_step1_body,
    R.string.how_it_works_step2_title to R.string.how_it_works_step2_body,
    R.string.how_it_works_step3_title to R.string.how_it_works_step3_body,
)

@Composable
fun HowItWorksScreen(vm: OnboardingViewModel) {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
    ) {
        steps.forEach { (title, body) ->
            Column {
                Text(stringResource(title), style = MaterialTheme.typography.titleMedium)
                Text(stringResource(body), style = MaterialTheme.typography.bodyMedium)
            }
        }
        // The only way off this page; the target step is named here, so this line alone decides
        // that account selection comes next.
        Button(onClick = { vm.advance(OnboardingStep.ACCOUNT_PICKER) }, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(R.string.btn_next))
        }
    }
}
