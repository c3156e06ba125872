package com.tf.jdlexpense.domain.expense

/**
 * Repository boundary (interface) between the domain and the local cache.
 */
interface ExpenseRepository {
    /** Upsert by clientId. */
    suspend fun save(record: ExpenseRecord): ExpenseRecord

    /** Look up a single record by clientId. */
    suspend fun get(clientId: String): ExpenseRecord?

    /** Records with status = PENDING_SYNC (the 未同期 list). */
    suspend fun pending(): List<ExpenseRecord>

    /** All records. */
    suspend fun all(): List<ExpenseRecord>

    /** Remove a record by clientId. */
    suspend fun delete(clientId: String)

    /**
     * Promote the record identified by [clientId] after it has been sent, binding the
     * optional [serverId] to it.
     */
    suspend fun markSynced(clientId: String, serverId: String?)

    /** Apply a server status change to the record identified by [clientId]. */
    suspend fun applyStatus(clientId: String, status: ExpenseStatus, rejectionReason: String? = null)

    /** Discard all unsent records. */
    suspend fun deleteAllPending()

    /**
     * Fix the settled JPY amount ([settledAmountJpy]) of the record identified by [clientId].
     */
    suspend fun settleJpy(clientId: String, settledAmountJpy: Int)
}
