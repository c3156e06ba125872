/*
 * Hosts the onboarding flow as a Compose navigation graph driven by one shared
 * OnboardingViewModel. The view model emits OnboardingStep values; a launched effect turns each
 * step into a navigation to its route, or into the completion callback for DONE, then consumes the
 * event. Every screen gets the same view model instance, so steps are requested from screens and
 * routed here.
 */
package com.tf.jdlexpense.app.onboarding

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

import com.tf.jdlexpense.app.AppContainer
import com.tf.jdlexpense.domain.onboarding.OnboardingStep

@Composable
fun OnboardingHost(
    container: AppContainer,
    onComplete: () -> Unit,
) {
    // The currency is passed as a lambda, so the view model reads container.homeCurrency each time
    // it asks, including after the language screen changes it.
    val vm: OnboardingViewModel = viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return OnboardingViewModel(
                    container.onboardingRepository,
                    container.profileRepository,
                    { container.homeCurrency },
                ) as T
            }
        }
    )

    val nav = rememberNavController()
    val event by vm.navigationEvent.collectAsState()

    // Keyed on the event, so the effect reruns for each new value; a null event returns early and
    // consumes nothing.
    LaunchedEffect(event) {
        val e = event ?: return@LaunchedEffect
        when (e) {
            OnboardingStep.WELCOME -> nav.navigate(Routes.WELCOME)
            OnboardingStep.HOW_IT_WORKS -> nav.navigate(Routes.HOW_IT_WORKS)
            OnboardingStep.ACCOUNT_PICKER -> nav.navigate(Routes.ACCOUNT_PICKER)
            OnboardingStep.PERMISSIONS -> nav.navigate(Routes.PERMISSIONS)
            OnboardingStep.READY -> nav.navigate(Routes.READY)
            // DONE leaves the graph through onComplete instead of navigating.
            OnboardingStep.DONE -> onComplete()
            else -> Unit
        }
        vm.consumeNavigationEvent()
    }

    // LANGUAGE_CURRENCY is the start screen and no step maps to it.
    NavHost(
        navController = nav,
        startDestination = Routes.LANGUAGE_CURRENCY,
    ) {
        composable(Routes.LANGUAGE_CURRENCY) {
            // The setter writes straight into the container; the view model sees it through the
            // lambda above.
            LanguageCurrencyScreen(vm, container.homeCurrency, { container.homeCurrency = it })
        }
        composable(Routes.WELCOME) { WelcomeScreen(vm) }
        composable(Routes.HOW_IT_WORKS) { HowItWorksScreen(vm) }
        composable(Routes.ACCOUNT_PICKER) { AccountPickerScreen(vm) }
        composable(Routes.PERMISSIONS) { PermissionsScreen(vm) }
        composable(Routes.READY) { ReadyScreen(vm) }
    }
}

/**
 * Each route string must match between the step mapping and its composable entry.
 */
private object Routes {
    const val LANGUAGE_CURRENCY = "onboarding/language_currency"
    const val WELCOME = "onboarding/welcome"
    const val HOW_IT_WORKS = "onboarding/how_it_works"
    const val ACCOUNT_PICKER = "onboarding/account_picker"
    const val PERMISSIONS = "onboarding/permissions"
    const val READY = "onboarding/ready"
}
