/*
 * A fixed list of four default categories, each with three sub-categories, looked up by exact
 * Japanese label. byJaLabel scans the list in order and returns null when no label matches. That
 * includes the empty string CategoryResolver returns for an unselected category.
 */
package com.tf.jdlexpense.domain.expense

/**
 * 既定カテゴリ（4大科目）。各大区分の下に中区分（サブ科目）を持つ。
 */
object DefaultCategories {
    /**
     * byJaLabel compares jaLabel only, exactly and with no trimming, so jdlCode and enLabel cannot
     * be used to find an entry here.
     */
    val all: List<Category> = listOf(
        Category(
            jaLabel = "旅費交通費", enLabel = "Travel", jdlCode = "TRAVEL",
            subCategories = listOf(
                SubCategory("電車・バス", "Train/Bus"),
                SubCategory("タクシー", "Taxi"),
                SubCategory("航空券", "Airfare"),
            ),
        ),
        Category(
            jaLabel = "交際費・会議費", enLabel = "Entertainment/Meeting", jdlCode = "ENTERTAINMENT",
            subCategories = listOf(
                SubCategory("接待飲食", "Client dining"),
                SubCategory("会議費", "Meeting"),
                SubCategory("贈答", "Gifts"),
            ),
        ),
        Category(
            jaLabel = "消耗品費", enLabel = "Supplies", jdlCode = "SUPPLIES",
            subCategories = listOf(
                SubCategory("文房具", "Stationery"),
                SubCategory("備品", "Equipment"),
                SubCategory("工具", "Tools"),
            ),
        ),
        Category(
            jaLabel = "新聞図書費", enLabel = "Books/Periodicals", jdlCode = "BOOKS",
            subCategories = listOf(
                SubCategory("新聞", "Newspaper"),
                SubCategory("書籍", "Books"),
                SubCategory("定期購読", "Subscription"),
            ),
        ),
    )

    /** 和文科目ラベルから既定カテゴリを引く。 */
    fun byJaLabel(ja: String): Category? = all.find { it.jaLabel == ja }
}
