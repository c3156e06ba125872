package com.tf.jdlexpense.data.db

import com.tf.jdlexpense.domain.expense.ExpenseRecord
import com.tf.jdlexpense.domain.expense.ExpenseRepository
import com.tf.jdlexpense.domain.expense.ExpenseStatus

class RoomExpenseRepository(private val dao: ExpenseDao) : ExpenseRepository {
    override suspend fun save(record: ExpenseRecord): ExpenseRecord {
        dao.insertIfAbsent(ExpenseEntity.fromDomain(record)) // 已存在则不覆盖，返回库中的记录
        // Returns the row actually stored, so a second save with an existing clientId yields the
        // first version. It falls back to the argument only if the read finds nothing.
        return dao.get(record.clientId)?.toDomain() ?: record
    }

    override suspend fun deleteAllPending() = dao.deleteAllPending()
    override suspend fun delete(clientId: String) = dao.delete(clientId)
    override suspend fun pending(): List<ExpenseRecord> = dao.pending().map { it.toDomain() }
    /**
     * The status is written as the literal string "SYNCED", unlike applyStatus, which uses the
     * enum's name.
     */
    override suspend fun markSynced(clientId: String, serverId: String?) =
        dao.markSynced(clientId, "SYNCED", serverId)
    override suspend fun applyStatus(clientId: String, status: ExpenseStatus, rejectionReason: String?) =
        dao.applyStatus(clientId, status.name, rejectionReason)
    override suspend fun get(clientId: String): ExpenseRecord? = dao.get(clientId)?.toDomain()
    override suspend fun settleJpy(clientId: String, settledAmountJpy: Int) =
        dao.settleJpy(clientId, settledAmountJpy)
    override suspend fun all(): List<ExpenseRecord> = dao.allDescending().map { it.toDomain() }
}
