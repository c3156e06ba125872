package com.tf.jdlexpense.domain.merchant

/**
 * Helpers for the merchant → category learning table, holding at most [MAX_ENTRIES] pairs.
 *
 * Ordering is most-recently-used first; the oldest entries fall off the end once 30 pairs are stored.
 */
object MerchantHistory {

    const val MAX_ENTRIES = 30

    /**
     * Collapses whitespace runs and lowercases, so " Cafe  X" and "cafe x" count as the same
     * merchant.
     */
    private fun norm(s: String): String = s.trim().replace(Regex("\\s+"), " ").lowercase()

    /** The remembered category label for [merchant], or `null` if unseen. */
    fun lookup(history: List<MerchantCategory>, merchant: String): String? {
        val m = norm(merchant)
        // A blank merchant never matches, even if a blank entry were stored.
        if (m.isEmpty()) return null
        return history.firstOrNull { norm(it.merchant) == m }?.categoryJaLabel
    }

    /**
     * Record that [merchant] should always be [categoryJaLabel]: any existing entry for the same
     * (normalized) merchant is replaced and the pair moved to the front, then capped at [MAX_ENTRIES].
     * Blank inputs return [history] unchanged.
     */
    fun record(history: List<MerchantCategory>, merchant: String, categoryJaLabel: String): List<MerchantCategory> {
        val m = merchant.trim()
        val c = categoryJaLabel.trim()
        if (m.isEmpty() || c.isEmpty()) return history
        val key = norm(m)
        // Drops every entry with the same normalized key, so duplicates never survive a record.
        val without = history.filterNot { norm(it.merchant) == key }
        // The new pair goes first and take trims the oldest; a full table of 30 stays at 30.
        return (listOf(MerchantCategory(m, c)) + without).take(MAX_ENTRIES)
    }
}
