/*
 * Profile tab: lists profiles, offers three ways to add an account (local, cloud sign-in, company
 * join), and holds the language and currency preferences, the version line and reset. A
 * ProfileViewModel built from the container's repositories and signup APIs does the work. Results
 * come back on three nullable flows, and a LaunchedEffect watches each one, turns it into a
 * message and then consumes it. The banner's add-profile action scrolls the inner column to the
 * account section, using a y offset recorded when that section is laid out.
 */
package com.tf.jdlexpense.app.tabs.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tf.jdlexpense.app.AppContainer
import com.tf.jdlexpense.app.AppInfo
import com.tf.jdlexpense.app.LocaleManager
import com.tf.jdlexpense.app.R
import com.tf.jdlexpense.app.onboarding.HomeCurrencyOptions
import com.tf.jdlexpense.app.onboarding.ChoiceRow
import com.tf.jdlexpense.app.tabs.shared.Choice
import com.tf.jdlexpense.app.tabs.shared.ProfileBanner
import com.tf.jdlexpense.app.tabs.shared.bannerLabel
import com.tf.jdlexpense.domain.profile.JoinCodeFailureReason
import com.tf.jdlexpense.domain.profile.SignupFailureReason
import com.tf.jdlexpense.domain.profile.toDisplayId
import kotlinx.coroutines.launch

/** Profiles, adding an account (local, cloud, company), preferences, version and reset. */
@Composable
fun ProfileScreen(container: AppContainer, onReset: () -> Unit) {
    // homeCurrency is passed as a lambda, so the view model sees picks made later in the
    // preferences section. onProfileJoined refreshes the profile list before making the new
    // profile active, so the banner and the list both contain it.
    val vm: ProfileViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ProfileViewModel(
                container.onboardingRepository,
                container.repository,
                container.profileRepository,
                container.enterpriseSignupApi,
                container.localSignupApi,
                container.cloudSignupApi,
                container.userId,
                { container.homeCurrency },
                container.demoRepository::clearSeedFlag,
                container.credentialStore::clear,
                onResetComplete = onReset,
                onProfileJoined = { container.refreshProfiles(); container.activeProfile = it },
            ) as T
        }
    )
    val context = LocalContext.current
    val clipboard = LocalClipboardManager.current
    val scope = rememberCoroutineScope()
    val scroll = rememberScrollState()
    // Written from the account section's laid-out position. It stays 0 until the first layout, so
    // a scroll requested before then goes to the top.
    var accountY by remember { mutableIntStateOf(0) }
    // Latest result text, shown above the scrolling area; it stays until another result replaces
    // it.
    var message by remember { mutableStateOf<String?>(null) }
    var email by remember { mutableStateOf("") }
    // A join link's code is taken once.
    var code by remember { mutableStateOf(container.pendingJoinCode.orEmpty().also { container.pendingJoinCode = null }) }
    var company by remember { mutableStateOf("") }
    // Starts from the home currency but is separate state, so a company's currency choice leaves
    // the preference untouched.
    var joinCurrency by remember { mutableStateOf(container.homeCurrency) }
    // Drives the radio mark; the container value is written alongside it on each pick.
    var homeCurrency by remember { mutableStateOf(container.homeCurrency) }
    var language by remember { mutableStateOf(LocaleManager.currentOption().tag) }
    var confirmReset by remember { mutableStateOf(false) }

    // Each result is shown once, then consumed. Success names the profile made active.
    fun show(res: Int) { message = context.getString(res, container.activeProfile.trdActId) }
    val join by vm.joinCompanyResult.collectAsState()
    val local by vm.localCreateResult.collectAsState()
    val cloud by vm.cloudSignInResult.collectAsState()
    // A null result does nothing. Any other value is shown and then handed back through
    // consumeJoinCompanyResult. A Failure maps its reason to text, and every other result counts
    // as success.
    LaunchedEffect(join) {
        val r = join ?: return@LaunchedEffect
        show(if (r is JoinCompanyResult.Failure) joinFailureText(r.reason) else R.string.profile_active_trdact)
        vm.consumeJoinCompanyResult()
    }
    // Same handling as the join result, with signup failure reasons mapped by signupFailureText.
    LaunchedEffect(local) {
        val r = local ?: return@LaunchedEffect
        show(if (r is LocalCreateResult.Failure) signupFailureText(r.reason) else R.string.profile_active_trdact)
        vm.consumeLocalCreateResult()
    }
    // Same handling again for cloud sign-in, which shares the signup failure mapping with local
    // creation.
    LaunchedEffect(cloud) {
        val r = cloud ?: return@LaunchedEffect
        show(if (r is CloudSignInResult.Failure) signupFailureText(r.reason) else R.string.profile_active_trdact)
        vm.consumeCloudSignInResult()
    }

    Column(Modifier.fillMaxSize()) {
        // On this screen the banner's add-profile action scrolls down to the account section
        // instead of navigating to another route.
        ProfileBanner(container.profiles, container.activeProfile, { container.activeProfile = it }, {
            scope.launch { scroll.animateScrollTo(accountY) }
        })
        message?.let { Text(it, Modifier.padding(16.dp, 8.dp), color = MaterialTheme.colorScheme.primary) }
        Column(Modifier.fillMaxSize().verticalScroll(scroll).padding(16.dp)) {
            Section(R.string.profile_section_my_profiles)
            // Every profile is listed, and the active one is found by trdActId and marked.
            container.profiles.forEach { p ->
                Row {
                    Text(p.bannerLabel(), Modifier.weight(1f))
                    if (p.trdActId == container.activeProfile.trdActId) Text(stringResource(R.string.profile_account_active))
                }
            }

            // Records the section's y offset in pixels within the scrolling column, updated on
            // every layout; animateScrollTo uses it as its target.
            Section(R.string.profile_section_account_type, Modifier.onGloballyPositioned { accountY = it.positionInParent().y.toInt() })
            Button(onClick = { vm.createLocalProfile() }) { Text(stringResource(R.string.btn_create_account)) }
            OutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.profile_cloud_choose_account)) })
            // The e-mail is trimmed before sign-in, and the button stays disabled while the field
            // is empty or only whitespace.
            Button(onClick = { vm.signInWithGoogle(email.trim()) }, enabled = email.isNotBlank()) {
                Text(stringResource(R.string.profile_cloud_sign_in_google))
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The user id is both shown and copied in its toDisplayId form, so the pasted text
                // matches what is on screen.
                Text(stringResource(R.string.profile_join_user_id_label) + "  " + container.userId.toDisplayId(), Modifier.weight(1f))
                TextButton(onClick = { clipboard.setText(AnnotatedString(container.userId.toDisplayId())) }) {
                    Text(stringResource(R.string.profile_join_copy))
                }
            }
            OutlinedTextField(code, { code = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.profile_join_code_label)) })
            OutlinedTextField(company, { company = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.profile_join_company_name_label)) })
            Choice(stringResource(R.string.profile_join_currency_label), joinCurrency, HomeCurrencyOptions.all) { joinCurrency = it }
            // The code is trimmed, but the company name is sent as typed and may be empty; only a
            // blank code disables the button.
            Button(onClick = { vm.joinCompany(code.trim(), joinCurrency, company) }, enabled = code.isNotBlank()) {
                Text(stringResource(R.string.profile_join_button))
            }

            Section(R.string.profile_section_preferences)
            Text(stringResource(R.string.profile_language_label))
            LocaleManager.options.forEach { option ->
                ChoiceRow("${option.flag}  ${option.label}", language == option.tag) {
                    language = option.tag
                    LocaleManager.setLanguage(option.tag)
                }
            }
            // Writes straight to the container on each pick, where the view model's homeCurrency
            // lambda reads it.
            Choice(stringResource(R.string.profile_currency_label), homeCurrency, HomeCurrencyOptions.all) {
                homeCurrency = it
                container.homeCurrency = it
            }

            Section(R.string.diag_section_title)
            Text(stringResource(R.string.diag_version, AppInfo.VERSION))
            // Only opens the confirm dialog; nothing is reset until that dialog is confirmed.
            OutlinedButton(onClick = { confirmReset = true }) { Text(stringResource(R.string.btn_reset_app)) }
        }
    }

    if (confirmReset) {
        // The dialog closes before resetApp runs. onReset reached the view model as
        // onResetComplete, and in AppNavHost that callback refreshes profiles and shows onboarding
        // again.
        AlertDialog(
            onDismissRequest = { confirmReset = false },
            title = { Text(stringResource(R.string.diag_reset_title)) },
            text = { Text(stringResource(R.string.diag_reset_body)) },
            confirmButton = {
                TextButton(onClick = { confirmReset = false; vm.resetApp() }) { Text(stringResource(R.string.btn_reset_confirm)) }
            },
            dismissButton = { TextButton(onClick = { confirmReset = false }) { Text(stringResource(R.string.btn_cancel)) } },
        )
    }
}

@Composable
private fun Section(title: Int, modifier: Modifier = Modifier) {
    // The caller's modifier comes first in the chain, so hooks such as the account section's
    // position tracking see the unpadded text.
    Text(stringResource(title), modifier.padding(top = 16.dp, bottom = 4.dp), style = MaterialTheme.typography.titleMedium)
}

/**
 * Exhaustive over JoinCodeFailureReason, so adding a reason forces a matching message here.
 */
private fun joinFailureText(reason: JoinCodeFailureReason): Int = when (reason) {
    JoinCodeFailureReason.EXPIRED -> R.string.profile_join_failure_expired
    JoinCodeFailureReason.INVALID -> R.string.profile_join_failure_invalid
    JoinCodeFailureReason.ALREADY_USED -> R.string.profile_join_failure_already_used
    JoinCodeFailureReason.NETWORK_UNAVAILABLE -> R.string.profile_join_failure_network_unavailable
}

/**
 * Its one reason reuses the general no-connection message rather than a profile-specific one.
 */
private fun signupFailureText(reason: SignupFailureReason): Int = when (reason) {
    SignupFailureReason.NETWORK_UNAVAILABLE -> R.string.error_no_connection
}
