/*
 * Handles a tap: it ignores where the tap landed and calls the activation callback.
 */
package com.tf.jdlexpense.app.tabs.scan

import androidx.compose.ui.geometry.Offset

/**
 * Tap-to-activate: any tap calls [onActivate].
 */
internal class TapActivate(private val onActivate: () -> Unit) : (Offset) -> Unit {
    override fun invoke(offset: Offset) = onActivate()
}
