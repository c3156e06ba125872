/*
 * Stores merchant-to-category pairs as a JSON array of objects with merchant and category keys in
 * the app's private files directory. All file work runs on the IO dispatcher. save rewrites the
 * whole file from the given list and all reads it back, so the last save replaces earlier ones.
 */
package com.tf.jdlexpense.data.merchant

import android.content.Context
import com.tf.jdlexpense.domain.merchant.MerchantCategory
import com.tf.jdlexpense.domain.merchant.MerchantCategorySource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

/** MerchantCategorySource backed by an on-device JSON file (宛先→経理区分). */
class LocalMerchantStore(context: Context) : MerchantCategorySource {
    private val file = File(context.filesDir, "merchant_categories.json")

    override suspend fun all(): List<MerchantCategory> = withContext(Dispatchers.IO) {
        if (!file.exists()) return@withContext emptyList()
        // Any read or parse failure, including a missing key or a non-object entry, gives an empty
        // list instead of an exception.
        runCatching {
            val arr = JSONArray(file.readText())
            (0 until arr.length()).map {
                val o = arr.getJSONObject(it)
                MerchantCategory(o.getString("merchant"), o.getString("category"))
            }
        }.getOrDefault(emptyList())
    }

    override suspend fun save(history: List<MerchantCategory>) {
        withContext(Dispatchers.IO) {
            val arr = JSONArray()
            history.forEach {
                // Writes categoryJaLabel under the category key, which all passes back as the
                // second MerchantCategory constructor argument.
                arr.put(JSONObject().put("merchant", it.merchant).put("category", it.categoryJaLabel))
            }
            file.writeText(arr.toString())
        }
    }
}
