/*
 * No-argument callback that calls ScanViewModel.beginChipDrag for the field it was built with.
 */
package com.tf.jdlexpense.app.tabs.scan

import com.tf.jdlexpense.domain.capture.CorrectableField

internal class BeginChipDrag(private val vm: ScanViewModel, private val field: CorrectableField) : () -> Unit {
    override operator fun invoke() { vm.beginChipDrag(field) }
}
