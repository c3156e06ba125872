/*
 * Suspend calls that upload an expense or an image, each returning a String, pull status updates
 * after a String marker, and reauthenticate.
 */
package com.tf.jdlexpense.domain.sync

import com.tf.jdlexpense.domain.expense.ExpenseRecord

interface SyncApi {
    suspend fun uploadExpense(record: ExpenseRecord): String
    suspend fun uploadImage(clientId: String, imagePath: String): String
    suspend fun pullStatusUpdates(since: String): List<ExpenseStatusUpdate>
    suspend fun reauth()
}
