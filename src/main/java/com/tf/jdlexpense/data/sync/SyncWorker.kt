/*
 * Runs one sync pass as a WorkManager job by building a SyncOrchestrator from the expense
 * repository, NoOpSyncApi, the Android connectivity monitor and the WorkManager scheduler.
 */
package com.tf.jdlexpense.data.sync

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.tf.jdlexpense.data.DataFactory
import com.tf.jdlexpense.data.net.AndroidConnectivityMonitor
import com.tf.jdlexpense.domain.sync.SyncOrchestrator

class SyncWorker(
    context: Context,
    params: WorkerParameters
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        val orchestrator = SyncOrchestrator(
            repo = DataFactory.expenseRepository(applicationContext),
            api = NoOpSyncApi(),
            connectivity = AndroidConnectivityMonitor(applicationContext),
            scheduler = WorkManagerSyncScheduler(applicationContext)
        )
        orchestrator.sync()
        // Success is reported whenever sync() returns normally, whatever it did or did not upload.
        return Result.success()
    }
}
