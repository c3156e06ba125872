package com.tf.jdlexpense.domain.merchant

import com.tf.jdlexpense.domain.expense.CategoryResolver

/**
 * The merchant-category learning engine. It owns the in-memory table ([history]) loaded from a
 * [MerchantCategorySource], resolves a merchant to a category, and records "always this category"
 * choices (persisting them back).
 */
class MerchantLearning(private val source: MerchantCategorySource) {

    /**
     * Empty until load runs, so resolve before load sees no learned merchants.
     */
    private var history: List<MerchantCategory> = emptyList()

    /** The table currently held in memory (most-recently-used first). */
    fun current(): List<MerchantCategory> = history

    /** Load the table from persistence into memory and return it. */
    suspend fun load(): List<MerchantCategory> {
        // Replaces the whole in-memory table, discarding any unsaved changes.
        history = source.all()
        return history
    }

    /**
     * Resolve a merchant against the remembered table and/or a caller default
     * ([com.tf.jdlexpense.domain.expense.CategoryResolver]). May return `null`.
     */
    fun resolve(merchant: String, userDefaultJaLabel: String? = null): String? =
        CategoryResolver.resolve(merchant, history, userDefaultJaLabel)

    /** Record an "always this category" choice, persist it, and return the updated table. */
    suspend fun recordAndSave(merchant: String, categoryJaLabel: String): List<MerchantCategory> {
        // Memory is updated before saving; if save throws, the in-memory table keeps the new pair
        // while persistence does not.
        history = MerchantHistory.record(history, merchant, categoryJaLabel)
        source.save(history)
        return history
    }
}
