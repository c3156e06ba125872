package com.tf.jdlexpense.domain.merchant

/**
 * Persistence seam for the merchant learning table used by [MerchantLearning].
 */
interface MerchantCategorySource {
    /** All remembered merchant → category pairs, most-recently-used first. */
    suspend fun all(): List<MerchantCategory>

    /** Store the given table. */
    suspend fun save(history: List<MerchantCategory>)
}
