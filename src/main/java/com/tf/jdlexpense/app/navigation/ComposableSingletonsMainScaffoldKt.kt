package com.tf.jdlexpense.app.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavBackStackEntry
import com.tf.jdlexpense.app.R
import com.tf.jdlexpense.app.tabs.cards.CardsTab
import com.tf.jdlexpense.app.tabs.dashboard.DashboardTab

/**
 * Shared composable lambdas used by the main scaffold: the dashboard and cards
 * destinations and the scan FAB icon.
 */
object `ComposableSingletons$MainScaffoldKt` {

    /* Dashboard destination content. */
    internal val `lambda-1`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        DashboardTab()
    }

    /* Cards destination content. */
    internal val `lambda-2`: @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
        CardsTab()
    }

    /* Icon shown inside the scan FAB. */
    internal val `lambda-3`: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_tab_scan),
            contentDescription = stringResource(R.string.cd_scan_fab),
            modifier = Modifier.size(26.dp),
        )
    }
}
