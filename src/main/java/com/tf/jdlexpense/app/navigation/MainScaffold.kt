/*
 * Builds the app's main screen: a Scaffold whose custom bottom bar and NavHost share one
 * NavHostController. The current route is read from the controller's back-stack state, so each
 * navigation recomposes the bar and moves the highlight to the matching tab. Tab, label and FAB
 * taps all call navigate on that same controller, with "scan" as both the start destination and
 * the center action. The camera, gallery and reset callbacks are not used here; they are passed
 * straight into scanNavGraph.
 */
package com.tf.jdlexpense.app.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.FloatingActionButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import com.tf.jdlexpense.app.AppContainer
import com.tf.jdlexpense.app.R
import com.tf.jdlexpense.domain.navigation.TabDefinition

/**
 * Owns scaffold + bottom bar + NavHost assembly, with "scan" as the start destination.
 * [launchCamera] + [launchGallery] are lambda accessors for the activity-owned
 * ActivityResultLauncher contracts; each receives the callback to run with the result.
 */
@Suppress("LongParameterList")
@Composable
fun MainScaffold(
    tabs: List<TabDefinition>,
    container: AppContainer,
    navController: NavHostController,
    launchCamera: (onResult: (String?) -> Unit) -> Unit,
    launchGallery: (onResult: (String?) -> Unit) -> Unit,
    onReset: () -> Unit = {},
) {
    // Collected as Compose state, so every change to the back stack recomposes this function and
    // the bar below it.
    val navBackStackEntry by navController.currentBackStackEntryAsState()
    // Null until the graph has a current destination; in that case no tab, and not the Scan label,
    // compares equal, so nothing is highlighted.
    val currentRoute = navBackStackEntry?.destination?.route

    // The padding Scaffold hands to the content includes the measured bottom bar (protrusion plus
    // bar plus inset), which keeps NavHost content from sliding under it.
    Scaffold(
        bottomBar = {
            CapsureBottomBar(
                tabs = tabs,
                currentRoute = currentRoute,
                navController = navController,
            )
        },
    ) { padding ->
        NavHost(
            navController = navController,
            startDestination = "scan",
            modifier = Modifier.padding(padding),
        ) {
            // Receives the activity-owned launcher accessors unchanged, so the result callbacks
            // run wherever the scan graph invokes them.
            scanNavGraph(container, navController, launchCamera, launchGallery, onReset)
        }
    }
}

/**
 * Bottom bar with the non-center tabs split left and right around a center "Scan" slot,
 * and a circle FAB embedded into the bar via upward protrusion. The bar's top edge sits at
 * the FAB's center Y, so the FAB's upper half protrudes above the bar. Spans the full
 * content width; each slot is a `Row.weight(1f)` cell of the 56dp bar.
 */
@Suppress("LongMethod")
@Composable
private fun CapsureBottomBar(
    tabs: List<TabDefinition>,
    currentRoute: String?,
    navController: NavHostController,
) {
    val primaryColor = MaterialTheme.colorScheme.primary
    val onPrimary = MaterialTheme.colorScheme.onPrimary
    val surfaceColor = MaterialTheme.colorScheme.surface
    val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
    // FAB and bar share 56dp; the geometry below derives from these four values, so changing one
    // shifts the FAB relative to the bar.
    val fabSize = 56.dp
    val fabRadius = fabSize / 2
    val haloRadius = 4.dp
    val barHeight = 56.dp

    // The center-action tab is drawn as the FAB rather than a cell, so it is removed before
    // splitting.
    val nonCenterTabs = tabs.filter { !it.isCenterAction }
    // With four non-center tabs this gives two per side, making five equal cells with Scan as the
    // third, under the top-centered FAB.
    val left = nonCenterTabs.take(2)
    // Everything past the first two goes right, so an odd count leaves the sides unequal.
    val right = nonCenterTabs.drop(2)
    // Compared against the literal "scan" rather than a tab's route, matching the NavHost start
    // destination.
    val scanSelected = currentRoute == "scan"
    // The empty builder applies no navigation options, so each tap is a plain navigate call.
    val onNav = { route: String -> navController.navigate(route) {} }

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Height is 28dp + 56dp = 84dp: the extra fabRadius on top is the room the FAB protrudes
        // into.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(fabRadius + barHeight),
        ) {
            // Bottom-aligned, so the bar's top edge sits 28dp below the outer Box's top.
            Surface(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(barHeight)
                    .align(Alignment.BottomCenter),
                tonalElevation = 3.dp,
                shadowElevation = 8.dp,
            ) {
                Row(
                    modifier = Modifier.fillMaxSize(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    left.forEach { tab ->
                        BottomTabItem(
                            iconRes = tab.iconRes,
                            label = stringResource(tab.labelRes),
                            selected = currentRoute == tab.route,
                            onClick = { onNav(tab.route) },
                            modifier = Modifier.weight(1f).fillMaxHeight(),
                        )
                    }
                    // Center slot: tappable "Scan" label sitting below the embedded FAB.
                    val scanInteractionSource = remember { MutableInteractionSource() }
                    // Takes one weight(1f) cell like the side tabs, so the label lines up under
                    // the FAB only when both sides have the same number of cells.
                    Column(
                        modifier = Modifier
                            .weight(1f)
                            .fillMaxHeight()
                            .clickable(
                                interactionSource = scanInteractionSource,
                                indication = null,
                                onClick = remember(onNav) { { onNav("scan") } },
                            ),
                        horizontalAlignment = Alignment.CenterHorizontally,
                        verticalArrangement = Arrangement.Bottom,
                    ) {
                        // Bottom-arranged with 8dp padding, so the label stays clear of the FAB's
                        // lower half overlapping the cell.
                        Text(
                            text = stringResource(R.string.tab_scan),
                            modifier = Modifier.padding(bottom = 8.dp),
                            color = if (scanSelected) primaryColor else onSurfaceVariant,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                    right.forEach { tab ->
                        BottomTabItem(
                            iconRes = tab.iconRes,
                            label = stringResource(tab.labelRes),
                            selected = currentRoute == tab.route,
                            onClick = { onNav(tab.route) },
                            modifier = Modifier.weight(1f).fillMaxHeight(),
                        )
                    }
                }
            }

            // Surface-colored circular halo around the FAB, separating it visually from the bar.
            val fabClick = remember(onNav) { { onNav("scan") } }
            // The halo is 56dp + 2 × 4dp = 64dp and top-aligned, so the centered FAB's center sits
            // 32dp down, 4dp below the bar's top edge at 28dp. It is declared after the Surface,
            // so it draws on top of the bar.
            Box(
                modifier = Modifier
                    .size(fabSize + haloRadius * 2)
                    .align(Alignment.TopCenter)
                    .background(surfaceColor, shape = CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                // Taken from the first center-action tab; with no such tab, or no badge, it falls
                // back to 0.
                val badge = tabs.firstOrNull { it.isCenterAction }?.badge ?: 0
                val badgeDescription = stringResource(R.string.cd_tab_badge)
                // Only a positive count shows a badge, e.g. 3 renders "3"; 0 or negative shows
                // nothing.
                BadgedBox(badge = {
                    if (badge > 0) Badge(Modifier.semantics(mergeDescendants = true) { contentDescription = badgeDescription }) { Text("$badge") }
                }) {
                    // Uses the same "scan" navigation as the label below, so both targets do the
                    // same thing.
                    FloatingActionButton(
                        onClick = fabClick,
                        modifier = Modifier.size(fabSize),
                        shape = CircleShape,
                        containerColor = primaryColor,
                        contentColor = onPrimary,
                        elevation = FloatingActionButtonDefaults.elevation(
                            defaultElevation = 6.dp,
                            pressedElevation = 10.dp,
                        ),
                    ) {
                        // The shared scan icon; the FAB's primary container is the icon background.
                        Icon(
                            painter = painterResource(R.drawable.ic_tab_scan),
                            contentDescription = stringResource(R.string.cd_scan_fab),
                            modifier = Modifier.size(26.dp),
                        )
                    }
                }
            }
        }
        // Its height equals the system navigation bar inset, so the 56dp bar sits above the
        // gesture or button area while the Column still reaches the screen edge.
        Spacer(Modifier.fillMaxWidth().navigationBarsPadding())
    }
}

/**
 * One left/right slot cell: icon above label, centered vertically in the slot.
 * Clicks have no press indication.
 */
@Composable
private fun BottomTabItem(
    iconRes: Int,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Same primary / onSurfaceVariant pair as the Scan label, so every selected cell uses one
    // color scheme.
    val color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant
    // Remembered per item so the interaction source survives recomposition; with indication null
    // it only feeds clickable and draws no ripple.
    val interactionSource = remember { MutableInteractionSource() }
    Column(
        modifier = modifier.clickable(
            interactionSource = interactionSource,
            indication = null,
            onClick = onClick,
        ),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // No description of its own: clickable merges the cell's children, so the label text
        // serves as the accessible name.
        Icon(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            tint = color,
        )
        // Fixed 2dp gap; the icon and label are centered as a group in the full-height cell.
        Spacer(Modifier.height(2.dp))
        Text(
            text = label,
            color = color,
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
