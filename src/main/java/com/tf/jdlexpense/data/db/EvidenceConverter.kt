/*
 * Converts evidence image lists to and from a JSON array string so that Room can keep them in one
 * text column.
 */
package com.tf.jdlexpense.data.db

import androidx.room.TypeConverter
import com.tf.jdlexpense.domain.expense.EvidenceImage
import com.tf.jdlexpense.domain.expense.EvidenceRole
import org.json.JSONArray
import org.json.JSONObject

/** JSON round-trip for [EvidenceImage] lists. */
class EvidenceConverter {
    @TypeConverter
    fun fromList(images: List<EvidenceImage>): String {
        val arr = JSONArray()
        images.forEach { img ->
            arr.put(JSONObject().apply {
                put("localUri", img.localUri)
                put("role", img.role.name)
                // A null URL is stored as JSON null instead of being passed to put as null, which
                // would drop the key.
                put("uploadedUrl", img.uploadedUrl ?: JSONObject.NULL)
            })
        }
        return arr.toString()
    }

    @TypeConverter
    fun toList(json: String): List<EvidenceImage> {
        // A blank column gives an empty list instead of a parse error.
        if (json.isBlank()) return emptyList()
        val arr = JSONArray(json)
        return (0 until arr.length()).map { i ->
            val o = arr.getJSONObject(i)
            // A missing role falls back to SUPPORTING, while any other unknown name makes valueOf
            // throw.
            EvidenceImage(
                localUri    = o.getString("localUri"),
                role        = EvidenceRole.valueOf(o.optString("role", "SUPPORTING")),
                uploadedUrl = if (o.isNull("uploadedUrl")) null else o.optString("uploadedUrl"),
            )
        }
    }
}
