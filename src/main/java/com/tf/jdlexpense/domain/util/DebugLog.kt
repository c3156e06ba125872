package com.tf.jdlexpense.domain.util

/**
 * Bounded in-memory ring buffer of recent debug events, each prefixed with
 * wall-clock ms and the app version. Thread-safe.
 */
object DebugLog {
    private const val MAX = 200
    private val events = ArrayDeque<String>()

    /** Current app version, shown in every event line and in the dump header. */
    @Volatile
    var version: String = "?"

    @Synchronized
    fun log(tag: String, message: String) {
        // Version is read at log time, so a later change does not rewrite earlier lines.
        val line = "${System.currentTimeMillis()} v$version [$tag] $message"
        events.addLast(line)
        // Drops the oldest lines once more than MAX are held, so the buffer never exceeds 200
        // events.
        while (events.size > MAX) events.removeFirst()
    }

    @Synchronized
    fun dump(): String =
        if (events.isEmpty()) "(no events logged)" else events.joinToString("\n")

    /**
     * A paste-ready snapshot: version, network, extra fields, merchant memory and
     * queue, followed by the logged events.
     */
    @Synchronized
    fun richDump(
        network: String,
        merchantMemory: List<String>,
        queue: List<String>,
        extra: Map<String, String> = emptyMap(),
    ): String = buildString {
        appendLine("=== JDL Expense debug log ===")
        appendLine("version: $version")
        appendLine("network: $network")
        // Extra fields appear in the map's iteration order, between network and merchant memory.
        for ((k, v) in extra) appendLine("$k: $v")
        appendLine("merchant memory (${merchantMemory.size}):")
        if (merchantMemory.isEmpty()) appendLine("  (empty)") else merchantMemory.forEach { appendLine("  $it") }
        appendLine("queue (${queue.size}):")
        if (queue.isEmpty()) appendLine("  (empty)") else queue.forEach { appendLine("  $it") }
        appendLine("--- events ---")
        // Calls dump() while already holding this object's monitor; Kotlin synchronized methods
        // are reentrant, so this does not deadlock.
        append(dump())
    }

    @Synchronized
    fun clear() = events.clear()
}
