package com.tf.jdlexpense.data.sync

import com.tf.jdlexpense.domain.expense.ExpenseRecord
import com.tf.jdlexpense.domain.sync.ExpenseStatusUpdate
import com.tf.jdlexpense.domain.sync.SyncApi

class NoOpSyncApi : SyncApi {
    override suspend fun uploadImage(clientId: String, imagePath: String): String = "local://$clientId"
    override suspend fun uploadExpense(record: ExpenseRecord): String = record.clientId
    override suspend fun reauth() = Unit
    override suspend fun pullStatusUpdates(since: String): List<ExpenseStatusUpdate> = emptyList()
}
