/*
 * Renders the dashboard tab as a full-screen area whose only content is the localized dashboard
 * title in the theme's large title style.
 */
package com.tf.jdlexpense.app.tabs.dashboard

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tf.jdlexpense.app.R

/**
 * Stub dashboard tab: shows only the tab title, centered.
 */
@Composable
fun DashboardTab() {
    // fillMaxSize makes the box span the whole tab, so the center alignment places the title in
    // the middle of the screen area.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(
            text = stringResource(R.string.tab_dashboard),
            style = MaterialTheme.typography.titleLarge,
        )
    }
}
