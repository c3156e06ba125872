/*
 * Reads the GPS position and capture time from an image's EXIF data through a content URI and
 * returns them as ExifData. read opens the stream, and parseExifDate turns the EXIF timestamp into
 * an ISO string with an offset. Any failure yields nulls instead of throwing.
 */
package com.tf.jdlexpense.data.exif

import android.content.Context
import android.net.Uri

import androidx.exifinterface.media.ExifInterface

import com.tf.jdlexpense.domain.capture.GeoPoint

import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

class ExifExtractor(private val context: Context) {
    fun read(imageUri: String): ExifData = try {
        val input = context.contentResolver.openInputStream(Uri.parse(imageUri))
        // A null stream from the resolver also ends in ExifData(null, null).
        input?.use { stream ->
            val exif = ExifInterface(stream)
            val latLon = exif.latLong
            val location = latLon?.let { (lat, lon) -> GeoPoint(lat, lon) }
            ExifData(location = location, originalTakenIso = parseExifDate(exif))
        } ?: ExifData(null, null)
    } catch (e: Exception) {
        ExifData(null, null) // 无 EXIF 或读取失败
    }

    private fun parseExifDate(exif: ExifInterface): String? {
        // DateTimeOriginal is preferred over DateTime, and null is returned if both are missing.
        val raw = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL)
            ?: exif.getAttribute(ExifInterface.TAG_DATETIME)
            ?: return null
        val formatter = DateTimeFormatter.ofPattern("yyyy:MM:dd HH:mm:ss")
        return try {
            val local = LocalDateTime.parse(raw, formatter)
            val zone = ZoneId.systemDefault()
            // The EXIF text has no zone, so the device's zone supplies the offset; a local time of
            // 10:00:00 in a UTC+9 zone gives …T10:00+09:00.
            val offset = zone.rules.getOffset(local)
            OffsetDateTime.of(local, offset).toString()
        } catch (e: Exception) {
            null // 格式无法解析时返回 null
        }
    }
}
