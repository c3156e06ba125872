/*
 * Abstracts text recognition as one suspending call that turns an image file path into an
 * OcrResult.
 */
package com.tf.jdlexpense.domain.capture

interface OcrEngine {
    suspend fun recognise(imagePath: String): OcrResult
}
