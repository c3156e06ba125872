package com.tf.jdlexpense.domain.profile

/**
 * Digits of the base-64 display id: `0-9A-Za-z` then `_.`, 64 symbols.
 */
private const val ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_."

/** Encode a non-negative [Long] userId into a base64-64 display id string. */
fun Long.toDisplayId(): String {
    require(this >= 0L) { "userId must be non-negative: $this" }
    // Zero gets its own case because the loop below would append nothing and return an empty
    // string.
    if (this == 0L) return "0"
    val sb = StringBuilder()
    var n = this
    while (n > 0L) {
        // Digits come out least significant first, so the buffer is reversed before returning; 100
        // gives "a" then "1", read as "1a".
        sb.append(ALPHABET[(n % 64L).toInt()])
        n /= 64L
    }
    return sb.reverse().toString()
}

/** Decode a base64-64 display id back into the long userId, or null if the input is invalid. */
fun String.fromDisplayId(): Long? {
    if (isEmpty()) return null
    var n = 0L
    for (ch in this) {
        val d = ALPHABET.indexOf(ch)
        if (d < 0) return null
        // No overflow check: ids longer than about eleven digits wrap around silently.
        n = n * 64L + d
    }
    return n
}
