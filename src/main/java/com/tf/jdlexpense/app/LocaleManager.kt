package com.tf.jdlexpense.app

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat

/**
 * Reads/writes the per-app locale via AndroidX AppCompat.
 */
object LocaleManager {
    /** Languages the user can manually switch to. */
    val options: List<Option> = listOf(
        Option("ja", "🇯🇵", "日本語"),
        Option("en", "🇺🇸", "English"),
        Option("zh-Hans", "🇨🇳", "中文（简体）"),
        Option("th", "🇹🇭", "ภาษาไทย"),
        Option("vi", "🇻🇳", "Tiếng Việt"),
        Option("id", "🇮🇩", "Bahasa Indonesia"),
        Option("", "🌐", "System default"),
    )

    /**
     * An empty tag marks the system-default entry.
     */
    data class Option(val tag: String, val flag: String, val label: String)

    /** Apply [tag] (or empty string for the system default). */
    fun setLanguage(tag: String) {
        // An empty locale list clears the per-app override so the system locale applies again.
        val list = if (tag.isEmpty()) LocaleListCompat.getEmptyLocaleList()
                   else LocaleListCompat.forLanguageTags(tag)
        AppCompatDelegate.setApplicationLocales(list)
    }

    /** Returns the currently applied language tag, or "" for system default. */
    fun currentTag(): String =
        AppCompatDelegate.getApplicationLocales().toLanguageTags()

    /** Returns the matching [Option] for [currentTag], falling back to system default. */
    fun currentOption(): Option {
        val tag = currentTag()
        // Falls back to a prefix match on the primary language, e.g. "zh-Hant" gives "zh" and
        // matches "zh-Hans"; with no override the tag is "", whose prefix matches the first
        // option, "ja".
        return options.firstOrNull { it.tag == tag }
            ?: options.firstOrNull { it.tag.startsWith(tag.substringBefore('-')) }
            ?: options.last()
    }
}
