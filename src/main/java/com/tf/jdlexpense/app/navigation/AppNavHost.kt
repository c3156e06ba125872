/*
 * Chooses between the onboarding flow and the main tabbed scaffold, and registers the tab routes.
 * AppNavHost keeps a three-state flag. It starts null and draws nothing. A launched effect then
 * reads the stored onboarding state, and enterMain refreshes profiles, seeds demo records for a
 * demo account and sets the flag to true. Finishing onboarding and resetting the profile both run
 * on the composable's coroutine scope, and each refreshes the container's profiles before the flag
 * changes. scanNavGraph maps each route string to its screen and hands on the container and
 * callbacks.
 */
package com.tf.jdlexpense.app.navigation

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.tf.jdlexpense.app.AppContainer
import com.tf.jdlexpense.app.onboarding.OnboardingHost
import com.tf.jdlexpense.app.tabs.cards.CardsTab
import com.tf.jdlexpense.app.tabs.dashboard.DashboardTab
import com.tf.jdlexpense.app.tabs.history.HistoryScreen
import com.tf.jdlexpense.app.tabs.profile.ProfileScreen
import com.tf.jdlexpense.app.tabs.scan.ScanScreen
import com.tf.jdlexpense.domain.profile.AccountModel
import kotlinx.coroutines.launch

/**
 * The app's root: onboarding until it is complete, then the main scaffold. The demo profile's
 * sample records are seeded (once) before the scaffold shows it.
 */
@Composable
fun AppNavHost(
    container: AppContainer,
    launchCamera: (onResult: (String) -> Unit) -> Unit,
    launchGallery: (onResult: (String) -> Unit) -> Unit,
) {
    val scope = rememberCoroutineScope()
    // null until the stored onboarding state is read.
    var onboarded by remember { mutableStateOf<Boolean?>(null) }
    // Profiles are refreshed first so activeProfile is current before its account model is
    // checked. The flag is set last, so the scaffold is not drawn until demo seeding has returned.
    suspend fun enterMain() {
        container.refreshProfiles()
        if (container.activeProfile.accountModel == AccountModel.DEMO) container.demoRepository.seedIfEmpty()
        onboarded = true
    }
    LaunchedEffect(Unit) {
        if (container.onboardingRepository.isComplete()) enterMain() else onboarded = false
    }
    MaterialTheme {
        when (onboarded) {
            false -> OnboardingHost(container, onComplete = { scope.launch { enterMain() } })
            true -> {
                val active = container.activeProfile
                val nav = rememberNavController()
                // Counted again on each navigation, so saves and deletes show once the user moves on.
                val entry by nav.currentBackStackEntryAsState()
                // Keyed on the active profile and the back-stack entry, so switching profile or
                // navigating recounts. The badge value is 0 until the first count lands. Example:
                // three pending records, two with the active trdActId, yield 2.
                val pending by produceState(0, active, entry) {
                    value = container.repository.pending().count { it.trdActId == active.trdActId }
                }
                MainScaffold(
                    TabRegistry.build(active, pending),
                    container,
                    nav,
                    launchCamera,
                    launchGallery,
                    onReset = { scope.launch { container.refreshProfiles(); onboarded = false } },
                )
            }
            // While the stored onboarding state is still being read, nothing is drawn.
            null -> Unit
        }
    }
}

/** Registers every route TabRegistry offers; "scan" is the scaffold's start destination. */
fun NavGraphBuilder.scanNavGraph(
    container: AppContainer,
    navController: NavHostController,
    launchCamera: (onResult: (String?) -> Unit) -> Unit,
    launchGallery: (onResult: (String?) -> Unit) -> Unit,
    onReset: () -> Unit,
) {
    // Shared by history and scan, so their add-profile action opens the profile route.
    val toProfile = { navController.navigate("profile") }
    composable("dashboard") { DashboardTab() }
    composable("history") { HistoryScreen(container, onAddProfile = toProfile) }
    composable("scan") { ScanScreen(container, launchCamera, launchGallery, onAddProfile = toProfile) }
    composable("cards") { CardsTab() }
    composable("profile") { ProfileScreen(container, onReset) }
}
