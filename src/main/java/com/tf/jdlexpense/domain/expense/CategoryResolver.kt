package com.tf.jdlexpense.domain.expense

import com.tf.jdlexpense.domain.merchant.MerchantCategory
import com.tf.jdlexpense.domain.merchant.MerchantHistory

/**
 * 明細単位の科目（カテゴリ）推定。純 Kotlin（テスト可能）。
 *
 * 優先度: 店名履歴 > ユーザー既定（[userDefaultJaLabel]） > 空（未選択）。
 */
object CategoryResolver {

    /**
     * @param merchant 明細の店名
     * @param history 店名履歴
     * @param userDefaultJaLabel ユーザーが選んだ既定カテゴリの和文科目
     * @return 解決した和文科目。無ければ空文字（未選択）
     */
    fun resolve(
        merchant: String,
        history: List<MerchantCategory>,
        userDefaultJaLabel: String?,
    ): String =
        MerchantHistory.lookup(history, merchant)            // 1. 店名履歴（最優先）
            ?: userDefaultJaLabel?.takeIf { it.isNotBlank() } // 2. ユーザー既定
            ?: ""                                            // 3. 未選択
}
