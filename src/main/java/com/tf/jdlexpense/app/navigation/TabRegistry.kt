package com.tf.jdlexpense.app.navigation

import com.tf.jdlexpense.app.R
import com.tf.jdlexpense.domain.navigation.TabDefinition
import com.tf.jdlexpense.domain.profile.UserProfile

/**
 * [TabRegistry] is the single source of truth for what tabs the bottom navigation shows.
 *
 * Tab definitions reference string resources and icon drawables by ID, not inline strings,
 * so no user-facing text lives in code. The registry takes the profile as input so
 * profile-gated tabs can be enabled later without a structural change.
 *
 * Exactly five tabs for all profiles, in left-to-right order.
 * The [pendingCount] is passed through to the Scan FAB's notification badge.
 */
object TabRegistry {

    /**
     * Build the tab list for the given [profile] with the given [pendingCount].
     *
     * [profile] is accepted now so future profile-gated tabs can be enabled without
     * a structural refactor; currently all five tabs are present for all profiles.
     */
    @Suppress("UNUSED_PARAMETER")
    fun build(profile: UserProfile, pendingCount: Int): List<TabDefinition> = listOf(
        TabDefinition(
            route = "dashboard",
            labelRes = R.string.tab_dashboard,
            iconRes  = R.drawable.ic_tab_dashboard,
        ),
        TabDefinition(
            route = "history",
            labelRes = R.string.tab_history,
            iconRes  = R.drawable.ic_tab_history,
        ),
        TabDefinition(
            route             = "scan",
            labelRes          = R.string.tab_scan,
            iconRes           = R.drawable.ic_tab_scan,
            isCenterAction    = true,
            badge             = pendingCount,
        ),
        TabDefinition(
            route = "cards",
            labelRes = R.string.tab_cards,
            iconRes  = R.drawable.ic_tab_cards,
        ),
        TabDefinition(
            route = "profile",
            labelRes = R.string.tab_profile,
            iconRes  = R.drawable.ic_tab_profile,
        ),
    )
}
