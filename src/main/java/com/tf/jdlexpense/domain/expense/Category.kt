/*
 * Expense category with paired labels; bilingualLabel yields, for example, "消耗品費 / Supplies".
 */
package com.tf.jdlexpense.domain.expense

/**
 * 経費カテゴリ（大区分＝「科目」）。
 */
data class Category(
    val jaLabel: String,
    val enLabel: String,
    val jdlCode: String,
    val subCategories: List<SubCategory> = emptyList(),
) {
    fun bilingualLabel(): String = "$jaLabel / $enLabel"
}
