package com.tf.jdlexpense.domain.onboarding

/** Linear onboarding flow: 0 language/currency → 1 welcome → 2 how it works →
 *  3 account picker → 4 permissions → 5 ready → 6 done. */
enum class OnboardingStep {
    /**
     * Declaration order is the flow order, so ordinal comparisons and "next step" lookups depend
     * on it; insert new steps at their place in the flow, not at the end.
     */
    LANGUAGE_CURRENCY, WELCOME, HOW_IT_WORKS, ACCOUNT_PICKER, PERMISSIONS, READY, DONE,
}
