package com.tf.jdlexpense.domain.capture

/** 税率（整数%）ごとの税集計内訳。 */
data class TaxLine(val rate: Int, val taxableAmount: Int, val taxAmount: Int)
