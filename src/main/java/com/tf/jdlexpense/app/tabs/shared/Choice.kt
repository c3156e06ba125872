/*
 * Shows a text button reading "label: value". Tapping it sets a remembered open flag, which
 * expands a dropdown of the options. A dismiss clears the flag without picking anything.
 */
package com.tf.jdlexpense.app.tabs.shared

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

/** A labelled value that opens a menu of [options]. */
@Composable
internal fun Choice(label: String, value: String, options: List<String>, onPick: (String) -> Unit) {
    var open by remember { mutableStateOf(false) }
    Box {
        TextButton(onClick = { open = true }) { Text("$label: $value") }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // A pick reports the option and then closes the menu. The button shows the new text
            // only once the caller passes it back in as value.
            options.forEach { o -> DropdownMenuItem(text = { Text(o) }, onClick = { onPick(o); open = false }) }
        }
    }
}
