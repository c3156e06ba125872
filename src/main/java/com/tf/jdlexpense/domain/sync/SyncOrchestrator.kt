package com.tf.jdlexpense.domain.sync

import com.tf.jdlexpense.domain.expense.ExpenseRecord
import com.tf.jdlexpense.domain.expense.ExpenseRepository

/**
 * Orquesta el ciclo de sincronización offline-first:
 *  - Sube PRIMERO la imagen y después el expediente; con el `server_id` devuelto lo marca como sincronizado.
 *  - Cada expediente se procesa de forma INDEPENDIENTE: un fallo del servidor NO bloquea al resto.
 *  - Sesión vencida → re-autenticar y reintentar UNA vez.
 *  - El polling de estados aplica los cambios recibidos del servidor al repositorio.
 */
class SyncOrchestrator(
    private val repo: ExpenseRepository,
    private val api: SyncApi,
    private val connectivity: ConnectivityMonitor,
    private val scheduler: SyncScheduler,
) {
    /** Encola la sincronización si hay red. */
    fun onNewCapture() {
        // Offline captures enqueue nothing here; they wait for a later sync call.
        if (connectivity.isOnline()) scheduler.enqueueSync()
    }

    /** Ciclo de subida. Sin red no hace nada. */
    suspend fun sync() {
        if (!connectivity.isOnline()) return
        for (rec in repo.pending()) {
            try {
                uploadOne(rec)
            } catch (_: AuthExpiredException) {
                // Sesión vencida: re-auth y UN reintento; un nuevo fallo se ignora.
                api.reauth()
                // The retry runs outside the outer try, so any exception it throws, server error
                // or expired session alike, is swallowed and the record stays pending for the next
                // cycle.
                runCatching { uploadOne(rec) }
            } catch (e: ServerErrorException) {
                // Error del servidor: se omite este expediente sin bloquear al resto
                // (el siguiente ciclo lo reintenta).
            }
        }
    }

    /**
     * Image goes before the expense, so a failed image upload throws before uploadExpense and the
     * record is never marked synced without it.
     */
    private suspend fun uploadOne(rec: ExpenseRecord) {
        val cid = rec.clientId
        // 1) Imagen primero, asociada al client_id.
        api.uploadImage(cid, imagePathFor(rec))
        // 2) Expediente; el servidor devuelve su server_id.
        val serverId = api.uploadExpense(rec)
        // Only reached when both uploads return normally; any exception leaves the record pending.
        repo.markSynced(rec.clientId, serverId)
    }

    /**
     * The path depends only on clientId, so each retry uploads the same image file.
     */
    private fun imagePathFor(rec: ExpenseRecord): String =
        "images/${rec.clientId}.jpg"

    /** Polling de cambios de estado desde el servidor. Sin red no hace nada. */
    suspend fun refreshStatuses(since: String) {
        if (!connectivity.isOnline()) return
        for (u in api.pullStatusUpdates(since)) {
            repo.applyStatus(u.clientId, u.status, u.rejectionReason)
        }
    }
}
