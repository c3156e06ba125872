package com.tf.jdlexpense.data.sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import com.tf.jdlexpense.domain.sync.SyncScheduler
import java.util.concurrent.TimeUnit

/**
 * Distinct names keep the one-shot and periodic jobs from replacing each other.
 */
private const val WORK_NAME_ONESHOT = "capsure_sync"
private const val WORK_NAME_PERIODIC = "capsure_sync_periodic"

/**
 * Registra o sync no WorkManager para que continue ativo mesmo com o app fechado,
 * e dispara imediatamente quando a conexão volta. [ExistingWorkPolicy.KEEP] evita
 * enfileirar múltiplas execuções simultâneas.
 */
class WorkManagerSyncScheduler(private val context: Context) : SyncScheduler {

    /**
     * Shared by both requests: work waits until any network is connected.
     */
    private val networkConstraint = Constraints.Builder()
        .setRequiredNetworkType(NetworkType.CONNECTED)
        .build()

    override fun enqueueSync() {
        val request = OneTimeWorkRequestBuilder<SyncWorker>()
            .setConstraints(networkConstraint)
            .build()
        // KEEP ignores a new request while one with this name is pending or running, so repeated
        // triggers collapse into one run.
        WorkManager.getInstance(context).enqueueUniqueWork(
            WORK_NAME_ONESHOT,
            ExistingWorkPolicy.KEEP,
            request
        )
    }

    /**
     * Agenda o sync recorrente de 15 minutos com constraint de rede.
     */
    fun schedulePeriodicSync() {
        // Fifteen minutes is the smallest interval WorkManager accepts for periodic work; shorter
        // values are raised to it.
        val request = PeriodicWorkRequestBuilder<SyncWorker>(15, TimeUnit.MINUTES)
            .setConstraints(networkConstraint)
            .build()
        // KEEP leaves an existing schedule untouched, so calling this on every start doesn't reset
        // the period.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(
            WORK_NAME_PERIODIC,
            ExistingPeriodicWorkPolicy.KEEP,
            request
        )
    }
}
