package com.tf.jdlexpense.data.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface ExpenseDao {
    // OnConflictStrategy.IGNORE: an existing row with the same key is kept.
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insertIfAbsent(entity: ExpenseEntity): Long

    /**
     * Oldest first, so pending records are handled in creation order.
     */
    @Query("SELECT * FROM expenses WHERE status = 'PENDING_SYNC' ORDER BY createdAtMillis ASC")
    suspend fun pending(): List<ExpenseEntity>

    /**
     * Clears lastError along with recording the server id; rejectionReason is left as is.
     */
    @Query(
        "UPDATE expenses SET status = :status, serverId = :serverId, lastError = NULL WHERE clientId = :clientId"
    )
    suspend fun markSynced(clientId: String, status: String, serverId: String?)

    /**
     * Update status + rejectionReason.
     * Passing a null reason writes NULL and clears any earlier rejection.
     */
    @Query(
        "UPDATE expenses SET status = :status, rejectionReason = :reason WHERE clientId = :clientId"
    )
    suspend fun applyStatus(clientId: String, status: String, reason: String?)

    /**
     * Returns null when no row has this clientId.
     */
    @Query("SELECT * FROM expenses WHERE clientId = :clientId")
    suspend fun get(clientId: String): ExpenseEntity?

    @Query("SELECT * FROM expenses ORDER BY createdAtMillis DESC")
    suspend fun allDescending(): List<ExpenseEntity>

    /**
     * Deleting an absent clientId changes no rows and does not fail.
     */
    @Query("DELETE FROM expenses WHERE clientId = :clientId")
    suspend fun delete(clientId: String)

    /**
     * Wipe all local records that are still PENDING_SYNC or SYNCING.
     */
    @Query("DELETE FROM expenses WHERE status IN ('PENDING_SYNC', 'SYNCING')")
    suspend fun deleteAllPending()

    /**
     * Write back the JPY settlement amount.
     * Does NOT touch status fields.
     */
    @Query("UPDATE expenses SET estimatedJpy = :jpy WHERE clientId = :clientId")
    suspend fun settleJpy(clientId: String, jpy: Int)
}
