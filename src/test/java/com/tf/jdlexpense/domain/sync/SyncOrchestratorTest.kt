/*
 * Runs SyncOrchestrator against in-memory fakes that log every call into calls, so each test
 * asserts the exact order of scheduling, uploads, repository updates and status pulls. The fake
 * repository always reports records a and b as pending. The fake API fails per record through
 * failures and failImage, and the connectivity fake returns online.
 */
package com.tf.jdlexpense.domain.sync

import com.tf.jdlexpense.domain.expense.ExpenseRecord
import com.tf.jdlexpense.domain.expense.ExpenseRepository
import com.tf.jdlexpense.domain.expense.ExpenseStatus
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test

class SyncOrchestratorTest {
    private val calls = mutableListOf<String>()
    /**
     * Read on every isOnline call, so a test can take the orchestrator offline before acting.
     */
    private var online = true
    /** clientId -> failures to throw, in order, on uploadExpense */
    private val failures = mutableMapOf<String, MutableList<Exception>>()
    /**
     * The clientId whose image upload throws ServerErrorException.
     */
    private var failImage: String? = null

    private fun rec(id: String) = ExpenseRecord(
        clientId = id, trdActId = 1, userId = 1L, capturedAtIso = "2024-05-03T10:00:00+09:00",
        foreignAmount = null, currency = "JPY", settledAmountJpy = 100, awaitingSettlement = false,
        categoryCode = "TRAVEL", subCategoryCode = "",
    )

    private val repo = object : ExpenseRepository {
        // Returns fresh records on each call; markSynced only logs.
        override suspend fun pending() = listOf(rec("a"), rec("b"))
        override suspend fun markSynced(clientId: String, serverId: String?) { calls += "synced $clientId=$serverId" }
        override suspend fun applyStatus(clientId: String, status: ExpenseStatus, rejectionReason: String?) {
            calls += "status $clientId $status $rejectionReason"
        }
        override suspend fun save(record: ExpenseRecord) = record
        override suspend fun get(clientId: String): ExpenseRecord? = null
        override suspend fun all() = pending()
        override suspend fun delete(clientId: String) {}
        override suspend fun deleteAllPending() {}
        override suspend fun settleJpy(clientId: String, settledAmountJpy: Int) {}
    }
    private val api = object : SyncApi {
        override suspend fun uploadImage(clientId: String, imagePath: String): String {
            calls += "image $imagePath"
            if (clientId == failImage) throw ServerErrorException()
            return "u"
        }
        override suspend fun uploadExpense(record: ExpenseRecord): String {
            calls += "expense ${record.clientId}"
            // Each call uses up the next queued failure for that record, so a list of two fails
            // two attempts in a row.
            failures[record.clientId]?.removeFirstOrNull()?.let { throw it }
            return "s-${record.clientId}"
        }
        override suspend fun pullStatusUpdates(since: String): List<ExpenseStatusUpdate> {
            calls += "pull $since"
            // Always reports a as rejected with a reason, which the orchestrator passes to
            // applyStatus.
            return listOf(ExpenseStatusUpdate("a", ExpenseStatus.REJECTED, "no receipt"))
        }
        override suspend fun reauth() { calls += "reauth" }
    }
    private val sync = SyncOrchestrator(repo, api, object : ConnectivityMonitor {
        override fun isOnline() = online
    }, object : SyncScheduler {
        override fun enqueueSync() { calls += "enqueue" }
    })

    @Test
    fun offlineDoesNothing() = runBlocking {
        // While offline, none of onNewCapture, sync or refreshStatuses touches the scheduler, API
        // or repository.
        online = false
        sync.onNewCapture()
        sync.sync()
        sync.refreshStatuses("t0")
        assertEquals(emptyList<String>(), calls)
    }

    @Test
    fun uploadsImageThenExpenseThenMarksSynced() = runBlocking {
        sync.onNewCapture()
        sync.sync()
        sync.refreshStatuses("t0")
        // onNewCapture only enqueues. For each pending record the image from images/<clientId>.jpg
        // is uploaded first, then the expense, and the returned server id is stored. The pulled
        // status goes straight to applyStatus.
        assertEquals(listOf("enqueue", "image images/a.jpg", "expense a", "synced a=s-a",
            "image images/b.jpg", "expense b", "synced b=s-b", "pull t0", "status a REJECTED no receipt"), calls)
    }

    @Test
    fun serverErrorSkipsOnlyThatRecord() = runBlocking {
        failImage = "a"
        sync.sync()
        // The failing image stops record a before its expense upload, and b still syncs.
        assertEquals(listOf("image images/a.jpg", "image images/b.jpg", "expense b", "synced b=s-b"), calls)
    }

    @Test
    fun expiredSessionReauthsAndRetriesOnce() = runBlocking {
        failures["a"] = mutableListOf(AuthExpiredException())
        failures["b"] = mutableListOf(AuthExpiredException(), AuthExpiredException())
        sync.sync()
        // An expired session triggers one reauth and a full retry that starts again from the image
        // upload. A second expiry abandons that record without marking it synced and without
        // failing the run.
        assertEquals(listOf(
            "image images/a.jpg", "expense a", "reauth", "image images/a.jpg", "expense a", "synced a=s-a",
            "image images/b.jpg", "expense b", "reauth", "image images/b.jpg", "expense b",
        ), calls)
    }
}
