package com.tf.jdlexpense.app.tabs.scan

import androidx.compose.ui.geometry.Offset

/**
 * Tap-to-activate: any tap calls [onActivate].
 */
internal class TapActivateAgain(private val onActivate: () -> Unit) : (Offset) -> Unit {
    /**
     * The tap position is ignored; any tap calls onActivate.
     */
    override fun invoke(offset: Offset) = onActivate()
}
