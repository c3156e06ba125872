/*
 * Boolean callback that writes its argument into the shared MutableState, so Compose code reading
 * that state recomposes.
 */
package com.tf.jdlexpense.app.tabs.scan

import androidx.compose.runtime.MutableState

internal class CurOpenToggle(private val curOpen: MutableState<Boolean>) : (Boolean) -> Unit {
    override operator fun invoke(open: Boolean) { curOpen.value = open }
}
