/*
 * Placeholder screen for the cards route that centres a coming-soon title and body; it takes no
 * container or state.
 */
package com.tf.jdlexpense.app.tabs.cards

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tf.jdlexpense.app.R

/** Cards tab: a coming-soon notice. */
@Composable
fun CardsTab() {
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.cards_coming_soon_title), style = MaterialTheme.typography.titleLarge)
        // The top padding separates the body from the title, because Arrangement.Center adds no
        // spacing between children.
        Text(stringResource(R.string.cards_coming_soon_body), modifier = Modifier.padding(top = 8.dp))
    }
}
