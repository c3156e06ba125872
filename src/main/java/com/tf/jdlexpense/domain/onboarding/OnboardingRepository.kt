/*
 * Holds onboarding progress behind suspending reads, advances, completion checks and resets.
 */
package com.tf.jdlexpense.domain.onboarding

/** Persists onboarding progress. */
interface OnboardingRepository {
    suspend fun currentStep(): OnboardingStep
    suspend fun advance(to: OnboardingStep)
    suspend fun isComplete(): Boolean
    suspend fun reset()
}
