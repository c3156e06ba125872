/*
 * String callback that passes its argument and the field it was built with to
 * ScanViewModel.latchChipSide.
 */
package com.tf.jdlexpense.app.tabs.scan

import com.tf.jdlexpense.domain.capture.CorrectableField

internal class LatchChipSide(private val vm: ScanViewModel, private val field: CorrectableField) : (String) -> Unit {
    override operator fun invoke(sd: String) { vm.latchChipSide(field, sd) }
}
