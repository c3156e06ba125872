package com.tf.jdlexpense.domain.expense

/**
 * A value type that carries the subcategory “Japanese label / English label”.
 */
data class SubCategory(
    val jaLabel: String,
    val enLabel: String,
) {
    /** "Japanese label / English label". */
    fun bilingualLabel(): String = "$jaLabel / $enLabel"
}
