package com.tf.jdlexpense.app.tabs.scan

import androidx.compose.ui.geometry.Offset

/**
 * The tap position is ignored, so a tap anywhere on the target calls onActivate.
 */
internal class TapActivate(private val onActivate: () -> Unit) : (Offset) -> Unit {
    override fun invoke(offset: Offset) = onActivate()
}
