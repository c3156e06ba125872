/*
 * Drives the real WorkManager-based sync end to end under Robolectric. Before each test a test
 * WorkManager with a synchronous executor is installed. A pending expense is then saved through
 * the real repository, and the unique work is pushed past its network constraint with the test
 * driver. Finally the record's status and serverId are read back. One case covers the periodic
 * work that building AppContainer schedules, plus a one-shot enqueue while the network has
 * INTERNET; the other shows the work still succeeding offline while the expense stays pending.
 */
package com.tf.jdlexpense.data.sync

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.tf.jdlexpense.app.AppContainer
import com.tf.jdlexpense.data.DataFactory
import com.tf.jdlexpense.domain.expense.ExpenseRecord
import com.tf.jdlexpense.domain.expense.ExpenseStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

@RunWith(RobolectricTestRunner::class)
class SyncWorkerTest {
    private val app = RuntimeEnvironment.getApplication()
    private val repo = DataFactory.expenseRepository(app)

    @Before fun setUp() {
        // This must run before anything calls WorkManager.getInstance, AppContainer included, so
        // that the synchronous test instance is the one that gets the work.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    /**
     * Repository calls are suspend functions, so they run on the IO dispatcher and the test blocks
     * on them to keep its steps in order.
     */
    private fun <T> io(block: suspend () -> T) = runBlocking(Dispatchers.IO) { block() }

    private fun savePending(id: String) = io {
        // The record is a plain JPY expense with settledAmountJpy set. The offline test shows that
        // save leaves it in PENDING_SYNC.
        repo.save(ExpenseRecord(id, 0, 1L, capturedAtIso = "2026-01-05T10:00:00", foreignAmount = null, currency = "JPY",
            settledAmountJpy = 800, awaitingSettlement = false, categoryCode = "交通費", subCategoryCode = ""))
    }

    /** Runs the unique work [name] as if its network constraint were met, and waits for [done]. */
    private fun run(name: String, done: (WorkInfo) -> Boolean) {
        val wm = WorkManager.getInstance(app)
        // single() throws if the unique name has no work or more than one entry, so the name must
        // match the one the scheduler enqueued.
        val id = wm.getWorkInfosForUniqueWork(name).get().single().id
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(id)
        // Polls every 20 ms for up to 10 seconds. On timeout it returns silently and leaves the
        // failure to the caller's assertions.
        val until = System.currentTimeMillis() + 10_000
        while (!done(wm.getWorkInfoById(id).get()!!) && System.currentTimeMillis() < until) Thread.sleep(20)
    }

    private fun synced(id: String) = io { repo.get(id) }!!.status == ExpenseStatus.SYNCED

    @Test fun periodicWorkFromStartAndOneShotWorkSyncPendingExpensesWhenOnline() {
        val cm = app.getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)

        savePending("periodic-1")
        val container = AppContainer(app) // schedules the periodic sync
        // Periodic work never reaches a finished state, so the wait condition is the record itself
        // turning SYNCED.
        run("capsure_sync_periodic") { synced("periodic-1") }
        assertEquals("periodic-1", io { repo.get("periodic-1") }!!.serverId)
        assertEquals(ExpenseStatus.SYNCED, io { repo.get("periodic-1") }!!.status)

        savePending("oneshot-1")
        container.syncScheduler.enqueueSync()
        // A one-shot request does finish, so here waiting on its state is enough.
        run("capsure_sync") { it.state.isFinished }
        val rec = io { repo.get("oneshot-1") }!!
        assertEquals(ExpenseStatus.SYNCED, rec.status)
        assertEquals("oneshot-1", rec.serverId)
    }

    @Test fun withoutNetworkTheExpenseStaysPending() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        savePending("offline-1")
        WorkManagerSyncScheduler(app).enqueueSync()
        run("capsure_sync") { it.state.isFinished }
        // The run ends SUCCEEDED even though nothing was uploaded, so being offline is not
        // reported as a work failure.
        assertEquals(WorkInfo.State.SUCCEEDED, WorkManager.getInstance(app).getWorkInfosForUniqueWork("capsure_sync").get().single().state)
        val rec = io { repo.get("offline-1") }!!
        assertEquals(ExpenseStatus.PENDING_SYNC, rec.status)
        assertEquals(null, rec.serverId)
    }
}
