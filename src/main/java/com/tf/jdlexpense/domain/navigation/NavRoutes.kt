/*
 * Holds the app's navigation routes as plain strings. Nested routes start with their parent's
 * segment, and a name in braces marks a path argument.
 */
package com.tf.jdlexpense.domain.navigation

/**
 * Navigation route constants for JDL Expense, kept as plain String constants.
 */
object NavRoutes {
    // Onboarding
    const val ONBOARDING = "onboarding"
    /**
     * Each onboarding step shares the ONBOARDING prefix.
     */
    const val WELCOME = "onboarding/welcome"
    const val HOW_IT_WORKS = "onboarding/how_it_works"
    const val PERMISSIONS = "onboarding/permissions"
    const val LANGUAGE_CURRENCY = "onboarding/language_currency"
    const val ACCOUNT_PICKER = "onboarding/account_picker"
    const val READY = "onboarding/ready"

    // Primary tabs
    const val DASHBOARD = "dashboard"
    const val HISTORY = "history"
    const val SCAN = "scan"
    const val CARDS = "cards"
    const val PROFILE = "profile"

    // Nested detail / flow roots
    const val PROFILE_SETTINGS = "profile/settings"
    const val CREATE_ACCOUNT = "profile/create_account"

    /**
     * The braced segment stands for an expense id.
     */
    const val HISTORY_DETAIL = "history/{expenseId}"

    const val SCAN_CLASSIFY = "scan/classify"

    /**
     * Same pattern as HISTORY_DETAIL, with cardId as the argument.
     */
    const val CARD_DETAIL = "cards/{cardId}"
}
