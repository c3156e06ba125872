package com.tf.jdlexpense.domain.sync

/** Encola el trabajo de sincronización. */
interface SyncScheduler {
    /**
     * Called only while online; a call while already queued is left to the implementation.
     */
    fun enqueueSync()
}
