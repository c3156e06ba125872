/*
 * Persists onboarding progress as one step-name string in a private SharedPreferences file.
 * isComplete checks that string for "DONE", currentStep parses it back into an OnboardingStep, and
 * advance and reset overwrite it.
 */
package com.tf.jdlexpense.data.onboarding

import android.content.Context
import android.content.SharedPreferences

import com.tf.jdlexpense.domain.onboarding.OnboardingRepository
import com.tf.jdlexpense.domain.onboarding.OnboardingStep

class SharedPrefOnboardingStore(context: Context) : OnboardingRepository {

    private val prefs = context.applicationContext
        .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * A missing key reads as null, which never equals "DONE", so a fresh install counts as
     * incomplete.
     */
    override suspend fun isComplete(): Boolean =
        prefs.getString(KEY_STEP, null) == "DONE"

    override suspend fun currentStep(): OnboardingStep {
        val name = prefs.getString(KEY_STEP, "LANGUAGE_CURRENCY")
        // A stored name with no matching OnboardingStep constant falls back to LANGUAGE_CURRENCY
        // instead of throwing from valueOf.
        return runCatching { OnboardingStep.valueOf(name ?: "LANGUAGE_CURRENCY") }
            .getOrDefault(OnboardingStep.LANGUAGE_CURRENCY)
    }

    override suspend fun advance(to: OnboardingStep) {
        prefs.edit().putString(KEY_STEP, to.name).apply()
    }

    override suspend fun reset() {
        prefs.edit().putString(KEY_STEP, "LANGUAGE_CURRENCY").apply()
    }

    companion object {
        private const val PREFS_NAME = "capsure_onboarding"
        private const val KEY_STEP   = "onboarding_step"
    }
}
