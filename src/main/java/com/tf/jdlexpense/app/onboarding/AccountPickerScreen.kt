/*
 * Shows the onboarding step where the user picks an account model. Three tappable cards each pass
 * a different AccountModel to the view model's chooseModel, and a text button below them calls
 * skipToDemo instead. The screen keeps no state of its own, so every choice goes to the
 * OnboardingViewModel it is given. AccountCard is the shared layout for the three options.
 */
package com.tf.jdlexpense.app.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tf.jdlexpense.app.R
import com.tf.jdlexpense.domain.profile.AccountModel

@Composable
fun AccountPickerScreen(vm: OnboardingViewModel) {
    // The content is centred both ways, so the cards and button sit mid-screen inside a 24dp
    // margin.
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        AccountCard(
            titleRes = R.string.account_model_local_title,
            descRes = R.string.account_model_local_desc,
            onClick = { vm.chooseModel(AccountModel.LOCAL) },
        )
        // Cards are 12dp apart; the gap at the end of the column is doubled to 24dp to set the
        // skip button apart.
        Spacer(Modifier.height(12.dp))
        AccountCard(
            titleRes = R.string.account_model_cloud_title,
            descRes = R.string.account_model_cloud_desc,
            onClick = { vm.chooseModel(AccountModel.GOOGLE_CLOUD) },
        )
        Spacer(Modifier.height(12.dp))
        AccountCard(
            titleRes = R.string.account_model_enterprise_title,
            descRes = R.string.account_model_enterprise_desc,
            onClick = { vm.chooseModel(AccountModel.ENTERPRISE) },
        )
        Spacer(Modifier.height(24.dp))
        // Calls skipToDemo rather than chooseModel, so no AccountModel is passed on this path.
        TextButton(onClick = { vm.skipToDemo() }) {
            Text(stringResource(R.string.account_picker_skip_demo))
        }
    }
}

/**
 * Both titleRes and descRes must be string resource ids, because each is resolved through
 * stringResource. Tapping anywhere on the card runs onClick.
 */
@Composable
private fun AccountCard(titleRes: Int, descRes: Int, onClick: () -> Unit) {
    Card(onClick = onClick, modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(stringResource(titleRes), style = MaterialTheme.typography.titleMedium)
            Text(
                stringResource(descRes),
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(top = 4.dp),
            )
        }
    }
}
